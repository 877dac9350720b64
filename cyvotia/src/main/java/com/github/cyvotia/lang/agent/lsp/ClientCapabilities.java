/*
 * Capabilities the client reports to the server; Gson writes each part under its @SerializedName
 * key, and either part may be null.
 */
package com.github.cyvotia.lang.agent.lsp;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

import org.jetbrains.annotations.Nullable;

@Data
public final class ClientCapabilities {

    @SerializedName("textDocument")
    @Nullable
    private final TextDocumentClientCapabilities textDocument;

    @SerializedName("workspace")
    @Nullable
    private final WorkspaceCapabilities workspace;
}
