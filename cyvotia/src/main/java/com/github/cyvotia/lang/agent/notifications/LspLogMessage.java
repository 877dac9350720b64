package com.github.cyvotia.lang.agent.notifications;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * A log message of the agent with its LSP message type: 1 error, 2 warning, 3 info, 4 log.
 */
@Data
public class LspLogMessage implements LogMessage {
    /**
     * Any value outside 1 to 4 makes all four level checks false.
     */
    @SerializedName("type")
    int type;

    @SerializedName("message")
    String message;

    @Override
    public boolean isDebug() {
        return type == 4;
    }

    @Override
    public boolean isInfo() {
        return type == 3;
    }

    @Override
    public boolean isWarn() {
        return type == 2;
    }

    @Override
    public boolean isError() {
        return type == 1;
    }
}
