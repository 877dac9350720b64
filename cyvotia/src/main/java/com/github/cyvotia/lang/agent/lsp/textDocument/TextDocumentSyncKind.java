package com.github.cyvotia.lang.agent.lsp.textDocument;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Defines how the host (editor) should sync document changes to the language
 * server.
 */
public enum TextDocumentSyncKind {
    /**
     * Documents should not be synced at all.
     */
    None(0),
    /**
     * Documents are synced by always sending the full content of the document.
     */
    Full(1),
    /**
     * Documents are synced by sending the full content on open. After that only
     * incremental updates to the document are send.
     */
    Incremental(2);

    /**
     * Serializes the sync kind as its numeric id.
     */
    public static final class TypeAdapter implements JsonSerializer<TextDocumentSyncKind> {
        /**
         * Handles writing only, so reading a sync kind from JSON needs a separate deserializer.
         */
        @Override
        public JsonElement serialize(final TextDocumentSyncKind syncKind,
            final Type type,
            final JsonSerializationContext context
        ) {
            // Writes the numeric id instead of the constant name, for example Incremental becomes
            // 2.
            return new JsonPrimitive(syncKind.id);
        }
    }

    /**
     * The numbers that reach the JSON. Renaming or reordering constants keeps the output the same,
     * but changing an id changes it.
     */
    private final int id;

    TextDocumentSyncKind(final int id) {
        this.id = id;
    }
}
