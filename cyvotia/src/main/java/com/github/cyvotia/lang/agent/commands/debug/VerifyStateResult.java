/*
 * Reply to "debug/verifyState", holding a validity flag and a message. Lombok's @Data adds
 * getters, setters, equals, hashCode and toString.
 */
package com.github.cyvotia.lang.agent.commands.debug;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

import org.jetbrains.annotations.NotNull;

@Data
public class VerifyStateResult {
    /**
     * Stored under the JSON key "status".
     */
    @SerializedName("status")
    boolean valid;

    @SerializedName("message")
    @NotNull
    String message;

    /**
     * Only the message is set here, so valid starts out false.
     */
    public VerifyStateResult(@NotNull String message) {
        if (message == null) {
            throw new NullPointerException("message is marked non-null but is null");
        }
        this.message = message;
    }
}
