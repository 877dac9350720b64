package com.github.cyvotia.completions;

/**
 * The inlays of one completion shown in an editor.
 */
public interface CopilotInlayList {
}
