// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.updateSettings.impl;

import com.intellij.openapi.application.ApplicationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/** The IDE's update settings: the custom plugin repositories ("plugin hosts") the user added. */
public class UpdateSettings {
    private final List<String> storedPluginHosts = new CopyOnWriteArrayList<>();

    public static @NotNull UpdateSettings getInstance() {
        return ApplicationManager.getApplication().getService(UpdateSettings.class);
    }

    /** The stored hosts themselves, to change them. */
    public @NotNull List<String> getStoredPluginHosts() {
        return storedPluginHosts;
    }

    /** A copy of the hosts. */
    public @NotNull List<String> getPluginHosts() {
        return new ArrayList<>(storedPluginHosts);
    }
}
