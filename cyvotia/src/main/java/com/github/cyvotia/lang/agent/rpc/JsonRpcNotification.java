/*
 * Outgoing notification described only by the command name it sends.
 */
package com.github.cyvotia.lang.agent.rpc;

import org.jetbrains.annotations.NotNull;

public interface JsonRpcNotification {

    @NotNull
    String getCommandName();

}
