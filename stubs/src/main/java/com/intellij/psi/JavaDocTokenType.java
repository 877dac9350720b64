// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.tree.IElementType;

public interface JavaDocTokenType {
    IElementType DOC_COMMENT_END = new IElementType("DOC_COMMENT_END", JavaLanguage.INSTANCE);
}
