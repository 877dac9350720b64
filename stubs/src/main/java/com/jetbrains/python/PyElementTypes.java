// Stand-in for the IntelliJ Platform (see README).
package com.jetbrains.python;

import com.intellij.lang.ASTFactory;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.psi.PyDocStringOwner;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyStatementList;
import com.jetbrains.python.psi.PyStatementListContainer;
import com.jetbrains.python.psi.PyStringLiteralExpression;

public interface PyElementTypes {
    IElementType FUNCTION_DECLARATION = ASTFactory.compositeType("FUNCTION_DECLARATION", PythonLanguage.INSTANCE, FunctionImpl::new);
    IElementType CLASS_DECLARATION = ASTFactory.compositeType("CLASS_DECLARATION", PythonLanguage.INSTANCE, ClassImpl::new);
    IElementType STATEMENT_LIST = ASTFactory.compositeType("STATEMENT_LIST", PythonLanguage.INSTANCE, StatementListImpl::new);
    IElementType STRING_LITERAL_EXPRESSION = ASTFactory.compositeType("STRING_LITERAL_EXPRESSION", PythonLanguage.INSTANCE, StringImpl::new);
    IElementType TRY_PART = part("TRY_PART");
    IElementType EXCEPT_PART = part("EXCEPT_PART");
    IElementType FINALLY_PART = part("FINALLY_PART");
    IElementType IF_PART_IF = part("IF_PART_IF");
    IElementType IF_PART_ELIF = part("IF_PART_ELIF");
    IElementType ELSE_PART = part("ELSE_PART");
    IElementType WITH_STATEMENT = part("WITH_STATEMENT");
    IElementType TRY_EXCEPT_STATEMENT = type("TRY_EXCEPT_STATEMENT");
    IElementType IF_STATEMENT = type("IF_STATEMENT");
    IElementType FOR_STATEMENT = type("FOR_STATEMENT");
    IElementType WHILE_STATEMENT = type("WHILE_STATEMENT");
    IElementType PARAMETER_LIST = type("PARAMETER_LIST");
    IElementType EXPRESSION_STATEMENT = type("EXPRESSION_STATEMENT");
    IElementType PASS_STATEMENT = type("PASS_STATEMENT");

    /**
     * Every part gets ContainerImpl here; the platform builds a separate PSI class for each part
     * type.
     */
    private static IElementType part(String debugName) {
        return ASTFactory.compositeType(debugName, PythonLanguage.INSTANCE, ContainerImpl::new);
    }

    /**
     * Nodes of these types get no PSI class of their own here, unlike the platform's statement and
     * parameter list elements.
     */
    private static IElementType type(String debugName) {
        return new IElementType(debugName, PythonLanguage.INSTANCE);
    }

    /** A statement part (if, elif, else, try, …) or a with statement; the base of a function or class. */
    class ContainerImpl extends CompositePsiElement implements PyStatementListContainer {
        ContainerImpl(IElementType type, PsiElementBase... children) {
            super(type, children);
        }

        @Override
        public PyStatementList getStatementList() {
            return children().stream().filter(PyStatementList.class::isInstance).map(PyStatementList.class::cast).findFirst().orElseThrow();
        }

        public PyStringLiteralExpression getDocStringExpression() {
            PsiElement first = getStatementList().getFirstChild();
            while (first instanceof PsiWhiteSpace || first instanceof PsiComment) {
                first = first.getNextSibling();
            }
            boolean expression = first instanceof PsiElementBase e && e.getElementType() == EXPRESSION_STATEMENT;
            return expression && first.getFirstChild() instanceof PyStringLiteralExpression s ? s : null;
        }
    }

    final class FunctionImpl extends ContainerImpl implements PyFunction {
        FunctionImpl(IElementType type, PsiElementBase... children) {
            super(type, children);
        }
    }

    final class ClassImpl extends ContainerImpl implements PyDocStringOwner {
        ClassImpl(IElementType type, PsiElementBase... children) {
            super(type, children);
        }
    }

    final class StatementListImpl extends CompositePsiElement implements PyStatementList {
        StatementListImpl(IElementType type, PsiElementBase... children) {
            super(type, children);
        }
    }

    final class StringImpl extends CompositePsiElement implements PyStringLiteralExpression {
        StringImpl(IElementType type, PsiElementBase... children) {
            super(type, children);
        }
    }
}
