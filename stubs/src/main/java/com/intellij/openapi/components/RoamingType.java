// Stand-in for the IntelliJ Platform (see README): only what the plug-in and the host need.
package com.intellij.openapi.components;

public enum RoamingType {
    DEFAULT, DISABLED
}
