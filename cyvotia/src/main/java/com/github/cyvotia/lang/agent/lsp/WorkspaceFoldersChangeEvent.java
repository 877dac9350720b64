/*
 * Immutable value pairing the workspace folders added and removed in a single change, serialized
 * by Gson under "added" and "removed".
 */
package com.github.cyvotia.lang.agent.lsp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Value;
import org.jetbrains.annotations.NotNull;

/**
 * Workspace folders change event.
 */
@Value
public class WorkspaceFoldersChangeEvent {

    /**
     * Declared non-null, so an empty list stands for no additions.
     */
    @NotNull
    @SerializedName("added")
    List<WorkspaceFolder> added;

    @NotNull
    @SerializedName("removed")
    List<WorkspaceFolder> removed;

}
