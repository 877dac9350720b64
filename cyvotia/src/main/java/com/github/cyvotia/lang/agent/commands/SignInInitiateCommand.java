/*
 * Parameterless request that starts sign-in under the method name signInInitiate; the reply is
 * read as a SignInInitiateResult.
 */
package com.github.cyvotia.lang.agent.commands;

import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;

import org.jetbrains.annotations.NotNull;

public class SignInInitiateCommand implements JsonRpcCommand<SignInInitiateResult> {
    @Override
    @NotNull
    public String getCommandName() {
        return "signInInitiate";
    }

    @Override
    @NotNull
    public Class<SignInInitiateResult> getResponseType() {
        // The reply type is the SignInInitiateResult interface rather than one concrete class.
        return SignInInitiateResult.class;
    }
}
