// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.components;

public enum RoamingType {
    /**
     * Lacks IntelliJ's PER_OS value.
     */
    DEFAULT, DISABLED
}
