/*
 * Interface for the application service that reports exceptions with string properties;
 * getInstance looks the implementation up from the application on each call.
 */
package com.github.cyvotia.telemetry;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Attachment;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface ErrorReportService {
    @NotNull
    static ErrorReportService getInstance() {
        return ApplicationManager.getApplication().getService(ErrorReportService.class);
    }

    /**
     * Receives only how many attachments exist, while reportExceptionSecure receives the
     * attachments themselves.
     */
    void reportException(@NotNull Throwable original, @NotNull Map<String, String> properties, int attachmentCount);

    /**
     * Reports on the restricted channel, with the attachments' content.
     */
    void reportExceptionSecure(@NotNull Throwable original, @NotNull Map<String, String> properties, @NotNull List<Attachment> attachments);
}
