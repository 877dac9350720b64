// Stand-in for the IntelliJ Platform (see README).
package com.intellij.ide.plugins;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.PluginId;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PluginManagerCore {
    private PluginManagerCore() {
    }

    /** The loaded plug-in with this id, or null. */
    public static @Nullable IdeaPluginDescriptor getPlugin(@NotNull PluginId id) {
        return ApplicationManager.getApplication().getPlugins().get(id.getIdString());
    }
}
