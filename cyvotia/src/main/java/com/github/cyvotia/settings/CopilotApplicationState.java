package com.github.cyvotia.settings;

import java.util.LinkedHashSet;
import java.util.Set;

import lombok.Data;

/**
 * The user's settings of the plug-in that the agent is told about.
 */
@Data
public class CopilotApplicationState {
    public boolean showIdeCompletions = false;
    public boolean enableCompletions = true;
    /**
     * LinkedHashSet keeps the ids in the order they were added.
     */
    public Set<String> disabledLanguageIds = new LinkedHashSet<>();
}
