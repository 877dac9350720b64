// Stand-in for the IntelliJ Platform (see README).
package com.jetbrains.python;

import com.intellij.openapi.fileTypes.LanguageFileType;

public final class PythonFileType extends LanguageFileType {
    public static final PythonFileType INSTANCE = new PythonFileType();

    private PythonFileType() {
        super(PythonLanguage.INSTANCE, "Python", "py");
    }
}
