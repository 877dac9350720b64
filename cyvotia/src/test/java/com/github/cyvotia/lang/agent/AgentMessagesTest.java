/*
 * Tests how messages coming back from the agent process reach the IDE, and how the agent is
 * brought back after it dies. Status notifications should reach the status service, log lines
 * should reach the IDE log, and show-message requests should become notifications whose chosen
 * action answers the request. Crashes should trigger restarts, up to a limit after which the agent
 * is broken. Each test instance listens on the application message bus from construction until its
 * `@AfterEach` disconnect. Notifications, statuses and restart events are recorded there, and the
 * tests then wait on those records.
 */
package com.github.cyvotia.lang.agent;

import com.github.cyvotia.TestHost;
import com.github.cyvotia.lang.agent.commands.Document;
import com.github.cyvotia.lang.agent.commands.GetPanelCompletionsCommand;
import com.github.cyvotia.lang.agent.commands.debug.VerifyStateCommand;
import com.github.cyvotia.lang.agent.commands.testing.AlwaysAuthCommand;
import com.github.cyvotia.lang.agent.commands.testing.CreateContextCommand;
import com.github.cyvotia.lang.agent.commands.testing.TriggerShowMessageCommand;
import com.github.cyvotia.lang.agent.lsp.Position;
import com.github.cyvotia.lang.agent.lsp.VirtualFileUri;
import com.github.cyvotia.lsp.LSPUtil;
import com.github.cyvotia.status.CopilotStatus;
import com.github.cyvotia.status.CopilotStatusService;
import com.google.gson.JsonParser;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBusConnection;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static com.github.cyvotia.lang.agent.AgentProcessTest.context;
import static com.github.cyvotia.lang.agent.AgentProcessTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * What the agent sends back: status, log lines, questions; and the agent's restarts.
 */
class AgentMessagesTest {
    /**
     * The agent process service is shared by all tests. It comes from the application, not from
     * this instance, so the same running process is used across tests.
     */
    private final CopilotAgentProcessService agent = AgentProcessTest.agent();
    private final MessageBusConnection connection = TestHost.app().getMessageBus().connect();
    /**
     * Copy-on-write lists and an atomic counter are used because bus listeners add entries on
     * other threads while the test thread polls them in `TestHost.await`.
     */
    private final List<Notification> shown = new CopyOnWriteArrayList<>();
    private final List<CopilotStatus> statuses = new CopyOnWriteArrayList<>();
    private final AtomicInteger restarts = new AtomicInteger();

    /**
     * Subscribing in the constructor means every event published during a test is recorded,
     * including events fired before the test body's first await.
     */
    AgentMessagesTest() {
        connection.subscribe(Notifications.TOPIC, shown::add);
        connection.subscribe(CopilotStatusService.TOPIC, (status, message) -> statuses.add(status));
        connection.subscribe(CopilotAgentProcessStatusListener.TOPIC, restarts::incrementAndGet);
    }

    /**
     * Without this disconnect, listeners from earlier test instances would keep collecting events
     * and counting restarts on the shared bus.
     */
    @AfterEach
    void disconnect() {
        connection.disconnect();
    }

    @Test
    void agentStatusReachesTheStatusService() throws Exception {
        // A fresh testing context starts signed out, so the first panel request fails. That
        // failure makes the agent report a warning with the message "not signed in".
        int ctx = run(agent.executeCommand(new CreateContextCommand()));
        var command = new GetPanelCompletionsCommand("status", new Document(new VirtualFileUri("file:///a.txt"), Position.of(0, 0), 1), null);
        assertThrows(ExecutionException.class, () -> run(agent.executeCommand(command, context(ctx))));
        TestHost.await("warning", () -> statuses.contains(CopilotStatus.AgentWarning));
        assertEquals("not signed in", TestHost.app().getService(CopilotStatusService.class).getMessage());

        run(agent.executeCommand(new AlwaysAuthCommand(ctx)));
        run(agent.executeCommand(command, context(ctx)));
        TestHost.await("ready", () -> statuses.indexOf(CopilotStatus.Ready) > statuses.indexOf(CopilotStatus.CompletionInProgress));
        assertTrue(statuses.contains(CopilotStatus.CompletionInProgress));
    }

    @Test
    void errorStatusWithEmptyMessage() {
        // `handleMessage` returns false for a method name it does not handle, and true once it has
        // consumed a status notification.
        var listener = new StatusChangeNotificationListener();
        assertFalse(listener.handleMessage("other", JsonParser.parseString("{}")));
        assertTrue(listener.handleMessage("statusNotification", JsonParser.parseString("{\"status\":\"Error\",\"message\":\"\"}")));
        var service = TestHost.app().getService(CopilotStatusService.class);
        assertEquals(CopilotStatus.AgentError, service.getStatus());
        // An empty message string in the notification ends up as a null message on the service,
        // not as an empty string.
        assertNull(service.getMessage());
    }

    /**
     * These are the LSP message types: 1 and 2 both go to `WARNING`, 3 goes to `INFO`, and 4 goes
     * to `FINE`.
     */
    @ParameterizedTest
    @CsvSource({"1, WARNING", "2, WARNING", "3, INFO", "4, FINE"})
    void logMessageReachesTheIdeLogAtItsLevel(int type, String level) {
        String message = "log line of type " + type;
        assertTrue(new LogMessageNotificationListener().handleMessage("window/logMessage",
                JsonParser.parseString("{\"type\":" + type + ",\"message\":\"" + message + "\"}")));
        // `Level.parse` turns the CSV level name into a `java.util.logging.Level`, so the record
        // has to match both the text and the exact level.
        assertTrue(TestHost.AGENT_LOG.stream().anyMatch(r -> r.getMessage().equals(message) && r.getLevel() == Level.parse(level)));
    }

    @Test
    void showMessageRequestReturnsTheChosenItem() throws Exception {
        // The params ask the agent to send a show-message request of type 2 with two actions. The
        // IDE shows it as a notification, and the promise resolves with the title of the action
        // that was clicked.
        var answer = agent.executeCommand(new TriggerShowMessageCommand(),
                JsonParser.parseString("{\"type\":2,\"message\":\"Sign in?\",\"actions\":[{\"title\":\"Yes\"},{\"title\":\"No\"}]}").getAsJsonObject());
        TestHost.await("notification", () -> !shown.isEmpty());
        Notification notification = shown.get(0);
        assertEquals("Sign in?", notification.getContent());
        assertEquals(NotificationType.WARNING, notification.getType());
        assertEquals(List.of("Yes", "No"), notification.getActions().stream().map(NotificationAction::getTemplateText).toList());

        // This clicks the second action, index 1 ("No"). The request should then answer with that
        // title and the notification should expire.
        notification.getActions().get(1).actionPerformed(notification);
        assertEquals("No", run(answer));
        assertTrue(notification.isExpired());
    }

    @Test
    void logTypeMessageRequestShowsNothing() throws Exception {
        // Type 4 is a log-level request: nothing is shown, and the request answers null at once
        // without waiting for a click.
        var answer = agent.executeCommand(new TriggerShowMessageCommand(),
                JsonParser.parseString("{\"type\":4,\"message\":\"quiet\",\"actions\":[{\"title\":\"OK\"}]}").getAsJsonObject());
        assertNull(run(answer));
        assertTrue(shown.isEmpty());
    }

    /**
     * Finds live child processes of this JVM whose command line contains the agent's main class
     * name, sorted oldest first. `orElseThrow` fails if the OS gives no start time for a process.
     */
    private static List<ProcessHandle> agentProcesses() {
        return ProcessHandle.current().children().filter(ProcessHandle::isAlive)
                .filter(p -> p.info().commandLine().orElse("").contains("standin.agent.Agent"))
                .sorted(Comparator.comparing(p -> p.info().startInstant().orElseThrow())).toList();
    }

    @Test
    void killedAgentComesBackWithTheOpenFiles() throws Exception {
        Project project = TestHost.openProject();
        // The file is written under the project base directory so that it has a real local path.
        // It is then opened in an editor so the agent tracks it before the kill.
        Path path = Files.writeString(Path.of(project.getBaseDir().getPath(), "kept.py"), "x = 1\n");
        VirtualFile file = LocalFileSystem.getInstance().findFileByPath(path.toString());
        FileEditorManager.getInstance(project).openFile(file);

        // Index 0 is the oldest agent process, the one the shared service started.
        agentProcesses().get(0).destroyForcibly();
        TestHost.await("restart", () -> restarts.get() == 1);
        assertTrue(agent.isRunning());
        var document = FileDocumentManager.getInstance().getDocument(file);
        // Valid only if, after the restart, the agent holds the same text, language, version and
        // URI as the editor. In other words, the reopened documents were sent to the new process.
        var verify = new VerifyStateCommand(document.getText(), "python", LSPUtil.version(document), VirtualFileUri.from(file));
        assertTrue(run(agent.executeCommand(verify)).isValid());
    }

    @Test
    void tenthCrashInARowLeavesTheAgentBroken() {
        // A separate restartable service is created here. It starts its own process, which is the
        // newest child, so the shared agent used by other tests is left alone.
        var service = new RestartableCopilotAgentProcessService();
        // The agent command is set to `false`, which exits at once with a failure, so every
        // restart crashes immediately. `setProperty` returns the previous value, which is put back
        // in `finally`.
        String command = System.setProperty(CopilotAgent.AGENT_COMMAND_SETTING, "false");
        try {
            agentProcesses().get(agentProcesses().size() - 1).destroyForcibly();
            TestHost.await("broken", () -> statuses.contains(CopilotStatus.AgentBroken));
            // Ten crashes in a row: the kill counts as crash 1, and each of the nine restarts that
            // follow crashes as well. So the restart counter stops at 9 and the delegate becomes
            // unavailable.
            TestHost.await("nine restarts", () -> restarts.get() == 9);
            assertInstanceOf(UnavailableAgentProcessService.class, service.getDelegate());
            assertFalse(service.isRunning());
        } finally {
            System.setProperty(CopilotAgent.AGENT_COMMAND_SETTING, command);
            service.dispose();
        }
    }

    @Test
    void disposeShutsTheAgentDown() throws Exception {
        var service = new RestartableCopilotAgentProcessService();
        // The newest child is the process this service just started.
        ProcessHandle process = agentProcesses().get(agentProcesses().size() - 1);
        service.dispose();
        process.onExit().get();
        assertFalse(service.isRunning());
        // After the wait, the restart counter must still be 0, showing that a shutdown caused by
        // `dispose` is not treated as a crash.
        Thread.sleep(200);
        assertEquals(0, restarts.get());
    }
}
