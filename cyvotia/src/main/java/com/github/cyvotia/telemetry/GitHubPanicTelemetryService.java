/*
 * Tracks a named event by posting it with its properties to the panic endpoint on the Standard
 * channel, on the caller's thread.
 */
package com.github.cyvotia.telemetry;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class GitHubPanicTelemetryService implements TelemetryService {
    @Override
    public void track(@NotNull String name, @NotNull Map<String, String> properties) {
        // Adds the prefix only when it is missing, so "x" becomes "copilot/x" and "copilot/x"
        // stays as it is.
        var prefixedName = name.startsWith("copilot/") ? name : "copilot/" + name;
        var payload = GitHubPanicEndpoint.createSerializedEventPayload(TelemetryChannel.Standard, prefixedName, properties, Collections.emptyMap());
        GitHubPanicEndpoint.post(payload);
    }
}
