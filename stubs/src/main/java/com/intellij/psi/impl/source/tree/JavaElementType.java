// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface JavaElementType {
    IElementType CLASS = ASTFactory.compositeType("CLASS", JavaLanguage.INSTANCE, ClassImpl::new);
    IElementType ANONYMOUS_CLASS = ASTFactory.compositeType("ANONYMOUS_CLASS", JavaLanguage.INSTANCE, ClassImpl::new);
    IElementType METHOD = ASTFactory.compositeType("METHOD", JavaLanguage.INSTANCE, MethodImpl::new);
    IElementType ANNOTATION_METHOD = ASTFactory.compositeType("ANNOTATION_METHOD", JavaLanguage.INSTANCE, MethodImpl::new);
    IElementType CODE_BLOCK = ASTFactory.compositeType("CODE_BLOCK", JavaLanguage.INSTANCE, CodeBlockImpl::new);
    IElementType CLASS_INITIALIZER = type("CLASS_INITIALIZER");
    IElementType FIELD = type("FIELD");
    IElementType LOCAL_VARIABLE = type("LOCAL_VARIABLE");
    IElementType RECORD_HEADER = type("RECORD_HEADER");
    IElementType TYPE = type("TYPE");
    IElementType PARAMETER_LIST = type("PARAMETER_LIST");
    IElementType LAMBDA_EXPRESSION = type("LAMBDA_EXPRESSION");
    IElementType BLOCK_STATEMENT = type("BLOCK_STATEMENT");
    IElementType RETURN_STATEMENT = type("RETURN_STATEMENT");
    IElementType FOR_STATEMENT = type("FOR_STATEMENT");
    IElementType FOREACH_STATEMENT = type("FOREACH_STATEMENT");
    IElementType WHILE_STATEMENT = type("WHILE_STATEMENT");
    IElementType DO_WHILE_STATEMENT = type("DO_WHILE_STATEMENT");

    private static IElementType type(String debugName) {
        return new IElementType(debugName, JavaLanguage.INSTANCE);
    }

    final class ClassImpl extends CompositePsiElement implements PsiClass {
        ClassImpl(IElementType type, PsiElementBase... children) {
            super(type, children);
        }

        @Override
        public PsiElement getLBrace() {
            return brace(JavaTokenType.LBRACE);
        }

        @Override
        public PsiElement getRBrace() {
            return brace(JavaTokenType.RBRACE);
        }

        private PsiElement brace(IElementType type) {
            return children().stream().filter(c -> c.getElementType() == type).findFirst().orElse(null);
        }
    }

    final class MethodImpl extends CompositePsiElement implements PsiMethod {
        MethodImpl(IElementType type, PsiElementBase... children) {
            super(type, children);
        }

        @Override
        public PsiCodeBlock getBody() {
            return children().stream().filter(PsiCodeBlock.class::isInstance).map(PsiCodeBlock.class::cast).findFirst().orElse(null);
        }
    }

    final class CodeBlockImpl extends CompositePsiElement implements PsiCodeBlock {
        private static final TokenSet NO_STATEMENTS = TokenSet.create(JavaTokenType.LBRACE, JavaTokenType.RBRACE, TokenType.ERROR_ELEMENT);

        CodeBlockImpl(IElementType type, PsiElementBase... children) {
            super(type, children);
        }

        @Override
        public boolean isEmpty() {
            return children().stream().allMatch(c -> NO_STATEMENTS.contains(c.getElementType()) || c instanceof PsiWhiteSpace || c instanceof PsiComment);
        }
    }
}
