package com.github.cyvotia;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Objects;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import standin.agent.Agent;

/**
 * Boots the stand-in IDE once for all tests, in unit-test mode, with the agent stand-in as the agent and a local
 * HTTP server as the panic endpoint, and keeps the agent's log as the IDE writes it ("#copilot").
 */
public final class TestHost {
    /** The bodies posted to the panic endpoint. */
    public static final BlockingQueue<String> PANIC_POSTS = new LinkedBlockingQueue<>();

    /** The records of the "#copilot" log: the agent's own log lines (it logs each message it gets) and status. */
    public static final List<LogRecord> AGENT_LOG = new CopyOnWriteArrayList<>();

    /**
     * Held in a static field because java.util.logging keeps loggers only weakly, and the handler
     * would go with it.
     */
    private static final Logger AGENT_LOGGER = Logger.getLogger("#copilot");

    private static Application app;

    private TestHost() {
    }

    /**
     * Synchronized so tests running at the same time boot only one Application.
     */
    public static synchronized Application app() {
        if (app == null) {
            try {
                // Port 0 takes any free port; the real port is read back when the URL is built.
                HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
                server.createContext("/", exchange -> {
                    // Bodies are queued in the order they arrive.
                    PANIC_POSTS.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    // A length of -1 sends the response with no body.
                    exchange.sendResponseHeaders(200, -1);
                    exchange.close();
                });
                server.start();
                AGENT_LOGGER.setLevel(Level.ALL);
                AGENT_LOGGER.addHandler(new Handler() {
                    @Override
                    public void publish(LogRecord record) {
                        AGENT_LOG.add(record);
                    }

                    @Override
                    public void flush() {
                    }

                    @Override
                    public void close() {
                    }
                });
                // The "/" context matches every path, so "/panic" reaches the handler.
                System.setProperty("cyvotia.panic.url", "http://localhost:" + server.getAddress().getPort() + "/panic");
                System.setProperty("cyvotia.agent.command", Agent.commandLine());
                app = new Application(true);
            } catch (Exception e) {
                // Setup failures are rethrown unchecked; app stays null, so the next call tries
                // again.
                throw new IllegalStateException(e);
            }
        }
        return app;
    }

    /** Opens a new temporary folder as a project. */
    public static Project openProject() {
        // Makes sure the IDE is booted before a project is opened.
        app();
        try {
            String dir = Files.createTempDirectory("project").toString();
            return ProjectManager.getInstance().openProject(Objects.requireNonNull(LocalFileSystem.getInstance().findFileByPath(dir)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits up to ten seconds for the condition. */
    public static void await(String what, BooleanSupplier condition) {
        // Polls every 20 ms until the deadline.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a line of the agent's log that holds all the fragments, and returns it. */
    public static String awaitAgentLog(String... fragments) {
        // A one-element array lets the lambda hand the matching message out.
        String[] found = new String[1];
        // AGENT_LOG is copy-on-write, so streaming it while the agent logs is allowed.
        await("agent log with " + String.join(", ", fragments), () -> AGENT_LOG.stream().map(LogRecord::getMessage)
                .filter(m -> java.util.Arrays.stream(fragments).allMatch(m::contains)).findFirst().map(m -> found[0] = m).isPresent());
        return found[0];
    }
}
