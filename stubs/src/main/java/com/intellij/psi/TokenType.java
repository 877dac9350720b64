// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.Language;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

public interface TokenType {
    IElementType WHITE_SPACE = ASTFactory.leafType("WHITE_SPACE", Language.ANY, WhiteSpaceImpl::new);
    IElementType ERROR_ELEMENT = new IElementType("ERROR_ELEMENT", Language.ANY);

    final class WhiteSpaceImpl extends LeafPsiElement implements PsiWhiteSpace {
        WhiteSpaceImpl(IElementType type, CharSequence text) {
            super(type, text);
        }
    }

    /** The leaves of the languages' comment tokens. */
    final class CommentImpl extends LeafPsiElement implements PsiComment {
        public CommentImpl(IElementType type, CharSequence text) {
            super(type, text);
        }
    }
}
