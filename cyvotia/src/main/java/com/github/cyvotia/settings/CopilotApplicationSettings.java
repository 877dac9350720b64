/*
 * Application-level persistent component holding one CopilotApplicationState under the storage
 * named in @State. The platform either calls loadState with the stored values or calls
 * noStateLoaded when there are none, and settings() then reads the result through the service
 * lookup.
 */
package com.github.cyvotia.settings;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(
    name = "github-copilot",
    storages = @Storage("github-copilot.xml")
)
public class CopilotApplicationSettings implements PersistentStateComponent<CopilotApplicationState> {
    @NotNull
    public static CopilotApplicationState settings() {
        var state = ApplicationManager.getApplication().getService(CopilotApplicationSettings.class).getState();

        // settings() needs loadState or noStateLoaded to have run first; this assert checks that
        // only when assertions are enabled.
        assert state != null;
        return state;
    }

    private CopilotApplicationState state;

    @Override
    public synchronized @Nullable CopilotApplicationState getState() {
        return state;
    }

    @Override
    public synchronized void noStateLoaded() {
        // Defaults are used when the storage has no entry for this component.
        this.state = new CopilotApplicationState();
    }

    @Override
    public synchronized void loadState(@NotNull CopilotApplicationState state) {
        this.state = state;
    }
}
