/*
 * Parameterless JSON-RPC command named signOut; the reply is read as an AuthStatusResult.
 */
package com.github.cyvotia.lang.agent.commands;

import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;

import org.jetbrains.annotations.NotNull;

public class SignOutCommand implements JsonRpcCommand<AuthStatusResult> {
    @Override
    @NotNull
    public String getCommandName() {
        // This is the method name sent over JSON-RPC, so it must match the name the agent expects.
        return "signOut";
    }

    @Override
    @NotNull
    public Class<AuthStatusResult> getResponseType() {
        return AuthStatusResult.class;
    }
}
