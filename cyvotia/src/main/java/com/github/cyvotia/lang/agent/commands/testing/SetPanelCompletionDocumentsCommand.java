/*
 * Describes the JSON-RPC request "testing/setPanelCompletionDocuments", whose parameters are an
 * int context and an optional list of PanelCompletionDocument entries, each serialized as a "text"
 * string and a "score" number; String is declared as its response type.
 */
package com.github.cyvotia.lang.agent.commands.testing;

import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Value;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Value
public class SetPanelCompletionDocumentsCommand implements JsonRpcCommand<String> {

  @NotNull
  @Override
  public String getCommandName() {
    return "testing/setPanelCompletionDocuments";
  }

  @NotNull
  @Override
  public Class<String> getResponseType() {
    return String.class;
  }

  @SerializedName("testingCtx")
  int testingCtx;

  /**
   * May be null, since the constructor stores whatever it is given without a check.
   */
  @SerializedName("documents")
  @Nullable
  List<PanelCompletionDocument> documents;

  public SetPanelCompletionDocumentsCommand(int testingCtx, @Nullable List<PanelCompletionDocument> documents) {
    this.testingCtx = testingCtx;
    this.documents = documents;
  }

  @Value
  public static class PanelCompletionDocument {
    @SerializedName("text")
    @NotNull
    String text;
    @SerializedName("score")
    double score;

    /**
     * Rejects a null text with a NullPointerException before any field is set; score is stored as
     * given, with no range check, so any double is accepted.
     */
    public PanelCompletionDocument(@NotNull String text, double score) {
      if (text == null) {
        throw new NullPointerException("text is marked non-null but is null");
      }
      this.text = text;
      this.score = score;
    }
  }
}
