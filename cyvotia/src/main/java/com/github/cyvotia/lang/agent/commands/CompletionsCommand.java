package com.github.cyvotia.lang.agent.commands;

import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;

/**
 * @param <T> response type
 */
public interface CompletionsCommand<T> extends JsonRpcCommand<T>  {
}
