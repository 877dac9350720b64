/*
 * Command asking the agent for its authentication status, answered as an AuthStatusResult;
 * getResponseType tells the caller how to decode the reply.
 */
package com.github.cyvotia.lang.agent.commands;

import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Value;
import org.jetbrains.annotations.NotNull;

@Value
@AllArgsConstructor
public class CheckStatusCommand implements JsonRpcCommand<AuthStatusResult>, WithTestingContext {

    @SerializedName(value = "localChecksOnly")
    boolean localChecksOnly;

    /**
     * The no-argument form sends localChecksOnly as false.
     */
    public CheckStatusCommand() {
        this(false);
    }

    @Override
    public @NotNull String getCommandName() {
        return "checkStatus";
    }

    @Override
    public @NotNull Class<AuthStatusResult> getResponseType() {
        return AuthStatusResult.class;
    }

}
