/*
 * Push button in the IDE's small font whose insets are always empty, which makes it more compact
 * than a default JButton.
 */
package com.github.cyvotia.toolWindow;

import com.intellij.util.ui.JBUI;

import java.awt.Insets;

import javax.swing.JButton;

import org.jetbrains.annotations.NotNull;

class SmallButton extends JButton {
    public SmallButton(@NotNull String label) {
        super(label);
        this.setFont(JBUI.Fonts.smallFont());
    }

    @Override
    public Insets getInsets(Insets insets) {
        // Ignores the passed object, so both overloads report empty insets.
        return getInsets();
    }

    @Override
    public Insets getInsets() {
        return JBUI.emptyInsets();
    }
}
