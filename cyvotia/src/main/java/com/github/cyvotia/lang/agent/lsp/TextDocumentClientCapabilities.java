/*
 * Text-document section of the client capabilities, containing only the optional synchronization
 * settings, which are written under "synchronization" when present.
 */
package com.github.cyvotia.lang.agent.lsp;

import com.github.cyvotia.lang.agent.lsp.textDocument.TextDocumentSyncClientCapabilities;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import org.jetbrains.annotations.Nullable;

@Data
public final class TextDocumentClientCapabilities {

    @SerializedName("synchronization")
    @Nullable
    private final TextDocumentSyncClientCapabilities synchronization;
}
