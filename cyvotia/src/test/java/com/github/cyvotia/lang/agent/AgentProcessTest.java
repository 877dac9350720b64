/*
 * Tests sending typed commands through the registered agent process service and parsing the
 * agent's answers. Covered are startup handshake order, sign-in state in a testing context,
 * streamed panel completions, telemetry, JSON-RPC errors and request cancellation. The static
 * helpers `agent`, `run` and `context` are shared with the other agent tests: `agent` makes sure
 * the test application exists before looking up the service, `run` blocks on a promise, and
 * `context` builds params that point a command at one testing context. Tests that need an isolated
 * sign-in state first create a context and then pass its id along with each command.
 */
package com.github.cyvotia.lang.agent;

import com.github.cyvotia.TestHost;
import com.github.cyvotia.lang.agent.commands.AuthStatusResult;
import com.github.cyvotia.lang.agent.commands.CheckStatusCommand;
import com.github.cyvotia.lang.agent.commands.Document;
import com.github.cyvotia.lang.agent.commands.GetPanelCompletionsCommand;
import com.github.cyvotia.lang.agent.commands.GetPanelCompletionsResult;
import com.github.cyvotia.lang.agent.commands.SignInInitiateCommand;
import com.github.cyvotia.lang.agent.commands.SignOutCommand;
import com.github.cyvotia.lang.agent.commands.TelemetryExceptionCommand;
import com.github.cyvotia.lang.agent.commands.testing.AlwaysAuthCommand;
import com.github.cyvotia.lang.agent.commands.testing.CreateContextCommand;
import com.github.cyvotia.lang.agent.commands.testing.NeverAuthCommand;
import com.github.cyvotia.lang.agent.commands.testing.SetCompletionDocumentsCommand;
import com.github.cyvotia.lang.agent.commands.testing.SetPanelCompletionDocumentsCommand;
import com.github.cyvotia.lang.agent.commands.testing.SetPanelCompletionDocumentsCommand.PanelCompletionDocument;
import com.github.cyvotia.lang.agent.commands.testing.TriggerShowMessageCommand;
import com.github.cyvotia.lang.agent.commands.testing.UseTestingTokenCommand;
import com.github.cyvotia.lang.agent.lsp.Position;
import com.github.cyvotia.lang.agent.lsp.VirtualFileUri;
import com.github.cyvotia.lang.agent.rpc.JsonRPC;
import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;
import com.github.cyvotia.lang.agent.rpc.JsonRpcErrorException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.notification.Notification;
import com.intellij.notification.Notifications;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.testFramework.LightVirtualFile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Commands sent through the service that plugin.xml registers, answered by the agent stand-in process.
 */
class AgentProcessTest {
    private final CopilotAgentProcessService agent = agent();

    /**
     * `TestHost.app()` is called first so that the application and its services exist before
     * `getInstance` looks the service up.
     */
    static CopilotAgentProcessService agent() {
        TestHost.app();
        return CopilotAgentProcessService.getInstance();
    }

    /**
     * Blocks for up to 10 seconds. An error answer from the agent shows up as an
     * `ExecutionException`, whose cause is the RPC exception.
     */
    static <T> T run(Promise<T> promise) throws Exception {
        return promise.blockingGet(10, TimeUnit.SECONDS);
    }

    /**
     * Produces params like `{"testingCtx":3}`. The agent then answers from that context's own
     * sign-in and completion state, not from global state.
     */
    static JsonObject context(int testingCtx) {
        var json = new JsonObject();
        json.addProperty("testingCtx", testingCtx);
        return json;
    }

    @Test
    void startSendsInitializeThenSetEditorInfo() {
        assertTrue(agent.isRunning());
        // `awaitAgentLog` returns the matching log message. The initialize request must carry
        // workspace folders, and `setEditorInfo` must name the plugin and include editor
        // configuration.
        String initialize = TestHost.awaitAgentLog("received initialize", "\"workspaceFolders\"");
        String editorInfo = TestHost.awaitAgentLog("received setEditorInfo", "com.github.cyvotia", "\"editorConfiguration\"");
        var log = TestHost.AGENT_LOG.stream().map(r -> r.getMessage()).toList();
        // The log is in arrival order, so comparing indexes proves initialize was received before
        // `setEditorInfo`.
        assertTrue(log.indexOf(initialize) < log.indexOf(editorInfo));
    }

    @Test
    void signInCommandsFollowTheTestingContext() throws Exception {
        int ctx = run(agent.executeCommand(new CreateContextCommand()));
        assertEquals("NotSignedIn", run(agent.executeCommand(new CheckStatusCommand(), context(ctx))).getStatus());
        // While not signed in, starting sign-in reports that the user is not already signed in.
        assertFalse(run(agent.executeCommand(new SignInInitiateCommand(), context(ctx))).isAlreadySignedIn());

        run(agent.executeCommand(new AlwaysAuthCommand(ctx)));
        // `CheckStatusCommand(true)` is the variant with a flag. Its answer is kept so the status
        // can be checked on the returned result object.
        AuthStatusResult signedIn = run(agent.executeCommand(new CheckStatusCommand(true), context(ctx)));
        assertEquals("OK", signedIn.getStatus());
        assertTrue(run(agent.executeCommand(new SignInInitiateCommand(), context(ctx))).isAlreadySignedIn());

        // Signing out answers with the new status right away, and a separate status check
        // afterwards agrees with it.
        assertEquals("NotSignedIn", run(agent.executeCommand(new SignOutCommand(), context(ctx))).getStatus());
        assertEquals("NotSignedIn", run(agent.executeCommand(new CheckStatusCommand(), context(ctx))).getStatus());

        // A testing token signs the context in again. `NeverAuthCommand` then forces it back out,
        // even though a token is set.
        run(agent.executeCommand(new UseTestingTokenCommand(ctx)));
        assertEquals("OK", run(agent.executeCommand(new CheckStatusCommand(), context(ctx))).getStatus());
        run(agent.executeCommand(new NeverAuthCommand(ctx)));
        assertEquals("NotSignedIn", run(agent.executeCommand(new CheckStatusCommand(), context(ctx))).getStatus());
    }

    @Test
    void panelCompletionsArriveAsSolutionsThenDone() throws Exception {
        int ctx = run(agent.executeCommand(new CreateContextCommand()));
        run(agent.executeCommand(new AlwaysAuthCommand(ctx)));
        // The plain completion documents are set first, and the agent confirms with "OK".
        assertEquals("OK", run(agent.executeCommand(new SetCompletionDocumentsCommand(ctx, List.of("x")))));
        // The two panel documents become the two solutions, in this order. The scores are 0.9 and
        // 3.
        run(agent.executeCommand(new SetPanelCompletionDocumentsCommand(ctx, List.of(
                new PanelCompletionDocument("return 1;", 0.9), new PanelCompletionDocument("return 2;", 3)))));

        List<GetPanelCompletionsResult.Solution> solutions = new CopyOnWriteArrayList<>();
        List<GetPanelCompletionsResult.DoneStatus> done = new CopyOnWriteArrayList<>();
        // An empty `Disposable` serves as the owner of the listener. Disposing it in `finally`
        // removes the listener even when an assertion fails.
        Disposable listening = () -> { };
        // The listener returns true only for the two panel notification names it consumes, and
        // false for any other name, leaving it unhandled.
        agent.addNotificationListener(listening, (name, params) -> {
            if (name.equals("PanelSolution")) {
                return solutions.add(JsonRPC.parseResponse(params, GetPanelCompletionsResult.Solution.class));
            }
            return name.equals("PanelSolutionsDone") && done.add(JsonRPC.parseResponse(params, GetPanelCompletionsResult.DoneStatus.class));
        });
        try {
            var uri = VirtualFileUri.from(new LightVirtualFile("A.java", "class A {}"));
            var result = run(agent.executeCommand(new GetPanelCompletionsCommand("panel-1", new Document(uri, Position.of(2, 4), 1), null), context(ctx)));
            assertEquals("panel-1", result.getPanelId());
            // The target count of 2 matches the two panel documents set above. Solutions arrive
            // afterwards as separate notifications, followed by one done notification.
            assertEquals(2, result.getSolutionCountTarget());

            // Waiting for done is enough, because the solutions are expected before it: the list
            // must then already hold both, in order.
            TestHost.await("panel done", () -> !done.isEmpty());
            assertTrue(done.get(0).isOk());
            assertEquals(List.of("return 1;", "return 2;"), solutions.stream().map(GetPanelCompletionsResult.Solution::getCompletionText).toList());
            // The first solution's range ends at the request position (2, 4), the cursor position
            // that was sent with the document.
            assertEquals(Position.of(2, 4), solutions.get(0).getRange().getEnd());
            assertEquals(3, solutions.get(1).getScore());
        } finally {
            Disposer.dispose(listening);
        }
    }

    @Test
    void telemetryExceptionIsAccepted() throws Exception {
        assertEquals("OK", run(agent.executeCommand(new TelemetryExceptionCommand("test", "java.lang.Error: x", Map.of("a", "b")))));
        // The agent log must show the exception's origin and its properties map serialized into
        // the notification.
        TestHost.awaitAgentLog("received telemetry/exception", "\"origin\":\"test\"", "\"a\":\"b\"");
    }

    @Test
    void agentErrorBecomesJsonRpcErrorException() {
        // `no/suchMethod` is not a method the agent knows, so the agent answers with a JSON-RPC
        // error. `run` wraps that error in an `ExecutionException`.
        var error = assertThrows(ExecutionException.class, () -> run(agent.executeCommand(new UnknownCommand())));
        // -32601 is the JSON-RPC "method not found" code, passed through unchanged by
        // `JsonRpcErrorException`.
        assertEquals(-32601, ((JsonRpcErrorException) error.getCause()).getCode());
    }

    @Test
    void cancelledCommandSendsCancelRequest() throws Exception {
        List<Notification> shown = new CopyOnWriteArrayList<>();
        var connection = TestHost.app().getMessageBus().connect();
        connection.subscribe(Notifications.TOPIC, shown::add);
        try {
            // A type 3 request with an action stays open until the user clicks. The promise is
            // therefore still pending when it is cancelled below.
            var promise = agent.executeCommand(new TriggerShowMessageCommand(),
                    JsonParser.parseString("{\"type\":3,\"message\":\"Pick\",\"actions\":[{\"title\":\"A\"}]}").getAsJsonObject());
            // Cancelling only after the notification appears ensures the agent has sent its
            // request and is waiting for the answer.
            TestHost.await("notification", () -> !shown.isEmpty());
            promise.cancel();
            assertTrue(promise.isCancelled());
            // Cancelling the promise must send `$/cancelRequest` to the agent with the request's
            // id.
            TestHost.awaitAgentLog("received $/cancelRequest {\"id\":");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A command whose method name the agent does not implement. It is used to provoke an error
     * answer.
     */
    static final class UnknownCommand implements JsonRpcCommand<String> {
        @Override
        public @NotNull String getCommandName() {
            return "no/suchMethod";
        }

        @Override
        public @NotNull Class<String> getResponseType() {
            return String.class;
        }
    }
}
