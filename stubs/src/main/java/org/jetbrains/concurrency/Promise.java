// Stand-in for the IntelliJ Platform (see README).
package org.jetbrains.concurrency;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The platform's Promise also offers then and thenAsync.
 */
public interface Promise<T> {
    @NotNull Promise<T> onSuccess(@NotNull Consumer<? super T> handler);

    /** The handler gets the error, or a CancellationException when the promise was cancelled. */
    @NotNull Promise<T> onError(@NotNull Consumer<? super Throwable> handler);

    @Nullable T blockingGet(int timeout, @NotNull TimeUnit unit) throws TimeoutException, ExecutionException;
}
