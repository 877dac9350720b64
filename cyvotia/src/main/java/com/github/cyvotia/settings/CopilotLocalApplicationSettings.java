/*
 * Keeps one application-wide persisted state object, stored in github-copilot.local.xml and never
 * roamed, behind synchronized accessors. The platform calls loadState with saved data, or
 * noStateLoaded when nothing is stored, and settings() then reads that state through the service.
 */
package com.github.cyvotia.settings;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.RoamingType;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(
    name = "github-copilot-local",
    storages = @Storage(value = "github-copilot.local.xml", roamingType = RoamingType.DISABLED)
)
public class CopilotLocalApplicationSettings implements PersistentStateComponent<CopilotLocalApplicationState> {
    @NotNull
    public static CopilotLocalApplicationState settings() {
        var state = ApplicationManager.getApplication().getService(CopilotLocalApplicationSettings.class).getState();

        // Relies on loadState or noStateLoaded having set the field before the first call.
        assert state != null;
        return state;
    }

    private CopilotLocalApplicationState state;

    @Override
    public synchronized @Nullable CopilotLocalApplicationState getState() {
        return state;
    }

    /**
     * Builds a fresh state when nothing is stored, with githubTokenMigration set to true from the
     * start.
     */
    public synchronized void noStateLoaded() {
        var state = new CopilotLocalApplicationState();
        state.githubTokenMigration = true;
        this.state = state;
    }

    @Override
    public synchronized void loadState(@NotNull CopilotLocalApplicationState state) {
        this.state = state;
    }
}
