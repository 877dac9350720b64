package com.github.cyvotia.settings;

/**
 * Settings of this machine that don't roam.
 */
public class CopilotLocalApplicationState {
    public boolean githubTokenMigration;
    /**
     * Cleared by either button of the nightly-agent channel notification.
     */
    public boolean checkAgentNightlyChannel = true;
}
