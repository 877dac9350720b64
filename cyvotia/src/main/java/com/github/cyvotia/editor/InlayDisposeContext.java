package com.github.cyvotia.editor;

/**
 * Why Copilot's inlays are disposed.
 */
public enum InlayDisposeContext {
    /**
     * The only value; disposeInlays just logs it.
     */
    UserAction
}
