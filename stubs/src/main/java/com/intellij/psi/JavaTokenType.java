// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.tree.IElementType;

public interface JavaTokenType {
    IElementType END_OF_LINE_COMMENT = ASTFactory.leafType("END_OF_LINE_COMMENT", JavaLanguage.INSTANCE, TokenType.CommentImpl::new);
    IElementType IDENTIFIER = type("IDENTIFIER");
    IElementType CLASS_KEYWORD = type("CLASS_KEYWORD");
    IElementType INTERFACE_KEYWORD = type("INTERFACE_KEYWORD");
    IElementType RECORD_KEYWORD = type("RECORD_KEYWORD");
    IElementType VOID_KEYWORD = type("VOID_KEYWORD");
    IElementType INT_KEYWORD = type("INT_KEYWORD");
    IElementType RETURN_KEYWORD = type("RETURN_KEYWORD");
    IElementType LBRACE = type("LBRACE");
    IElementType RBRACE = type("RBRACE");
    IElementType LPARENTH = type("LPARENTH");
    IElementType RPARENTH = type("RPARENTH");
    IElementType SEMICOLON = type("SEMICOLON");

    private static IElementType type(String debugName) {
        return new IElementType(debugName, JavaLanguage.INSTANCE);
    }
}
