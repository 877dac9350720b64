/*
 * Initialize request carrying the client capabilities and the optional starting workspace folders,
 * typed to expect an InitializeResult reply.
 */
package com.github.cyvotia.lang.agent.lsp;

import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Value;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Value
public class InitializeCommand implements JsonRpcCommand<InitializeResult> {

    @SerializedName("capabilities")
    @NotNull
    ClientCapabilities capabilities;

    @SerializedName("workspaceFolders")
    @Nullable
    List<WorkspaceFolder> workspaceFolders;

    @NotNull
    @Override
    public String getCommandName() {
        return "initialize";
    }

    @NotNull
    @Override
    public Class<InitializeResult> getResponseType() {
        // Supplies the response class at runtime, since the generic parameter is erased and cannot
        // be read otherwise.
        return InitializeResult.class;
    }
}
