/*
 * Describes the JSON-RPC request "testing/alwaysAuth" by giving its method name and declaring
 * String as its response type, with testingCtx as its only parameter.
 */
package com.github.cyvotia.lang.agent.commands.testing;

import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;
import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

@Value
public class AlwaysAuthCommand implements JsonRpcCommand<String> {

  @NotNull
  @Override
  public String getCommandName() {
    return "testing/alwaysAuth";
  }

  @NotNull
  @Override
  public Class<String> getResponseType() {
    return String.class;
  }

  @SerializedName("testingCtx")
  int testingCtx;

  public AlwaysAuthCommand(int testingCtx) {
    this.testingCtx = testingCtx;
  }
}
