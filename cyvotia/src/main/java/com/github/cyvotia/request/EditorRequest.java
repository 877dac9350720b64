package com.github.cyvotia.request;

/**
 * A completion request made for an editor.
 */
public interface EditorRequest {
}
