package com.github.cyvotia.openai;

/**
 * The languages that have a language support of their own; Unknown for all the others.
 */
public enum CopilotLanguage {
    /**
     * Declared first, so its ordinal is 0.
     */
    Unknown,
    Java,
    Python
}
