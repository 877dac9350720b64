/*
 * Names two completion request kinds as plain constants without data.
 */
package com.github.cyvotia.request;

public enum CompletionType {
    GhostText,
    OpenCopilot,
}
