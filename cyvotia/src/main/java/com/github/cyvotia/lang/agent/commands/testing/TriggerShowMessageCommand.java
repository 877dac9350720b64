/*
 * Describes the parameterless JSON-RPC request "testing/triggerShowMessageRequest" with String as
 * its response type; lacking @Value, it keeps Object's identity-based equals.
 */
package com.github.cyvotia.lang.agent.commands.testing;

import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;

import org.jetbrains.annotations.NotNull;

public class TriggerShowMessageCommand implements JsonRpcCommand<String> {

  @NotNull
  @Override
  public String getCommandName() {
    return "testing/triggerShowMessageRequest";
  }

  @NotNull
  @Override
  public Class<String> getResponseType() {
    return String.class;
  }
}
