/*
 * Notification sent as workspace/didChangeConfiguration, carrying editor settings and optional
 * proxy settings that Gson writes under the keys settings and networkProxy.
 */
package com.github.cyvotia.lang.agent.commands;

import com.github.cyvotia.lang.agent.rpc.JsonRpcNotification;
import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

import lombok.Value;
import org.jetbrains.annotations.NotNull;

@Value
public class ConfigurationChangeCommand implements JsonRpcNotification {

    @SerializedName("settings")
    EditorSettings settings;

    /**
     * May be null; by default Gson leaves null fields out of the JSON.
     */
    @Nullable
    @SerializedName(value = "networkProxy")
    AgentProxySettings networkProxy;

    @Override
    public @NotNull String getCommandName() {
        return "workspace/didChangeConfiguration";
    }
}
