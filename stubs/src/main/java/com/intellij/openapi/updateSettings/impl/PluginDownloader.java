// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.updateSettings.impl;

public final class PluginDownloader {
}
