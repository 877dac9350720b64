/*
 * Empty marker interface with no methods; VerifyStateCommand implements it.
 */
package com.github.cyvotia.lang.agent.commands;

public interface WithTestingContext {
}
