/*
 * Interface for the application service that records named events with string properties;
 * getInstance fetches it from the application on every call.
 */
package com.github.cyvotia.telemetry;

import com.intellij.openapi.application.ApplicationManager;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface TelemetryService {
    @NotNull
    static TelemetryService getInstance() {
        return ApplicationManager.getApplication().getService(TelemetryService.class);
    }

    void track(@NotNull String name, @NotNull Map<String, String> properties);
}
