// Stand-in for the IntelliJ Platform (see README).
package com.jetbrains.python.psi;

/**
 * Declares nothing of its own, unlike the platform's, which gives the parameter list.
 */
public interface PyFunction extends PyStatementListContainer, PyDocStringOwner {
}
