/*
 * Looks up the plug-in's message texts by key in one resource bundle, which is loaded once when
 * the class initializes.
 */
package com.github.cyvotia;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

/**
 * The plug-in's messages, in <code>messages/CopilotBundle.properties</code>.
 */
public final class CopilotBundle {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.CopilotBundle");

    private CopilotBundle() {
    }

    @NotNull
    public static String get(@NotNull String key) {
        // A key missing from the bundle throws MissingResourceException instead of returning null.
        return BUNDLE.getString(key);
    }
}
