// Stand-in for the IntelliJ Platform (see README).
package org.jetbrains.concurrency;

import org.jetbrains.annotations.NotNull;

public final class Promises {
    private Promises() {
    }

    public static <T> @NotNull Promise<T> resolvedPromise() {
        AsyncPromise<T> promise = new AsyncPromise<>();
        promise.setResult(null);
        return promise;
    }

    public static <T> @NotNull CancellablePromise<T> rejectedCancellablePromise(@NotNull String error) {
        AsyncPromise<T> promise = new AsyncPromise<>();
        // Plain RuntimeException; the platform uses its own error class.
        promise.setError(new RuntimeException(error));
        return promise;
    }
}
