/*
 * Describes the JSON-RPC request "testing/createContext", which carries no parameters and declares
 * Integer as its response type; with no fields, Lombok's @Value makes all instances equal.
 */
package com.github.cyvotia.lang.agent.commands.testing;

import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

@Value
public class CreateContextCommand implements JsonRpcCommand<Integer> {

  @NotNull
  @Override
  public String getCommandName() {
    return "testing/createContext";
  }

  @NotNull
  @Override
  public Class<Integer> getResponseType() {
    return Integer.class;
  }
}
