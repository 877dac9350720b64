package com.github.cyvotia.lang.agent.rpc;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;

/**
 * Listener for requests initiated by an external source like a server.
 *
 * @param <I> Input message type
 * @param <O> Output message type
 */
public interface JsonRpcRequestListener<I, O> {

    /**
     * The promise may resolve to null. getResponseType names the type of a non-null result.
     */
    @NotNull
    Promise<@Nullable O> handleMessage(@NotNull I message);

    Class<I> getRequestType();

    Class<O> getResponseType();

}
