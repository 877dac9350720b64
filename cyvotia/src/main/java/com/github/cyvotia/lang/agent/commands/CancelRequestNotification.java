/*
 * Notification asking the agent to cancel an earlier request; Gson writes requestId under the JSON
 * key id, and the method is $/cancelRequest.
 */
package com.github.cyvotia.lang.agent.commands;

import com.github.cyvotia.lang.agent.rpc.JsonRpcNotification;
import com.google.gson.annotations.SerializedName;

import lombok.Value;
import org.jetbrains.annotations.NotNull;

@Value
public class CancelRequestNotification implements JsonRpcNotification {
    @SerializedName("id")
    int requestId;

    @Override
    public @NotNull String getCommandName() {
        return "$/cancelRequest";
    }
}
