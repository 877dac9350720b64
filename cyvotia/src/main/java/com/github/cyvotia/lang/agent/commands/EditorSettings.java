/*
 * Mutable settings payload for the agent, built from the application state by basedOn, which
 * copies the two completion flags and turns each disabled language id into a Language entry.
 */
package com.github.cyvotia.lang.agent.commands;

import com.github.cyvotia.settings.CopilotApplicationState;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import lombok.Data;

@Data
public class EditorSettings {
    @Nullable
    @SerializedName(value = "showEditorCompletions")
    Boolean showEditorCompletions;

    @Nullable
    @SerializedName(value = "enableAutoCompletions")
    Boolean enableAutoCompletions;

    /**
     * Final and initialized empty, so it is never null and Lombok generates no setter for it;
     * entries are added through addDisabledLanguage.
     */
    @SerializedName(value = "disabledLanguages")
    final List<Language> disabledLanguages = new ArrayList<>();

    @Nullable
    @SerializedName(value = "networkProxy")
    AgentProxySettings networkProxy;

    /**
     * networkProxy is not set here and stays null.
     */
    public static EditorSettings basedOn(CopilotApplicationState settings) {
        EditorSettings agentSettings = new EditorSettings();
        agentSettings.setShowEditorCompletions(settings.isShowIdeCompletions());
        agentSettings.setEnableAutoCompletions(settings.enableCompletions);
        settings.getDisabledLanguageIds().forEach(agentSettings::addDisabledLanguage);
        return agentSettings;
    }

    public void addDisabledLanguage(String languageId) {
        disabledLanguages.add(new Language(languageId));
    }
}
