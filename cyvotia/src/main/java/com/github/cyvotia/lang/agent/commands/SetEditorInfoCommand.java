/*
 * Describes the setEditorInfo request, which sends the editor's and plugin's name and version, the
 * editor settings and an optional network proxy. Gson writes each field under its @SerializedName
 * key, and the reply is read as a plain String.
 */
package com.github.cyvotia.lang.agent.commands;

import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;
import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

import lombok.NonNull;
import lombok.Value;
import org.jetbrains.annotations.NotNull;

@Value
public class SetEditorInfoCommand implements JsonRpcCommand<String> {
    @SerializedName("editorInfo")
    @NotNull
    @NonNull
    NameAndVersion editorInfo;

    @SerializedName("editorPluginInfo")
    @NotNull
    @NonNull
    NameAndVersion editorPluginInfo;

    @SerializedName("editorConfiguration")
    @NotNull
    @NonNull
    EditorSettings editorConfiguration;

    @SerializedName("networkProxy")
    @Nullable
    AgentProxySettings networkProxy;

    @Override
    @NotNull
    public String getCommandName() {
        return "setEditorInfo";
    }

    @Override
    @NotNull
    public Class<String> getResponseType() {
        return String.class;
    }

    @Value
    public static class NameAndVersion {
        @SerializedName("name")
        String name;
        @SerializedName("version")
        String version;
    }
}
