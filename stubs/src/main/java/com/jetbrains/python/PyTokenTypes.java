// Stand-in for the IntelliJ Platform (see README).
package com.jetbrains.python;

import com.intellij.lang.ASTFactory;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

public interface PyTokenTypes {
    IElementType END_OF_LINE_COMMENT = ASTFactory.leafType("END_OF_LINE_COMMENT", PythonLanguage.INSTANCE, TokenType.CommentImpl::new);
    IElementType DOCSTRING = type("DOCSTRING");
    IElementType IDENTIFIER = type("IDENTIFIER");
    IElementType LPAR = type("LPAR");
    IElementType RPAR = type("RPAR");
    IElementType COLON = type("COLON");
    IElementType DEF_KEYWORD = type("DEF_KEYWORD");
    IElementType CLASS_KEYWORD = type("CLASS_KEYWORD");
    IElementType PASS_KEYWORD = type("PASS_KEYWORD");
    IElementType IF_KEYWORD = type("IF_KEYWORD");
    IElementType ELIF_KEYWORD = type("ELIF_KEYWORD");
    IElementType ELSE_KEYWORD = type("ELSE_KEYWORD");
    IElementType FOR_KEYWORD = type("FOR_KEYWORD");
    IElementType WHILE_KEYWORD = type("WHILE_KEYWORD");
    IElementType TRY_KEYWORD = type("TRY_KEYWORD");
    IElementType EXCEPT_KEYWORD = type("EXCEPT_KEYWORD");
    IElementType FINALLY_KEYWORD = type("FINALLY_KEYWORD");
    IElementType WITH_KEYWORD = type("WITH_KEYWORD");

    /**
     * Plain IElementType here; the platform's Python tokens are PyElementType instances.
     */
    private static IElementType type(String debugName) {
        return new IElementType(debugName, PythonLanguage.INSTANCE);
    }
}
