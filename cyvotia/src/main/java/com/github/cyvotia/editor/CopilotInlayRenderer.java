package com.github.cyvotia.editor;

import com.intellij.openapi.editor.EditorCustomElementRenderer;

/**
 * The renderer of an inlay that shows a Copilot completion.
 */
public interface CopilotInlayRenderer extends EditorCustomElementRenderer {
}
