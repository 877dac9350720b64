/*
 * JSON-RPC notification telling the server that workspace folders changed, with the change event
 * serialized under the "event" key.
 */
package com.github.cyvotia.lang.agent.lsp;

import com.github.cyvotia.lang.agent.rpc.JsonRpcNotification;
import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

@Value
public class DidChangeWorkspaceFolders implements JsonRpcNotification {

	@SerializedName("event")
	@NotNull
	WorkspaceFoldersChangeEvent event;

	@NotNull
	@Override
	public String getCommandName() {
		return "workspace/didChangeWorkspaceFolders";
	}
}
