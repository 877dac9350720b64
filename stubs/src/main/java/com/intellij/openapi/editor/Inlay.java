// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;

import org.jetbrains.annotations.NotNull;

/**
 * A class here; IntelliJ's Inlay is an interface.
 */
public class Inlay<T extends EditorCustomElementRenderer> implements Disposable {
    private final InlayModel model;
    private final int offset;
    private final T renderer;

    Inlay(InlayModel model, int offset, T renderer) {
        this.model = model;
        this.offset = offset;
        this.renderer = renderer;
    }

    public int getOffset() {
        return offset;
    }

    public @NotNull T getRenderer() {
        return renderer;
    }

    public boolean isValid() {
        return model.contains(this);
    }

    @Override
    public void dispose() {
        model.remove(this);
    }
}
