/*
 * Builds JSON payloads for exceptions and for events, and posts them synchronously over HTTP to a
 * URL read from a system property. Both builders start from payload(), which holds the channel key
 * and the properties, then add an "exception" object or a "name" with "measurements". post returns
 * nothing to its caller: it logs an answer of 300 or above and any I/O failure, and it sends
 * nothing when no URL is set.
 */
package com.github.cyvotia.telemetry;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.ExceptionUtil;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The panic endpoint: takes error reports and events when the agent can't.
 */
final class GitHubPanicEndpoint {
    private static final Logger LOG = Logger.getInstance(GitHubPanicEndpoint.class);

    /**
     * The setting (a system property) holding the endpoint's URL.
     */
    static final String URL_SETTING = "cyvotia.panic.url";

    private static final Gson GSON = new Gson();

    private GitHubPanicEndpoint() {
    }

    static void post(@NotNull String payload) {
        // The property is read on every call, so a change to it applies to the next post.
        String url = System.getProperty(URL_SETTING);
        if (url == null || url.isBlank()) {
            LOG.info("no panic endpoint in setting " + URL_SETTING + ", report not sent");
            return;
        }
        try {
            // A malformed URL makes URI.create throw IllegalArgumentException, which reaches the
            // caller because only IOException and InterruptedException are caught.
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(payload))
                    .build();
            // Blocks until the answer arrives; a new HttpClient is built for each post and the
            // response body is discarded.
            HttpResponse<Void> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.discarding());
            // Any status from 300 up is only logged, redirects included; for example, 404 logs
            // "panic endpoint answered 404".
            if (response.statusCode() >= 300) {
                LOG.warn("panic endpoint answered " + response.statusCode());
            }
        } catch (IOException e) {
            LOG.warn("failed to post to the panic endpoint: " + e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up still sees the interruption; the
            // report is dropped.
            Thread.currentThread().interrupt();
        }
    }

    @NotNull
    static String createSerializedExceptionPayload(@NotNull TelemetryChannel channel, @NotNull Throwable exception,
                                                   @NotNull Map<String, String> properties) {
        JsonObject error = new JsonObject();
        error.addProperty("type", exception.getClass().getName());
        // getMessage may be null; addProperty then stores JsonNull, which this Gson omits when
        // writing, so the key is absent.
        error.addProperty("message", exception.getMessage());
        // The text includes the stack trace and any causes.
        error.addProperty("stacktrace", ExceptionUtil.getThrowableText(exception));

        JsonObject payload = payload(channel, properties);
        payload.add("exception", error);
        return GSON.toJson(payload);
    }

    @NotNull
    static String createSerializedEventPayload(@NotNull TelemetryChannel channel, @NotNull String name,
                                               @NotNull Map<String, String> properties, @NotNull Map<String, Double> measurements) {
        JsonObject payload = payload(channel, properties);
        payload.addProperty("name", name);
        // The measurements become a JSON object of numbers, for example {"ms":12.0}.
        payload.add("measurements", GSON.toJsonTree(measurements));
        return GSON.toJson(payload);
    }

    private static JsonObject payload(@NotNull TelemetryChannel channel, @NotNull Map<String, String> properties) {
        JsonObject payload = new JsonObject();
        payload.addProperty("channel", channel.getKey());
        payload.add("properties", GSON.toJsonTree(properties));
        return payload;
    }
}
