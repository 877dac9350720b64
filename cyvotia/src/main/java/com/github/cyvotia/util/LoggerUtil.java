/*
 * Logs an error through the given IDE logger and then reports it to ErrorReportService with a
 * property map recording the error type and message. errorAndSecureTelemetry is the public entry
 * point and always does both steps, in that order. LogAsDebug is a separate ready-made consumer
 * for debug logging.
 */
package com.github.cyvotia.util;

import com.github.cyvotia.telemetry.ErrorReportService;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.diagnostic.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoggerUtil {

  private LoggerUtil() {}

  public static void errorAndSecureTelemetry(@NotNull Logger logger, @NotNull String message, @Nullable Throwable original, Attachment... attachments) {
    logger.error(message, original, attachments);
    reportToSecureTelemetry(message, original);
  }

  private static void reportToSecureTelemetry(@NotNull String message, @Nullable Throwable original) {
    // A null throwable is replaced by a new RuntimeException built from the message, so the
    // service always receives an exception.
    Throwable reportedException = original != null ? original : new RuntimeException("Plugin error report: " + message);
    Map<String, String> properties = createProperties(message);

    ErrorReportService telemetryService = ErrorReportService.getInstance();
    telemetryService.reportException(reportedException, properties, 0);
  }

  private static @NotNull Map<String, String> createProperties(@NotNull String message) {
    HashMap<String, String> properties = new HashMap<>();
    properties.put("errorType", "errorAndSecureTelemetry");
    properties.put("message", message);
    return properties;
  }

  /**
   * Logs a throwable at debug level under this class's logger, usable directly as a failure
   * callback.
   */
  public static Consumer<Throwable> LogAsDebug = it -> Logger.getInstance(LoggerUtil.class).debug(it);
}
