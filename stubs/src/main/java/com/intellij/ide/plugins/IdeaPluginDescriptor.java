// Stand-in for the IntelliJ Platform (see README).
package com.intellij.ide.plugins;

import org.jetbrains.annotations.NotNull;

/** What a plugin.xml says of its plug-in. */
public class IdeaPluginDescriptor {
    private final String name;
    private final String version;

    public IdeaPluginDescriptor(@NotNull String name, @NotNull String version) {
        this.name = name;
        this.version = version;
    }

    public @NotNull String getName() {
        return name;
    }

    public @NotNull String getVersion() {
        return version;
    }
}
