/*
 * Lists the two telemetry channels and maps each one to a lowercase key string.
 */
package com.github.cyvotia.telemetry;

import org.jetbrains.annotations.NotNull;

enum TelemetryChannel {
    Standard,
    Restricted;

    @NotNull
    String getKey() {
        switch (this) {
            case Standard:
                return "standard";
            case Restricted:
                return "restricted";
            // Both current constants are handled above; a new constant without a key would throw
            // here.
            default:
                throw new IllegalStateException("Unsupported value: " + this);
        }
    }
}
