// Stand-in for the real Copilot agent. The real one is the product maker's program and a
// client of its cloud service, neither of which can be had here; this program was written from
// the calls the plug-in makes. Sign-in is a plain stand-in: a testing context is "signed in"
// when the client says so (testing/alwaysAuth, testing/useTestingToken), nothing else.
// It speaks JSON-RPC 2.0 with LSP framing over stdin/stdout; every answer is computed from what
// the client sent.
package standin.agent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Agent {
    /** The command line that starts this agent (the plug-in splits it on whitespace). */
    public static String commandLine() {
        return Path.of(System.getProperty("java.home"), "bin", "java") + " -cp "
                + location(Agent.class) + File.pathSeparator + location(Gson.class) + " " + Agent.class.getName();
    }

    private static String location(Class<?> c) {
        try {
            return Path.of(c.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        } catch (Exception e) {
            throw new IllegalStateException("cannot locate the classes of " + c.getName(), e);
        }
    }

    public static void main(String[] args) throws IOException {
        System.err.println("agent stand-in started");
        new Agent(System.in, System.out).run();
        System.exit(0);
    }

    /** Thrown to answer a request with a JSON-RPC error. */
    private static final class RpcError extends RuntimeException {
        final int code;
        RpcError(int code, String message) { super(message); this.code = code; }
    }

    private record Doc(String languageId, int version, String text) {}
    private record PanelDoc(String text, double score) {}

    private static final class Context {
        boolean signedIn;
        List<String> completionDocuments = List.of();
        List<PanelDoc> panelDocuments; // null = none
    }

    private final InputStream in;
    private final OutputStream out;
    private final Object outLock = new Object();

    private final Set<String> workspaceFolders = new LinkedHashSet<>();
    private final Map<String, Doc> documents = new HashMap<>();
    private final Map<Integer, Context> contexts = new HashMap<>();
    private final List<JsonObject> exceptions = new ArrayList<>();
    private final Map<Integer, JsonElement> pendingShowMessage = new LinkedHashMap<>(); // our id -> client's request id
    private JsonObject editorConfiguration, settings;
    private String focusedUri;
    private int nextContextId = 1, nextRequestId = 1;

    Agent(InputStream in, OutputStream out) {
        this.in = new BufferedInputStream(in);
        this.out = out;
        contexts.put(0, new Context());
    }

    // ---- framing ----

    void run() throws IOException {
        byte[] body;
        while ((body = readMessage()) != null) {
            JsonObject msg;
            try {
                // A JSON-RPC 2.0 batch, which is a JSON array, fails getAsJsonObject here and is
                // answered as a parse error instead of being handled.
                msg = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                System.err.println("bad message: " + e.getMessage());
                send(response(JsonNull.INSTANCE, null, error(-32700, "Parse error: " + e.getMessage())));
                continue;
            }
            handle(msg);
        }
    }

    /** Reads one framed message; null at end of input. */
    private byte[] readMessage() throws IOException {
        int length = -1;
        while (true) {
            String line = readLine();
            if (line == null) return null;
            if (line.isEmpty()) {
                if (length >= 0) break;
                continue; // stray blank line or a header block without Content-Length
            }
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length"))
                length = Integer.parseInt(line.substring(colon + 1).trim());
        }
        byte[] body = in.readNBytes(length);
        return body.length == length ? body : null;
    }

    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) return null;
            line.write(b);
        }
        String s = line.toString(StandardCharsets.US_ASCII);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private void send(JsonObject msg) {
        byte[] body = msg.toString().getBytes(StandardCharsets.UTF_8);
        synchronized (outLock) {
            try {
                out.write(("Content-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                System.err.println("cannot write: " + e);
            }
        }
    }

    private static JsonObject response(JsonElement id, JsonElement result, JsonObject error) {
        JsonObject r = new JsonObject();
        r.addProperty("jsonrpc", "2.0");
        r.add("id", id);
        if (error != null) r.add("error", error);
        else r.add("result", result == null ? JsonNull.INSTANCE : result);
        return r;
    }

    private static JsonObject error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        return e;
    }

    private void notify(String method, JsonObject params) {
        JsonObject n = new JsonObject();
        n.addProperty("jsonrpc", "2.0");
        n.addProperty("method", method);
        n.add("params", params);
        send(n);
    }

    private void status(String status, String message) {
        notify("statusNotification", obj("status", status, "message", message));
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement j ? j
                    : v instanceof Number n ? new JsonPrimitive(n)
                    : v instanceof Boolean b ? new JsonPrimitive(b)
                    : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    // ---- dispatch ----

    private void handle(JsonObject msg) {
        JsonElement id = msg.get("id");
        if (!msg.has("method")) { // a response to one of our requests
            if (id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber()) onResponse(id.getAsInt(), msg);
            return;
        }
        String method = msg.get("method").getAsString();
        JsonElement rawParams = msg.has("params") ? msg.get("params") : JsonNull.INSTANCE;
        notify("window/logMessage", obj("type", 4, "message", "received " + method + " " + rawParams));
        JsonObject params = rawParams.isJsonObject() ? rawParams.getAsJsonObject() : new JsonObject();
        if (id == null) {
            try {
                onNotification(method, params);
            } catch (RuntimeException e) {
                System.err.println("failed to handle " + method + ": " + e);
            }
            return;
        }
        List<Runnable> after = new ArrayList<>();
        JsonElement result;
        try {
            result = onRequest(method, params, id, after);
        } catch (RpcError e) {
            send(response(id, null, error(e.code, e.getMessage())));
            return;
        } catch (RuntimeException e) {
            String message = e.getMessage() != null ? e.getMessage() : e.toString();
            send(response(id, null, error(-32603, message)));
            status("Error", message);
            return;
        }
        if (result != null) send(response(id, result, null)); // null: answered later
        after.forEach(Runnable::run);
    }

    private Context context(JsonObject params) {
        int ctx = params.has("testingCtx") && !params.get("testingCtx").isJsonNull() ? params.get("testingCtx").getAsInt() : 0;
        return contexts.computeIfAbsent(ctx, k -> new Context());
    }

    private static String user(JsonObject params) {
        return "user-ctx" + (params.has("testingCtx") && !params.get("testingCtx").isJsonNull() ? params.get("testingCtx").getAsInt() : 0);
    }

    private static final JsonPrimitive OK = new JsonPrimitive("OK");

    /** Returns the result, or null when the answer will be sent later. */
    private JsonElement onRequest(String method, JsonObject p, JsonElement id, List<Runnable> after) {
        switch (method) {
            case "initialize" -> {
                workspaceFolders.clear();
                JsonElement folders = p.get("workspaceFolders");
                if (folders != null && folders.isJsonArray())
                    for (JsonElement f : folders.getAsJsonArray()) workspaceFolders.add(f.getAsJsonObject().get("uri").getAsString());
                return obj("capabilities", new JsonObject());
            }
            case "setEditorInfo" -> {
                editorConfiguration = p.has("editorConfiguration") ? p.getAsJsonObject("editorConfiguration") : null;
                after.add(() -> status("Normal", ""));
                return OK;
            }
            case "testing/createContext" -> {
                int ctx = nextContextId++;
                contexts.put(ctx, new Context());
                return new JsonPrimitive(ctx);
            }
            case "testing/alwaysAuth", "testing/useTestingToken" -> { context(p).signedIn = true; return OK; }
            case "testing/neverAuth" -> { context(p).signedIn = false; return OK; }
            case "testing/setCompletionDocuments" -> {
                List<String> docs = new ArrayList<>();
                for (JsonElement d : p.getAsJsonArray("documents")) docs.add(d.getAsString());
                context(p).completionDocuments = docs;
                return OK;
            }
            case "testing/setPanelCompletionDocuments" -> {
                JsonElement docs = p.get("documents");
                List<PanelDoc> list = null;
                if (docs != null && !docs.isJsonNull()) {
                    list = new ArrayList<>();
                    for (JsonElement d : docs.getAsJsonArray()) {
                        JsonObject o = d.getAsJsonObject();
                        list.add(new PanelDoc(o.get("text").getAsString(), o.has("score") ? o.get("score").getAsDouble() : 0));
                    }
                }
                context(p).panelDocuments = list;
                return OK;
            }
            case "checkStatus" -> {
                return context(p).signedIn ? obj("status", "OK", "user", user(p)) : obj("status", "NotSignedIn");
            }
            case "signInInitiate" -> {
                return context(p).signedIn ? obj("status", "AlreadySignedIn", "user", user(p)) : obj("status", "PromptUserDeviceFlow");
            }
            case "signOut" -> { context(p).signedIn = false; return obj("status", "NotSignedIn"); }
            case "getPanelCompletions" -> { return panelCompletions(p, after); }
            case "telemetry/exception" -> { exceptions.add(p); return OK; }
            case "debug/verifyState" -> { return verifyState(p); }
            case "testing/triggerShowMessageRequest" -> {
                int ourId = nextRequestId++;
                JsonObject params = obj("type", p.has("type") && !p.get("type").isJsonNull() ? p.get("type") : new JsonPrimitive(3),
                        "message", p.has("message") && !p.get("message").isJsonNull() ? p.get("message") : new JsonPrimitive(""),
                        "actions", p.has("actions") && !p.get("actions").isJsonNull() ? p.get("actions") : new JsonArray());
                JsonObject request = obj("jsonrpc", "2.0", "id", ourId, "method", "window/showMessageRequest", "params", params);
                pendingShowMessage.put(ourId, id);
                after.add(() -> send(request));
                return null;
            }
            default -> throw new RpcError(-32601, "Method not found: " + method);
        }
    }

    private JsonElement panelCompletions(JsonObject p, List<Runnable> after) {
        Context ctx = context(p);
        if (!ctx.signedIn) {
            status("Warning", "not signed in");
            throw new RpcError(1000, "not signed in");
        }
        JsonElement panelId = p.get("panelId");
        JsonObject position = p.getAsJsonObject("doc").getAsJsonObject("position");
        int line = position.get("line").getAsInt(), character = position.get("character").getAsInt();
        List<PanelDoc> docs = ctx.panelDocuments == null ? List.of() : ctx.panelDocuments;
        status("InProgress", "");
        after.add(() -> {
            for (int i = 0; i < docs.size(); i++) {
                PanelDoc d = docs.get(i);
                JsonObject range = obj("start", obj("line", line, "character", 0), "end", obj("line", line, "character", character));
                notify("PanelSolution", obj("panelId", panelId, "range", range, "completionText", d.text(),
                        "displayText", d.text(), "score", (int) d.score(), "solutionId", panelId.getAsString() + "-" + i));
            }
            notify("PanelSolutionsDone", obj("panelId", panelId, "status", "OK", "message", ""));
            status("Normal", "");
        });
        return obj("panelId", panelId, "solutionCountTarget", docs.size());
    }

    private JsonElement verifyState(JsonObject p) {
        String uri = p.get("uri").getAsString();
        Doc doc = documents.get(uri);
        if (doc == null) return obj("status", false, "message", "document not open: " + uri);
        List<String> diffs = new ArrayList<>();
        String languageId = p.get("languageId").getAsString();
        int version = p.get("version").getAsInt();
        if (!languageId.equals(doc.languageId())) diffs.add("languageId: expected " + languageId + ", got " + doc.languageId());
        if (version != doc.version()) diffs.add("version: expected " + version + ", got " + doc.version());
        if (!p.get("source").getAsString().equals(doc.text())) diffs.add("text differs: agent has " + doc.text());
        return obj("status", diffs.isEmpty(), "message", String.join("; ", diffs));
    }

    private void onResponse(int ourId, JsonObject msg) {
        JsonElement original = pendingShowMessage.remove(ourId);
        if (original == null) return; // unknown, or its request was cancelled
        if (msg.has("error") && !msg.get("error").isJsonNull()) {
            send(response(original, null, msg.getAsJsonObject("error")));
            return;
        }
        JsonElement result = msg.get("result");
        JsonElement title = result != null && result.isJsonObject() ? result.getAsJsonObject().get("title") : null;
        send(response(original, title == null ? JsonNull.INSTANCE : title, null));
    }

    private void onNotification(String method, JsonObject p) {
        switch (method) {
            case "textDocument/didOpen" -> {
                JsonObject td = p.getAsJsonObject("textDocument");
                documents.put(td.get("uri").getAsString(), new Doc(td.get("languageId").getAsString(),
                        td.get("version").getAsInt(), td.get("text").getAsString()));
            }
            case "textDocument/didChange" -> {
                JsonObject td = p.getAsJsonObject("textDocument");
                String uri = td.get("uri").getAsString();
                Doc doc = documents.get(uri);
                if (doc == null) return;
                String text = doc.text();
                for (JsonElement c : p.getAsJsonArray("contentChanges")) {
                    JsonObject change = c.getAsJsonObject();
                    String newText = change.get("text").getAsString();
                    JsonElement range = change.get("range");
                    if (range == null || range.isJsonNull()) { text = newText; continue; }
                    int start = offset(text, range.getAsJsonObject().getAsJsonObject("start"));
                    int end = Math.max(start, offset(text, range.getAsJsonObject().getAsJsonObject("end")));
                    text = text.substring(0, start) + newText + text.substring(end);
                }
                // LSP requires a version in the change; a missing or null one keeps the document's
                // previous version here.
                int version = td.has("version") && !td.get("version").isJsonNull() ? td.get("version").getAsInt() : doc.version();
                documents.put(uri, new Doc(doc.languageId(), version, text));
            }
            case "textDocument/didClose" -> documents.remove(p.getAsJsonObject("textDocument").get("uri").getAsString());
            case "textDocument/didFocus" -> focusedUri = p.has("uri") && !p.get("uri").isJsonNull() ? p.get("uri").getAsString() : null;
            case "workspace/didChangeWorkspaceFolders" -> {
                JsonObject event = p.getAsJsonObject("event");
                for (JsonElement f : event.getAsJsonArray("removed")) workspaceFolders.remove(f.getAsJsonObject().get("uri").getAsString());
                for (JsonElement f : event.getAsJsonArray("added")) workspaceFolders.add(f.getAsJsonObject().get("uri").getAsString());
            }
            case "workspace/didChangeConfiguration" -> settings = p.has("settings") && p.get("settings").isJsonObject() ? p.getAsJsonObject("settings") : null;
            // Only pending show-message requests can be cancelled: every other request is answered
            // before the next message is read, so a later cancel finds nothing.
            case "$/cancelRequest" -> {
                JsonElement id = p.get("id");
                pendingShowMessage.entrySet().removeIf(e -> {
                    if (!e.getValue().equals(id)) return false;
                    send(response(e.getValue(), null, error(-32800, "Request cancelled")));
                    return true;
                });
            }
            default -> { } // ignored
        }
    }

    /** Offset in text of an LSP position (0-based line; UTF-16 offset in the line), clamped to the text. */
    private static int offset(String text, JsonObject position) {
        int line = position.get("line").getAsInt(), character = position.get("character").getAsInt();
        int lineStart = 0;
        for (int l = 0; l < line; l++) {
            int nl = text.indexOf('\n', lineStart);
            if (nl < 0) return text.length();
            lineStart = nl + 1;
        }
        int lineEnd = text.indexOf('\n', lineStart);
        if (lineEnd < 0) lineEnd = text.length();
        return Math.min(lineStart + Math.max(0, character), lineEnd);
    }
}
