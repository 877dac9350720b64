/*
 * Checks where ErrorReportService sends exception reports: to the running agent as a
 * telemetry/exception request, or, once the agent command setting is cleared, as a JSON post that
 * TestHost queues in PANIC_POSTS. reportExceptionSecure and GitHubPanicTelemetryService.track are
 * checked through the same queue, with the agent command still set. Each test reads the queue only
 * through awaitPost, which drops any post that does not match.
 */
package com.github.cyvotia.telemetry;

import com.github.cyvotia.TestHost;
import com.github.cyvotia.lang.agent.CopilotAgent;
import com.github.cyvotia.lang.agent.CopilotAgentProcessService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.openapi.diagnostic.Attachment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Error reports reach the agent while it runs, else the panic endpoint (a local server here).
 */
class ErrorReportTest {
    /**
     * Built once per test instance, so the host is started before any test calls the service.
     */
    private final ErrorReportService reports = init();

    private static ErrorReportService init() {
        // The returned application is dropped; only the call's effect on the host is needed before
        // the service is looked up.
        TestHost.app();
        return ErrorReportService.getInstance();
    }

    /**
     * Waits at most 10,000 ms in total for a post containing the fragment. Posts without the
     * fragment are taken off the shared queue and thrown away, so a post left over from another
     * test cannot match here.
     */
    private static JsonObject awaitPost(String fragment) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // The wait shrinks as the deadline nears: after 7,000 ms only 3,000 ms remain. A
            // timeout gives null, and the loop then rechecks the deadline.
            String post = TestHost.PANIC_POSTS.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (post != null && post.contains(fragment)) {
                return JsonParser.parseString(post).getAsJsonObject();
            }
        }
        throw new AssertionError("no post with " + fragment);
    }

    @Test
    void reportGoesToTheAgentWhileItRuns() {
        assertTrue(CopilotAgentProcessService.getInstance().isRunning());
        // No attachment list is passed, yet the count 2 shows up as "attachments":"2", so that
        // property is the number argument written as a string.
        reports.reportException(new IllegalStateException("agent report"), Map.of("k", "v"), 2);
        TestHost.awaitAgentLog("received telemetry/exception", "intellij-error-reporter", "IllegalStateException: agent report",
                "\"attachments\":\"2\"", "\"k\":\"v\"");
    }

    @Test
    void reportGoesToThePanicEndpointWithoutAgent() throws InterruptedException {
        // Without the agent command, the report must go to the panic endpoint. The old value is
        // put back in finally, so later tests still find the agent.
        String command = System.clearProperty(CopilotAgent.AGENT_COMMAND_SETTING);
        try {
            reports.reportException(new IllegalStateException("endpoint report"), Map.of("k", "v"), 0);
            JsonObject payload = awaitPost("endpoint report");
            assertEquals("standard", payload.get("channel").getAsString());
            JsonObject exception = payload.getAsJsonObject("exception");
            assertEquals(IllegalStateException.class.getName(), exception.get("type").getAsString());
            // The exception is created in this class, so its frames name ErrorReportTest.
            assertTrue(exception.get("stacktrace").getAsString().contains("ErrorReportTest"));
            assertEquals("v", payload.getAsJsonObject("properties").get("k").getAsString());
            assertEquals("0", payload.getAsJsonObject("properties").get("attachments").getAsString());
        } finally {
            System.setProperty(CopilotAgent.AGENT_COMMAND_SETTING, command);
        }
    }

    @Test
    void secureReportGoesOnTheRestrictedChannelWithItsAttachments() throws InterruptedException {
        // The agent command stays set here, yet a post is expected, so secure reports reach the
        // endpoint even while the agent runs.
        reports.reportExceptionSecure(new RuntimeException("secure report"), Map.of("k", "v"),
                List.of(new Attachment("agent output.txt", "last lines")));
        JsonObject payload = awaitPost("secure report");
        assertEquals("restricted", payload.get("channel").getAsString());
        JsonObject properties = payload.getAsJsonObject("properties");
        // The key is "attachment_" plus the index plus the path with its space turned into an
        // underscore: the first attachment "agent output.txt" gives attachment_0_agent_output.txt.
        // The value is the attachment's text.
        assertEquals("last lines", properties.get("attachment_0_agent_output.txt").getAsString());
        // Here the count comes from the one-item list, not from a number argument.
        assertEquals("1", properties.get("attachments").getAsString());
        assertEquals("v", properties.get("k").getAsString());
    }

    @Test
    void trackPostsTheEventWithTheCopilotPrefix() throws InterruptedException {
        new GitHubPanicTelemetryService().track("editor.test", Map.of("p", "1"));
        // The quotes make the fragment match the whole JSON name value, so "editor.test" must have
        // arrived as "copilot/editor.test".
        JsonObject payload = awaitPost("\"copilot/editor.test\"");
        assertEquals("standard", payload.get("channel").getAsString());
        assertEquals("1", payload.getAsJsonObject("properties").get("p").getAsString());
        assertNotNull(payload.getAsJsonObject("measurements"));

        // A name that already starts with copilot/ is posted unchanged, not prefixed a second
        // time.
        new GitHubPanicTelemetryService().track("copilot/prefixed", Map.of());
        assertEquals("copilot/prefixed", awaitPost("prefixed").get("name").getAsString());
    }
}
