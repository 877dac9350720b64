// Stand-in for the IntelliJ Platform (see README): only what the plug-in and the host need.
package com.jetbrains.python;

import com.intellij.lang.Language;

public final class PythonLanguage extends Language {
    public static final PythonLanguage INSTANCE = new PythonLanguage();

    private PythonLanguage() {
        super("Python");
    }
}
