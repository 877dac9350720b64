/*
 * Workspace client capability flag; being primitive, it is always serialized, never omitted.
 */
package com.github.cyvotia.lang.agent.lsp;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public final class WorkspaceCapabilities {

    @SerializedName("workspaceFolders")
    private final boolean workspaceFolders;
}
