package com.github.cyvotia.lang.agent.lsp.textDocument;

import com.github.cyvotia.lang.agent.lsp.VirtualFileUri;
import com.google.gson.annotations.SerializedName;

import lombok.Value;
import lombok.experimental.NonFinal;
import org.jetbrains.annotations.NotNull;

/**
 * A document identifier for a virtual file.
 */
@Value
@NonFinal
public class TextDocumentIdentifier {

    /**
     * A virtual file URI
     */
    @NotNull
    @SerializedName("uri")
    VirtualFileUri uri;

}
