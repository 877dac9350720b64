// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.updateSettings.impl;

/** The plug-in looks its methods up by reflection; the stand-in has none, so no update is found. */
public final class UpdateChecker {
}
