/*
 * Immutable Lombok value holding a method name, request id and result object; the class can still
 * be subclassed and its fields are package-private.
 */
package com.github.cyvotia.lang.agent.rpc;

import lombok.Value;
import lombok.experimental.NonFinal;
import lombok.experimental.PackagePrivate;

import org.jetbrains.annotations.NotNull;

@Value
@NonFinal
public class JsonRpcClientResponse {

    @NotNull
    @PackagePrivate
    String methodName;
    @PackagePrivate
    int requestId;
    @NotNull
    @PackagePrivate
    Object result;
}
