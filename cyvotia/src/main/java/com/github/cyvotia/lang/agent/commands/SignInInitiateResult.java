/*
 * Outcome of starting sign-in; JsonRPC builds it from the reply's "status" field.
 */
package com.github.cyvotia.lang.agent.commands;

public interface SignInInitiateResult {
    boolean isAlreadySignedIn();
}
