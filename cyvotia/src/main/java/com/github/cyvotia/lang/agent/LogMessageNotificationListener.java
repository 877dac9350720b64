/*
 * Writes the agent's "window/logMessage" notifications to the "#copilot" log and claims no other
 * method name.
 */
package com.github.cyvotia.lang.agent;

import com.github.cyvotia.lang.agent.notifications.WindowLogMessageNotification;
import com.github.cyvotia.lang.agent.rpc.JsonRPC;
import com.github.cyvotia.lang.agent.rpc.JsonRpcNotificationListener;
import com.google.gson.JsonElement;
import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NotNull;

class LogMessageNotificationListener implements JsonRpcNotificationListener {
    private static final Logger AGENT_LOG = Logger.getInstance("#copilot");

    @Override
    public boolean handleMessage(@NotNull String name, @NotNull JsonElement message) {
        // Any other method name returns false, meaning this listener did not handle the message.
        if (!"window/logMessage".equals(name)) {
            return false;
        }
        // Gson maps the notification onto WindowLogMessageNotification, which then writes itself
        // to AGENT_LOG.
        JsonRPC.parseResponse(message, WindowLogMessageNotification.class).outputMessage(AGENT_LOG);
        return true;
    }
}
