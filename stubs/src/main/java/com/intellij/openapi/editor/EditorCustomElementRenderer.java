// Stand-in for the IntelliJ Platform (see README): only what the plug-in and the host need.
package com.intellij.openapi.editor;

/** Draws an inlay; the stand-in draws nothing. */
public interface EditorCustomElementRenderer {
}
