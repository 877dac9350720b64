package com.github.cyvotia.lang.agent.commands;

import com.github.cyvotia.lang.agent.lsp.Position;
import com.github.cyvotia.lang.agent.lsp.VirtualFileUri;
import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

/**
 * The document and the position in it that a completion request is about.
 */
@Value
public class Document {
    /**
     * Gson writes uri as a plain string through the adapter registered in JsonRPC.
     */
    @SerializedName("uri")
    @NotNull
    VirtualFileUri uri;

    @SerializedName("position")
    @NotNull
    Position position;

    /**
     * Written as is; 0 is sent when it was never set.
     */
    @SerializedName("version")
    int version;
}
