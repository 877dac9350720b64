package com.github.cyvotia.request;

/**
 * How the end of a multi-line completion's block is found.
 */
public enum BlockMode {
    /**
     * The IDE parses prefix and completion and ends the completion where its block ends
     * ({@link com.github.cyvotia.lang.LanguageSupport#findBlockEnd}).
     */
    Parsing,
    /**
     * The agent ends the block by the indentation of the completion's lines.
     */
    ServerSideIndentation
}
