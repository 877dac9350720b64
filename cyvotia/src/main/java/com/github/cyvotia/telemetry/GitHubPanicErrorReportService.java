/*
 * Sends exception reports either through the running agent process or straight to the panic
 * endpoint. reportException records the attachment count and uses the agent only when it is
 * supported, already created and running. If the agent command fails, the report falls back to the
 * endpoint on the Standard channel. reportExceptionSecure always uses the Restricted channel and
 * sends the attachment contents as properties. Every endpoint report is serialized and posted on a
 * pooled thread through the overridable post.
 */
package com.github.cyvotia.telemetry;

import com.github.cyvotia.lang.agent.CopilotAgent;
import com.github.cyvotia.lang.agent.CopilotAgentProcessService;
import com.github.cyvotia.lang.agent.commands.TelemetryExceptionCommand;
import com.github.cyvotia.util.Maps;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.util.ExceptionUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class GitHubPanicErrorReportService implements ErrorReportService {

    @Override
    public void reportException(@NotNull Throwable original, @NotNull Map<String, String> properties, int attachmentCount) {
        // Only the attachment count is sent on this path, not the attachment contents.
        Map<String, String> propertiesWithCount = Maps.merge(properties, Map.of("attachments", String.valueOf(attachmentCount)));

        if (isAgentAvailable()) {
            reportWithAgent(original, propertiesWithCount);
        } else {
            reportToPanicEndpoint(TelemetryChannel.Standard, original, propertiesWithCount);
        }
    }

    @Override
    public void reportExceptionSecure(@NotNull Throwable original, @NotNull Map<String, String> properties, @NotNull List<Attachment> attachments) {
        reportToPanicEndpoint(TelemetryChannel.Restricted, original, Maps.merge(properties, createSecureProperties(attachments)));
    }

    /**
     * Runs on a pooled thread; subclasses can override it to capture the serialized payload
     * instead of sending it.
     */
    protected void post(@NotNull String payload) {
        GitHubPanicEndpoint.post(payload);
    }

    private void reportToPanicEndpoint(@NotNull TelemetryChannel key, @NotNull Throwable original, @NotNull Map<String, String> properties) {
        // Serializing and posting happen off the caller's thread, so reporting does not wait on
        // the network.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            var payload = GitHubPanicEndpoint.createSerializedExceptionPayload(key, original, properties);
            post(payload);
        });
    }

    private void reportWithAgent(@NotNull Throwable original, @NotNull Map<String, String> properties) {
        var origin = "intellij-error-reporter";
        var stacktrace = ExceptionUtil.getThrowableText(original);
        // Turns Windows line endings into plain "\n" before the stack trace goes to the agent.
        stacktrace = stacktrace.replaceAll("\r\n", "\n");
        var command = new TelemetryExceptionCommand(origin, stacktrace, properties);

        // If the agent command fails, the same report is sent to the endpoint on the Standard
        // channel, so it is not dropped.
        CopilotAgentProcessService
            .getInstance()
            .executeCommand(command)
            .onError(throwable -> reportToPanicEndpoint(TelemetryChannel.Standard, original, properties));
    }

    private static boolean isAgentAvailable() {
        // getServiceIfCreated keeps this check from starting the agent service just to send a
        // report.
        return CopilotAgent.isAgentSupported() &&
            ApplicationManager.getApplication().getServiceIfCreated(CopilotAgentProcessService.class) != null &&
            CopilotAgentProcessService.getInstance().isRunning();
    }

    @NotNull
    private static Map<String, String> createSecureProperties(@NotNull List<Attachment> attachments) {
        var properties = new HashMap<String, String>();
        properties.put("attachments", String.valueOf(attachments.size()));

        for (var i = 0; i < attachments.size(); i++) {
            var attachment = attachments.get(i);
            // For index 0 and the path "my log.txt", the key is "attachment_0_my_log.txt". The
            // index keeps keys distinct when two paths are the same.
            var name = String.format("attachment_%d_%s", i, attachment.getPath().replace(' ', '_'));
            properties.put(name, new String(attachment.getBytes(), StandardCharsets.UTF_8));
        }

        // Capture the NODE_OPTIONS used
        var nodeOptions = System.getenv("NODE_OPTIONS");
        if (nodeOptions != null) {
            properties.put("nodeOptions", nodeOptions);
        }

        return properties;
    }
}
