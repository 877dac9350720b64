/*
 * Listener that is given a notification's name and its Gson parameters, and reports whether it
 * consumed them.
 */
package com.github.cyvotia.lang.agent.rpc;

import com.google.gson.JsonElement;

import org.jetbrains.annotations.NotNull;

public interface JsonRpcNotificationListener {

    /**
     * @return <code>true</code> notification handled
     */
    boolean handleMessage(@NotNull String notificationName, @NotNull JsonElement params);
}
