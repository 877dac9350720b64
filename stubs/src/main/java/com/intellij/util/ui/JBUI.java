// Stand-in for the IntelliJ Platform (see README).
package com.intellij.util.ui;

import java.awt.Font;
import java.awt.Insets;

public final class JBUI {
    private JBUI() {
    }

    public static Insets emptyInsets() {
        return new Insets(0, 0, 0, 0);
    }

    public static final class Fonts {
        private Fonts() {
        }

        public static Font smallFont() {
            // Always a plain 11-point Dialog font in this stub, unlike IntelliJ, which derives the
            // small font from the current label font and UI scale.
            return new Font(Font.DIALOG, Font.PLAIN, 11);
        }
    }
}
