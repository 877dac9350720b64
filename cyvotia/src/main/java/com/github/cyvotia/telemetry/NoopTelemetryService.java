/*
 * Implements telemetry tracking by dropping every event, so callers can track events without
 * sending anything.
 */
package com.github.cyvotia.telemetry;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class NoopTelemetryService implements TelemetryService {
    @Override
    public void track(@NotNull String name, @NotNull Map<String, String> properties) {
    }
}
