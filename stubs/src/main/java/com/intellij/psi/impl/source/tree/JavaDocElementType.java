// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.tree.IElementType;

public interface JavaDocElementType {
    IElementType DOC_COMMENT = ASTFactory.compositeType("DOC_COMMENT", JavaLanguage.INSTANCE, DocCommentImpl::new);

    final class DocCommentImpl extends CompositePsiElement implements PsiDocComment {
        DocCommentImpl(IElementType type, PsiElementBase... children) {
            super(type, children);
        }
    }
}
