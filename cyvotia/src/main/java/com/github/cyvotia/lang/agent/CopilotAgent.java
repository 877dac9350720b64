package com.github.cyvotia.lang.agent;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class CopilotAgent {
    /**
     * The setting (a system property) holding the command line that starts the agent, split on whitespace.
     */
    public static final String AGENT_COMMAND_SETTING = "cyvotia.agent.command";

    private CopilotAgent() {
    }

    /**
     * @return whether there is an agent to run
     */
    public static boolean isAgentSupported() {
        // A blank or missing setting counts as no agent.
        return getAgentCommand() != null;
    }

    @Nullable
    static List<String> getAgentCommand() {
        String command = System.getProperty(AGENT_COMMAND_SETTING);
        // Splits on runs of whitespace, so no argument can hold a space; "a  b --c" gives [a, b,
        // --c].
        return command == null || command.isBlank() ? null : Arrays.asList(command.trim().split("\\s+"));
    }
}
