// Stand-in for the IntelliJ Platform (see README).
package com.intellij.execution;

public class ExecutionException extends Exception {
    public ExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
