// Stand-in for the IntelliJ Platform (see README).
package com.jetbrains.python;

import com.intellij.lang.Language;

public final class PythonLanguage extends Language {
    public static final PythonLanguage INSTANCE = new PythonLanguage();

    private PythonLanguage() {
        super("Python");
    }
}
