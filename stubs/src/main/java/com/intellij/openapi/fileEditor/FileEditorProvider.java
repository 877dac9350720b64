// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.fileEditor;

public interface FileEditorProvider {
}
