/*
 * Removes from an editor each inline inlay drawn by one of the plug-in's completion renderers and
 * leaves all other inlays in place; the single instance comes from the application's services.
 */
package com.github.cyvotia.editor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.Inlay;
import com.intellij.openapi.util.Disposer;

import org.jetbrains.annotations.NotNull;

public class CopilotEditorManager {
    private static final Logger LOG = Logger.getInstance(CopilotEditorManager.class);

    @NotNull
    public static CopilotEditorManager getInstance() {
        return ApplicationManager.getApplication().getService(CopilotEditorManager.class);
    }

    /**
     * Disposes the Copilot inlays shown in the editor.
     */
    public void disposeInlays(@NotNull Editor editor, @NotNull InlayDisposeContext context) {
        LOG.debug("disposeInlays: " + context);
        // The range runs from 0 to the document's text length, so inline inlays anywhere in the
        // file are visited, not only those near the caret.
        for (Inlay<?> inlay : editor.getInlayModel().getInlineElementsInRange(0, editor.getDocument().getTextLength())) {
            if (inlay.getRenderer() instanceof CopilotInlayRenderer) {
                // Disposing the inlay through Disposer also takes it out of the editor's inlay
                // model.
                Disposer.dispose(inlay);
            }
        }
    }
}
