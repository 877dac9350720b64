// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.editor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/** The inline elements shown in an editor. */
public class InlayModel {
    private final List<Inlay<?>> inlays = new CopyOnWriteArrayList<>();

    public <T extends EditorCustomElementRenderer> @NotNull Inlay<T> addInlineElement(int offset, @NotNull T renderer) {
        Inlay<T> inlay = new Inlay<>(this, offset, renderer);
        inlays.add(inlay);
        return inlay;
    }

    public @NotNull List<Inlay<?>> getInlineElementsInRange(int startOffset, int endOffset) {
        // Insertion order here; the platform returns the inlays sorted by offset.
        return inlays.stream().filter(i -> startOffset <= i.getOffset() && i.getOffset() <= endOffset).toList();
    }

    boolean contains(Inlay<?> inlay) {
        return inlays.contains(inlay);
    }

    void remove(Inlay<?> inlay) {
        inlays.remove(inlay);
    }
}
