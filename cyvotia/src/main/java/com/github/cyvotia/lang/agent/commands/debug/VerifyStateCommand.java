/*
 * Defines the "debug/verifyState" JSON-RPC command, which sends a document's source text, language
 * id, version and virtual-file URI and expects a VerifyStateResult back. @Value makes it immutable
 * with an all-args constructor in field order. It also carries the WithTestingContext marker.
 */
package com.github.cyvotia.lang.agent.commands.debug;

import com.github.cyvotia.lang.agent.commands.WithTestingContext;
import com.github.cyvotia.lang.agent.lsp.VirtualFileUri;
import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;
import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

@Value
public class VerifyStateCommand implements JsonRpcCommand<VerifyStateResult>, WithTestingContext {

    @SerializedName("source")
    @NotNull
    String source;

    @SerializedName("languageId")
    @NotNull
    String languageId;

    /**
     * A primitive int, so it has no null annotation and is always written as a number.
     */
    @SerializedName("version")
    final int version;

    @SerializedName("uri")
    @NotNull
    VirtualFileUri uri;

    @Override
    public @NotNull String getCommandName() {
        return "debug/verifyState";
    }

    @Override
    public @NotNull Class<VerifyStateResult> getResponseType() {
        return VerifyStateResult.class;
    }
}
