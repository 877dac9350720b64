/*
 * Request for the agent command named "getPanelCompletions", carrying a panel id, a document and
 * an optional options map, with Gson `@SerializedName` keys on each field. All three fields are
 * final and set once by the constructor. `getResponseType` links this request to
 * `GetPanelCompletionsResult`, and `equals`/`hashCode` compare it by value across all three
 * fields.
 */
package com.github.cyvotia.lang.agent.commands;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * GetPanelCompletions request.
 */
public final class GetPanelCompletionsCommand implements CompletionsCommand<GetPanelCompletionsResult>, WithTestingContext {
    /**
     * Fixed at construction and checked non-null there, so `getPanelId` never returns null for an
     * instance built through the constructor.
     */
    @SerializedName("panelId")
    @NotNull
    private final String panelId;
    @SerializedName("doc")
    @NotNull
    private final Document doc;
    /**
     * The only optional field: the constructor does not check it, and `equals` treats two null
     * maps as equal.
     */
    @SerializedName("options")
    @Nullable
    private final Map<Object, Object> options;

    @Override
    @NotNull
    public String getCommandName() {
        // The same constant for every instance, whatever the field values.
        return "getPanelCompletions";
    }

    @Override
    @NotNull
    public Class<GetPanelCompletionsResult> getResponseType() {
        // Returns the class object for the result type, pairing this request with
        // `GetPanelCompletionsResult` rather than with any of its nested classes.
        return GetPanelCompletionsResult.class;
    }

    /**
     * Rejects a null `panelId` before a null `doc`, so when both are null the message names
     * `panelId`; `options` is stored as given.
     */
    public GetPanelCompletionsCommand(@NotNull String panelId, @NotNull Document doc, @Nullable Map<Object, Object> options) {
        if (panelId == null) throw new NullPointerException("panelId is marked non-null but is null");
        if (doc == null) throw new NullPointerException("doc is marked non-null but is null");
        this.panelId = panelId;
        this.doc = doc;
        this.options = options;
    }

    @NotNull
    public String getPanelId() {
        return this.panelId;
    }

    @NotNull
    public Document getDoc() {
        return this.doc;
    }

    @Nullable
    public Map<Object, Object> getOptions() {
        return this.options;
    }

    /**
     * Compares `panelId`, `doc` and `options` in that order and stops at the first mismatch; each
     * comparison is null-safe, though only `options` can actually be null.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof GetPanelCompletionsCommand)) return false;
        final GetPanelCompletionsCommand other = (GetPanelCompletionsCommand)o;
        final java.lang.Object this$panelId = this.getPanelId();
        final java.lang.Object other$panelId = other.getPanelId();
        if (this$panelId == null ? other$panelId != null : !this$panelId.equals(other$panelId)) return false;
        final java.lang.Object this$doc = this.getDoc();
        final java.lang.Object other$doc = other.getDoc();
        if (this$doc == null ? other$doc != null : !this$doc.equals(other$doc)) return false;
        final java.lang.Object this$options = this.getOptions();
        final java.lang.Object other$options = other.getOptions();
        if (this$options == null ? other$options != null : !this$options.equals(other$options)) return false;
        return true;
    }

    /**
     * Starts at 1, then for each field multiplies by 59 and adds that field's hash, or 43 for
     * null; with null `options` the last step is `result * 59 + 43`. Uses the same three fields as
     * `equals`, so equal commands hash alike.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final java.lang.Object $panelId = this.getPanelId();
        result = result * PRIME + ($panelId == null ? 43 : $panelId.hashCode());
        final java.lang.Object $doc = this.getDoc();
        result = result * PRIME + ($doc == null ? 43 : $doc.hashCode());
        final java.lang.Object $options = this.getOptions();
        result = result * PRIME + ($options == null ? 43 : $options.hashCode());
        return result;
    }

    public String toString() {
        return "GetPanelCompletionsCommand(panelId=" + this.getPanelId() + ", doc=" + this.getDoc() + ", options=" + this.getOptions() + ")";
    }
}
