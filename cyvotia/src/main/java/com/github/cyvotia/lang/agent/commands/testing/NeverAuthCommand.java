/*
 * Describes the JSON-RPC request "testing/neverAuth" by giving its method name and declaring
 * String as its response type, with testingCtx as its only parameter.
 */
package com.github.cyvotia.lang.agent.commands.testing;

import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;
import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

@Value
public class NeverAuthCommand implements JsonRpcCommand<String> {

  @NotNull
  @Override
  public String getCommandName() {
    return "testing/neverAuth";
  }

  @NotNull
  @Override
  public Class<String> getResponseType() {
    return String.class;
  }

  @SerializedName("testingCtx")
  int testingCtx;

  public NeverAuthCommand(int testingCtx) {
    this.testingCtx = testingCtx;
  }
}
