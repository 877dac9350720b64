/*
 * Describes the JSON-RPC request "testing/setCompletionDocuments", whose parameters are an int
 * context and a list of strings under the keys "testingCtx" and "documents"; String is declared as
 * its response type.
 */
package com.github.cyvotia.lang.agent.commands.testing;

import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

@Value
public class SetCompletionDocumentsCommand implements JsonRpcCommand<String> {

  @NotNull
  @Override
  public String getCommandName() {
    return "testing/setCompletionDocuments";
  }

  @NotNull
  @Override
  public Class<String> getResponseType() {
    return String.class;
  }

  @SerializedName("testingCtx")
  int testingCtx;
  @SerializedName("documents")
  List<String> documents;

  public SetCompletionDocumentsCommand(int testingCtx, List<String> documents) {
    this.testingCtx = testingCtx;
    // The caller's list is stored by reference, not copied, so changes the caller makes to it
    // later show up in this command.
    this.documents = documents;
  }
}
