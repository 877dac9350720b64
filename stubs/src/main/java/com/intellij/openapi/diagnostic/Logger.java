// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.diagnostic;

import java.util.Arrays;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;

/** The IDE log, handed on to java.util.logging: trace FINER, debug FINE, info INFO, warn WARNING, error SEVERE. */
public class Logger {
    private final java.util.logging.Logger log;

    private Logger(java.util.logging.Logger log) {
        this.log = log;
    }

    public static @NotNull Logger getInstance(@NotNull Class<?> cls) {
        return getInstance("#" + cls.getName());
    }

    public static @NotNull Logger getInstance(@NotNull String category) {
        return new Logger(java.util.logging.Logger.getLogger(category));
    }

    public boolean isTraceEnabled() {
        return log.isLoggable(Level.FINER);
    }

    public void trace(String message) {
        log.finer(message);
    }

    public void debug(String message) {
        log.fine(message);
    }

    public void debug(Throwable t) {
        log.log(Level.FINE, String.valueOf(t), t);
    }

    public void debug(String message, Object... details) {
        log.fine(message + " " + Arrays.toString(details));
    }

    public void info(String message) {
        log.info(message);
    }

    public void warn(String message) {
        log.warning(message);
    }

    /**
     * Only logs here; in the platform's test mode an error log fails the test with an
     * AssertionError.
     */
    public void error(Throwable t) {
        log.log(Level.SEVERE, String.valueOf(t), t);
    }

    public void error(String message, Throwable t, Attachment... attachments) {
        log.log(Level.SEVERE, message + (attachments.length > 0 ? " (attachments: " + attachments.length + ")" : ""), t);
    }
}
