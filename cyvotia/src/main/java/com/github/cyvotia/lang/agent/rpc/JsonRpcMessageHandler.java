/*
 * Callback that receives one raw JSON message as a string.
 */
package com.github.cyvotia.lang.agent.rpc;

import org.jetbrains.annotations.NotNull;

public interface JsonRpcMessageHandler {

    void handleJsonMessage(@NotNull String message);

}
