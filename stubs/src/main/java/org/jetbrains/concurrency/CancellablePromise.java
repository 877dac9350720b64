// Stand-in for the IntelliJ Platform (see README).
package org.jetbrains.concurrency;

import java.util.concurrent.Future;

public interface CancellablePromise<T> extends Promise<T>, Future<T> {
    void cancel();
}
