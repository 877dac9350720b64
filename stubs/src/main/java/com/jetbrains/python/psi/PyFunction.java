// Stand-in for the IntelliJ Platform (see README): only what the plug-in and the host need.
package com.jetbrains.python.psi;

public interface PyFunction extends PyStatementListContainer, PyDocStringOwner {
}
