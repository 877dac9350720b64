// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.editor;

/** Draws an inlay; the stand-in draws nothing. */
public interface EditorCustomElementRenderer {
}
