// Stand-in for the IntelliJ Platform (see README).
package com.intellij.util.net;

import com.intellij.openapi.application.ApplicationManager;

import org.jetbrains.annotations.NotNull;

/** The IDE's HTTP proxy settings; none is set unless the user (or a test) sets one. */
public class HttpConfigurable {
    public boolean USE_HTTP_PROXY;
    public String PROXY_HOST;
    public int PROXY_PORT = 80;

    public static @NotNull HttpConfigurable getInstance() {
        return ApplicationManager.getApplication().getService(HttpConfigurable.class);
    }
}
