package com.github.cyvotia.lang.agent.lsp.textDocument;

import com.github.cyvotia.lang.agent.lsp.Range;
import com.google.gson.annotations.SerializedName;

import lombok.Value;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The change event specification.
 */
@Value
public class TextDocumentContentChangeEvent {

    /**
     * Create an instance of the event for non-incremental changes
     */
    public TextDocumentContentChangeEvent(@NotNull final String text) {
        // A null range means the text replaces the whole document.
        this(text, null);
    }

    /**
     * Create an instance of the event for the given range, or for the whole document if range is null
     */
    public TextDocumentContentChangeEvent(@NotNull final String text, @Nullable final Range range) {
        // The range is kept even when null. Gson leaves null fields out by default, so such an
        // event serializes with text only.
        this.range = range;
        this.text = text;
    }

    /**
     * The range of the document that changed
     */
    @Nullable
    @SerializedName("range")
    Range range;

    /**
     * The new text for the provided range or of the whole document if range is not set
     */
    @NotNull
    @SerializedName("text")
    String text;

}
