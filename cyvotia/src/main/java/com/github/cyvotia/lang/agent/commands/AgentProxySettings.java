package com.github.cyvotia.lang.agent.commands;

import com.google.gson.annotations.SerializedName;
import com.intellij.util.net.HttpConfigurable;

import lombok.Value;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The HTTP proxy the agent should use, as set in the IDE.
 */
@Value
public class AgentProxySettings {
    /**
     * Immutable value that Gson writes with these JSON names.
     */
    @SerializedName("host")
    @NotNull
    String host;

    @SerializedName("port")
    int port;

    /**
     * @return the IDE's HTTP proxy, or null when it uses none
     */
    @Nullable
    public static AgentProxySettings fromPlatform() {
        HttpConfigurable proxy = HttpConfigurable.getInstance();
        // Null when the proxy is off or has no usable host. The port is passed on unchecked.
        if (!proxy.USE_HTTP_PROXY || proxy.PROXY_HOST == null || proxy.PROXY_HOST.isBlank()) {
            return null;
        }
        return new AgentProxySettings(proxy.PROXY_HOST, proxy.PROXY_PORT);
    }
}
