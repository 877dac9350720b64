/*
 * A SignInInitiateResult whose isAlreadySignedIn always answers true.
 */
package com.github.cyvotia.lang.agent.commands;

public class SignInInitiateSignedInResult implements SignInInitiateResult {
    @Override
    public boolean isAlreadySignedIn() {
        return true;
    }
}
