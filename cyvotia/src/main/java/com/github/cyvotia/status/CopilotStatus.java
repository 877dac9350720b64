/*
 * States the plug-in reports through CopilotStatusService, from Ready to AgentBroken.
 */
package com.github.cyvotia.status;

public enum CopilotStatus {
    Ready,
    CompletionInProgress,
    AgentWarning,
    AgentError,
    AgentBroken
}
