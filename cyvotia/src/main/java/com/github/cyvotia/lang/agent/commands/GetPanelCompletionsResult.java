/*
 * Mutable value classes that Gson maps to and from JSON by their `@SerializedName` keys. The outer
 * class holds a panel id and a solution count target. `Solution` describes one candidate: its
 * text, display text, range, score and solution id. `DoneStatus` carries a panel's status string
 * and message, with helpers that test for "OK" and "Error". The classes share no state; each has
 * its own `panelId` field, and each checks non-null references in its constructor and setters and
 * compares by value in `equals` and `hashCode`.
 */
package com.github.cyvotia.lang.agent.commands;

import com.github.cyvotia.lang.agent.lsp.Range;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public final class GetPanelCompletionsResult {
    /**
     * Public field: code can assign it directly, even to null, skipping the check in `setPanelId`
     * and the constructor.
     */
    @SerializedName("panelId")
    @NotNull
    public String panelId;
    /**
     * Not set by the constructor, so it stays 0 until `setSolutionCountTarget` or deserialization
     * assigns it.
     */
    @SerializedName("solutionCountTarget")
    public int solutionCountTarget;

    public GetPanelCompletionsResult(@NotNull String panelId) {
        if (panelId == null) throw new NullPointerException("panelId is marked non-null but is null");
        this.panelId = panelId;
    }

    @NotNull
    public String getPanelId() {
        return this.panelId;
    }

    public int getSolutionCountTarget() {
        return this.solutionCountTarget;
    }

    /**
     * Throws `NullPointerException` on null and leaves the old value in place.
     */
    public void setPanelId(@NotNull String panelId) {
        if (panelId == null) throw new NullPointerException("panelId is marked non-null but is null");
        this.panelId = panelId;
    }

    /**
     * Accepts any int, including zero and negatives; no range is enforced.
     */
    public void setSolutionCountTarget(int solutionCountTarget) {
        this.solutionCountTarget = solutionCountTarget;
    }

    /**
     * Checks the primitive count first because it is cheapest, then the panel id; both must match.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof GetPanelCompletionsResult)) return false;
        final GetPanelCompletionsResult other = (GetPanelCompletionsResult)o;
        if (this.getSolutionCountTarget() != other.getSolutionCountTarget()) return false;
        final java.lang.Object this$panelId = this.getPanelId();
        final java.lang.Object other$panelId = other.getPanelId();
        if (this$panelId == null ? other$panelId != null : !this$panelId.equals(other$panelId)) return false;
        return true;
    }

    /**
     * Folds the count in first. With a count of 3, result is 1*59+3 = 62, then 62*59 = 3658 plus
     * the panel id's hash; int overflow wraps silently, which is harmless for a hash.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getSolutionCountTarget();
        final java.lang.Object $panelId = this.getPanelId();
        result = result * PRIME + ($panelId == null ? 43 : $panelId.hashCode());
        return result;
    }

    /**
     * Prints the panel id and the count only, using the Java field names.
     */
    public String toString() {
        return "GetPanelCompletionsResult(panelId=" + this.getPanelId() + ", solutionCountTarget=" + this.getSolutionCountTarget() + ")";
    }

    /**
     * Fields are package-private, so classes in this package can write them directly, bypassing
     * the null checks in the setters.
     */
    public final static class Solution {
        @SerializedName("panelId")
        @NotNull
        String panelId;
        /**
         * The span this candidate covers, as the LSP-style `Range` type imported into this file.
         */
        @SerializedName("range")
        @NotNull
        Range range;
        @SerializedName("completionText")
        @NotNull
        String completionText;
        @SerializedName("displayText")
        @NotNull
        String displayText;
        /**
         * Not a constructor parameter; defaults to 0 until set.
         */
        @SerializedName("score")
        int score;
        @SerializedName("solutionId")
        @NotNull
        String solutionId;

        /**
         * Checks the five references in declaration order, so the first null one names the
         * exception; score is left at 0.
         */
        public Solution(@NotNull String panelId, @NotNull Range range, @NotNull String completionText, @NotNull String displayText, @NotNull String solutionId) {
            if (panelId == null) throw new NullPointerException("panelId is marked non-null but is null");
            if (range == null) throw new NullPointerException("range is marked non-null but is null");
            if (completionText == null) throw new NullPointerException("completionText is marked non-null but is null");
            if (displayText == null) throw new NullPointerException("displayText is marked non-null but is null");
            if (solutionId == null) throw new NullPointerException("solutionId is marked non-null but is null");
            this.panelId = panelId;
            this.range = range;
            this.completionText = completionText;
            this.displayText = displayText;
            this.solutionId = solutionId;
        }

        @NotNull
        public String getPanelId() {
            return this.panelId;
        }

        @NotNull
        public Range getRange() {
            return this.range;
        }

        @NotNull
        public String getCompletionText() {
            return this.completionText;
        }

        @NotNull
        public String getDisplayText() {
            return this.displayText;
        }

        public int getScore() {
            return this.score;
        }

        @NotNull
        public String getSolutionId() {
            return this.solutionId;
        }

        /**
         * Each reference setter follows the same pattern: it throws on null before assigning, so a
         * failed call leaves the field unchanged.
         */
        public void setPanelId(@NotNull String panelId) {
            if (panelId == null) throw new NullPointerException("panelId is marked non-null but is null");
            this.panelId = panelId;
        }

        public void setRange(@NotNull Range range) {
            if (range == null) throw new NullPointerException("range is marked non-null but is null");
            this.range = range;
        }

        public void setCompletionText(@NotNull String completionText) {
            if (completionText == null) throw new NullPointerException("completionText is marked non-null but is null");
            this.completionText = completionText;
        }

        public void setDisplayText(@NotNull String displayText) {
            if (displayText == null) throw new NullPointerException("displayText is marked non-null but is null");
            this.displayText = displayText;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setSolutionId(@NotNull String solutionId) {
            if (solutionId == null) throw new NullPointerException("solutionId is marked non-null but is null");
            this.solutionId = solutionId;
        }

        /**
         * All six fields must match. `score` is compared first as the only primitive, then the
         * references in declaration order.
         */
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof Solution)) return false;
            final Solution other = (Solution)o;
            if (this.getScore() != other.getScore()) return false;
            final java.lang.Object this$panelId = this.getPanelId();
            final java.lang.Object other$panelId = other.getPanelId();
            if (this$panelId == null ? other$panelId != null : !this$panelId.equals(other$panelId)) return false;
            final java.lang.Object this$range = this.getRange();
            final java.lang.Object other$range = other.getRange();
            if (this$range == null ? other$range != null : !this$range.equals(other$range)) return false;
            final java.lang.Object this$completionText = this.getCompletionText();
            final java.lang.Object other$completionText = other.getCompletionText();
            if (this$completionText == null ? other$completionText != null : !this$completionText.equals(other$completionText)) return false;
            final java.lang.Object this$displayText = this.getDisplayText();
            final java.lang.Object other$displayText = other.getDisplayText();
            if (this$displayText == null ? other$displayText != null : !this$displayText.equals(other$displayText)) return false;
            final java.lang.Object this$solutionId = this.getSolutionId();
            final java.lang.Object other$solutionId = other.getSolutionId();
            if (this$solutionId == null ? other$solutionId != null : !this$solutionId.equals(other$solutionId)) return false;
            return true;
        }

        /**
         * Same fold as the outer class, with score first. With score 0, result is 1*59+0 = 59,
         * then 59*59 plus the panel id's hash, and so on for range, completion text, display text
         * and solution id.
         */
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getScore();
            final java.lang.Object $panelId = this.getPanelId();
            result = result * PRIME + ($panelId == null ? 43 : $panelId.hashCode());
            final java.lang.Object $range = this.getRange();
            result = result * PRIME + ($range == null ? 43 : $range.hashCode());
            final java.lang.Object $completionText = this.getCompletionText();
            result = result * PRIME + ($completionText == null ? 43 : $completionText.hashCode());
            final java.lang.Object $displayText = this.getDisplayText();
            result = result * PRIME + ($displayText == null ? 43 : $displayText.hashCode());
            final java.lang.Object $solutionId = this.getSolutionId();
            result = result * PRIME + ($solutionId == null ? 43 : $solutionId.hashCode());
            return result;
        }

        /**
         * Prefixes the outer class name so nested instances are told apart in logs.
         */
        public String toString() {
            return "GetPanelCompletionsResult.Solution(panelId=" + this.getPanelId() + ", range=" + this.getRange() + ", completionText=" + this.getCompletionText() + ", displayText=" + this.getDisplayText() + ", score=" + this.getScore() + ", solutionId=" + this.getSolutionId() + ")";
        }
    }

    /**
     * Holds a status string and a message for a panel, with helpers that test the status.
     */
    public final static class DoneStatus {
        @SerializedName("panelId")
        @NotNull
        String panelId;
        @SerializedName("status")
        @NotNull
        String status;
        /**
         * The JSON key is "message" while the Java field is `errorMessage`; renaming the field
         * does not change the key, but changing the annotation does.
         */
        @SerializedName("message")
        @NotNull
        String errorMessage;

        /**
         * Exact, case-sensitive match on "Error"; a status such as "error" makes this false.
         */
        public boolean isError() {
            return "Error".equals(this.status);
        }

        /**
         * Exact match on "OK". Any status other than "OK" or "Error" makes both helpers false, and
         * the two can never both be true.
         */
        public boolean isOk() {
            return "OK".equals(this.status);
        }

        /**
         * Requires a non-null message even when the status is "OK".
         */
        public DoneStatus(@NotNull String panelId, @NotNull String status, @NotNull String errorMessage) {
            if (panelId == null) throw new NullPointerException("panelId is marked non-null but is null");
            if (status == null) throw new NullPointerException("status is marked non-null but is null");
            if (errorMessage == null) throw new NullPointerException("errorMessage is marked non-null but is null");
            this.panelId = panelId;
            this.status = status;
            this.errorMessage = errorMessage;
        }

        @NotNull
        public String getPanelId() {
            return this.panelId;
        }

        @NotNull
        public String getStatus() {
            return this.status;
        }

        @NotNull
        public String getErrorMessage() {
            return this.errorMessage;
        }

        public void setPanelId(@NotNull String panelId) {
            if (panelId == null) throw new NullPointerException("panelId is marked non-null but is null");
            this.panelId = panelId;
        }

        public void setStatus(@NotNull String status) {
            if (status == null) throw new NullPointerException("status is marked non-null but is null");
            this.status = status;
        }

        public void setErrorMessage(@NotNull String errorMessage) {
            if (errorMessage == null) throw new NullPointerException("errorMessage is marked non-null but is null");
            this.errorMessage = errorMessage;
        }

        /**
         * Compares panel id, status and message in that order; all three must match.
         */
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof DoneStatus)) return false;
            final DoneStatus other = (DoneStatus)o;
            final java.lang.Object this$panelId = this.getPanelId();
            final java.lang.Object other$panelId = other.getPanelId();
            if (this$panelId == null ? other$panelId != null : !this$panelId.equals(other$panelId)) return false;
            final java.lang.Object this$status = this.getStatus();
            final java.lang.Object other$status = other.getStatus();
            if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
            final java.lang.Object this$errorMessage = this.getErrorMessage();
            final java.lang.Object other$errorMessage = other.getErrorMessage();
            if (this$errorMessage == null ? other$errorMessage != null : !this$errorMessage.equals(other$errorMessage)) return false;
            return true;
        }

        /**
         * Same 59/43 fold over panel id, status and message, kept consistent with `equals`.
         */
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final java.lang.Object $panelId = this.getPanelId();
            result = result * PRIME + ($panelId == null ? 43 : $panelId.hashCode());
            final java.lang.Object $status = this.getStatus();
            result = result * PRIME + ($status == null ? 43 : $status.hashCode());
            final java.lang.Object $errorMessage = this.getErrorMessage();
            result = result * PRIME + ($errorMessage == null ? 43 : $errorMessage.hashCode());
            return result;
        }

        /**
         * Labels the message as `errorMessage`, the Java name, not its JSON key "message".
         */
        public String toString() {
            return "GetPanelCompletionsResult.DoneStatus(panelId=" + this.getPanelId() + ", status=" + this.getStatus() + ", errorMessage=" + this.getErrorMessage() + ")";
        }
    }
}
