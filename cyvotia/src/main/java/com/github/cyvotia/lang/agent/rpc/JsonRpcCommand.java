package com.github.cyvotia.lang.agent.rpc;

import org.jetbrains.annotations.NotNull;

/**
 * Pairs a command name with the class the response is read as.
 */
public interface JsonRpcCommand<T> {

    /**
     * @return Command name to send to the server-side
     */
    @NotNull
    String getCommandName();

    /**
     * @return Expected response type
     */
    @NotNull
    Class<T> getResponseType();
}
