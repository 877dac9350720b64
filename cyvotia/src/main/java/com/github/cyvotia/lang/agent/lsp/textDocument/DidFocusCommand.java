/*
 * Immutable JSON-RPC notification that a file gained focus; unlike the open and close
 * notifications it sends the bare file URI under "uri" rather than a nested "textDocument" object.
 */
package com.github.cyvotia.lang.agent.lsp.textDocument;

import com.github.cyvotia.lang.agent.lsp.VirtualFileUri;
import com.github.cyvotia.lang.agent.rpc.JsonRpcNotification;
import com.google.gson.annotations.SerializedName;

import lombok.Value;
import org.jetbrains.annotations.NotNull;

/**
 * Notify the agent server about the specified file being focused.
 */
@Value
public class DidFocusCommand implements JsonRpcNotification {

    @NotNull
    @Override
    public String getCommandName() {
        return "textDocument/didFocus";
    }

    /**
     * Serialized as a top-level key.
     */
    @NotNull
    @SerializedName("uri")
    VirtualFileUri uri;

}
