/*
 * Immutable JSON-RPC notification telling the agent server that a document's content changed,
 * carrying a versioned identifier and a list of change events serialized as "textDocument" and
 * "contentChanges".
 */
package com.github.cyvotia.lang.agent.lsp.textDocument;

import com.github.cyvotia.lang.agent.rpc.JsonRpcNotification;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Value;
import org.jetbrains.annotations.NotNull;

/**
 * Notify the agent server about content changed in the specified file.
 */
@Value
@AllArgsConstructor
public class DidChangeCommand implements JsonRpcNotification {

    @NotNull
    @Override
    public String getCommandName() {
        return "textDocument/didChange";
    }

    @NotNull
    @SerializedName("textDocument")
    VersionedTextDocumentIdentifier textDocument;

    @SerializedName("contentChanges")
    List<TextDocumentContentChangeEvent> contentChanges;

    /**
     * Wraps one event with List.of, giving an immutable one-element list; List.of throws
     * NullPointerException on a null event.
     */
    public DidChangeCommand(@NotNull final VersionedTextDocumentIdentifier textDocument, @NotNull final TextDocumentContentChangeEvent event) {
        this(textDocument, List.of(event));
    }

}
