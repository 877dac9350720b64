/*
 * Workspace folder for the agent, whose uri JsonRPC writes as a plain string.
 */
package com.github.cyvotia.lang.agent.lsp;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

@Value
public class WorkspaceFolder {
    @SerializedName("uri")
    @NotNull
    VirtualFileUri uri;
}
