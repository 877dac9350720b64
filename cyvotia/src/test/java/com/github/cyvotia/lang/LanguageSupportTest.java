/*
 * Tests the language and prompt supports against hand-built PSI trees. Each tree is made from
 * small factories (n for composite nodes, l for leaves, w for whitespace) and registered as the
 * parse result for its file type. The file text is the concatenation of the leaves, so every
 * offset in an assertion is an index into that text. The tests cover empty-block detection, where
 * findBlockEnd cuts a completion, the comment markers of a prompt, and function lookup with its
 * range and next sibling.
 */
package com.github.cyvotia.lang;

import static com.intellij.psi.JavaTokenType.*;
import static com.intellij.psi.impl.source.tree.JavaElementType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.github.cyvotia.TestHost;
import com.github.cyvotia.lang.fallback.VSCodeLanguageMap;
import com.github.cyvotia.lang.prompt.PromptLanguageSupport;
import com.github.cyvotia.openai.CopilotLanguage;
import com.github.cyvotia.request.BlockMode;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.lang.ASTFactory;
import com.intellij.lang.Commenter;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageCommenters;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.testFramework.LightVirtualFile;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.PythonFileType;
import com.jetbrains.python.PythonLanguage;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** The supports, found as the completion engine finds them, answering from the trees IntelliJ's parser gives. */
class LanguageSupportTest {
    /**
     * Static fields initialize in order, so the project, and with it the application, exists
     * before support() looks up any file.
     */
    private static final Project PROJECT = TestHost.openProject();
    /**
     * Each support is the first one in the extension list that accepts an empty in-memory file of
     * that name.
     */
    private static final LanguageSupport JAVA = support("A.java");
    private static final LanguageSupport PYTHON = support("a.py");
    /**
     * The fallback is the first prompt support that accepts CopilotLanguage.Unknown.
     */
    private static final PromptLanguageSupport FALLBACK = prompt(CopilotLanguage.Unknown);
    /**
     * Both prefixes end on an indented empty line and serve as the text before the caret;
     * CLASS_START is 14 characters long and DEF is 13.
     */
    private static final String CLASS_START = "class A {\n    ";
    private static final String DEF = "def f():\n    ";

    /**
     * The record's accessors share the names of Commenter's getters and serve as them; null means
     * the language has no comment of that kind.
     */
    record TestCommenter(String getLineCommentPrefix, String getBlockCommentPrefix, String getBlockCommentSuffix) implements Commenter {
    }

    private static LanguageSupport support(PsiFile file) {
        // orElseThrow fails the test with NoSuchElementException when no support accepts the file.
        return LanguageSupport.EP.getExtensionList().stream().filter(s -> s.isAvailable(file)).findFirst().orElseThrow();
    }

    private static LanguageSupport support(String fileName) {
        // Only the file name varies between these lookups; the text is empty.
        return support(PsiManager.getInstance(PROJECT).findFile(new LightVirtualFile(fileName, "")));
    }

    private static PromptLanguageSupport prompt(CopilotLanguage language) {
        return PromptLanguageSupport.EP.getExtensionList().stream().filter(s -> s.isAvailable(language)).findFirst().orElseThrow();
    }

    private static PromptLanguageSupport prompt(PsiFile file) {
        // Goes from the file to its CopilotLanguage through its LanguageSupport, then to the
        // prompt support for that language.
        return prompt(support(file).getCopilotLanguage());
    }

    private static void parse(FileType type, Supplier<PsiElementBase[]> tree) {
        // The lambda ignores the text it gets and always returns the given tree. findBlockEnd
        // tests register their tree first, so that it matches prefix plus completion.
        PsiFileFactory.getInstance(PROJECT).registerParser(type, text -> tree.get());
    }

    private static PsiFile file(FileType type, PsiElementBase... tree) {
        parse(type, () -> tree);
        // Rebuilding the text from the leaves keeps text and tree in step, so indexOf offsets land
        // on real elements.
        String text = Arrays.stream(tree).map(PsiElementBase::getText).reduce("", String::concat);
        return PsiFileFactory.getInstance(PROJECT).createFileFromText("a." + type.getDefaultExtension(), type, text);
    }

    private static PsiElementBase n(IElementType type, Object... children) {
        // Children may be nested Object arrays; flat spreads them out in order.
        return ASTFactory.composite(type, flat(children));
    }

    private static PsiElementBase l(IElementType type, String text) {
        return ASTFactory.leaf(type, text);
    }

    private static PsiElementBase w(String text) {
        return l(TokenType.WHITE_SPACE, text);
    }

    private static PsiElementBase[] flat(Object... parts) {
        // Flattens arrays recursively; any other part must be a PsiElementBase, or the cast throws
        // ClassCastException.
        return Arrays.stream(parts).flatMap(p -> p instanceof Object[] a ? Arrays.stream(flat(a)) : Stream.of((PsiElementBase) p))
                .toArray(PsiElementBase[]::new);
    }

    /** class A { */
    private static Object[] classStart() {
        // Returns bare leaves with no CLASS node, so javaClass and the unclosed-method test can
        // each wrap them in their own CLASS composite.
        return new Object[]{l(CLASS_KEYWORD, "class"), w(" "), l(IDENTIFIER, "A"), w(" "), l(LBRACE, "{")};
    }

    private static PsiElementBase javaClass(Object... members) {
        // Text is "class A {" followed by the members and "}".
        return n(CLASS, classStart(), members, l(RBRACE, "}"));
    }

    /** void name() */
    private static Object[] methodStart(String name) {
        // For "f" the text is "void f() ", 9 characters including the trailing space before the
        // body.
        return new Object[]{n(TYPE, l(VOID_KEYWORD, "void")), w(" "), l(IDENTIFIER, name), n(PARAMETER_LIST, l(LPARENTH, "("),
                l(RPARENTH, ")")), w(" ")};
    }

    private static PsiElementBase method(String name, Object... statements) {
        // With no statements the text is "void f() {}".
        return n(METHOD, methodStart(name), n(CODE_BLOCK, l(LBRACE, "{"), statements, l(RBRACE, "}")));
    }

    private static PsiElementBase returnStatement(Object... semicolon) {
        // The semicolon is optional so that a test can build a bare "return" ending in an error
        // element.
        return n(RETURN_STATEMENT, l(RETURN_KEYWORD, "return"), semicolon);
    }

    /** def name():\n    statements */
    private static PsiElementBase def(String name, Object... statements) {
        // The newline and indent sit outside STATEMENT_LIST, so the list starts at the first
        // statement.
        return n(PyElementTypes.FUNCTION_DECLARATION, l(PyTokenTypes.DEF_KEYWORD, "def"), w(" "), l(PyTokenTypes.IDENTIFIER, name),
                n(PyElementTypes.PARAMETER_LIST, l(PyTokenTypes.LPAR, "("), l(PyTokenTypes.RPAR, ")")), l(PyTokenTypes.COLON, ":"),
                w("\n    "), n(PyElementTypes.STATEMENT_LIST, statements));
    }

    private static PsiElementBase pass() {
        return n(PyElementTypes.PASS_STATEMENT, l(PyTokenTypes.PASS_KEYWORD, "pass"));
    }

    private static PsiElementBase docstring(String text) {
        // The docstring leaf is nested the same way a parsed docstring is: inside a string literal
        // inside an expression statement.
        return n(PyElementTypes.EXPRESSION_STATEMENT, n(PyElementTypes.STRING_LITERAL_EXPRESSION, l(PyTokenTypes.DOCSTRING, text)));
    }

    private static PsiElementBase comment(String text) {
        return l(PyTokenTypes.END_OF_LINE_COMMENT, text);
    }

    /** class A {\n    void f() {\n        \n    }\n} */
    private static PsiFile emptyMethod() {
        // Text "class A {\n    void f() {\n        \n    }\n}", 41 characters long.
        return file(JavaFileType.INSTANCE, javaClass(w("\n    "), method("f", w("\n        \n    ")), w("\n")));
    }

    @Test
    void javaMethodIsAnEmptyBlockUntilItHasAStatement() {
        PsiFile empty = emptyMethod();
        // indexOf gives 33, the end of the body's blank 8-space line; in the second tree the same
        // spot follows "return;", so it is no empty block start.
        assertTrue(support(empty).isEmptyBlockStart(PROJECT, empty, empty.getText().indexOf("\n    }")));
        PsiFile full = file(JavaFileType.INSTANCE, javaClass(w("\n    "),
                method("f", w("\n        "), returnStatement(l(SEMICOLON, ";")), w("\n        \n    ")), w("\n")));
        assertFalse(support(full).isEmptyBlockStart(PROJECT, full, full.getText().indexOf("\n    }")));
    }

    @Test
    void javaCaretBeforeTheEndOfItsLineIsNoEmptyBlockStart() {
        PsiFile file = emptyMethod();
        // Offset 23 is just before f's "{", with text still following on that line.
        assertFalse(support(file).isEmptyBlockStart(PROJECT, file, file.getText().indexOf("{\n        ")));
    }

    @Test
    void javaClassIsAnEmptyBlockBetweenItsMembersButNotAfterIt() {
        // Text "class A {\n    void f() { return; }\n    \n}\n", 42 characters; the method's body
        // already has a statement.
        PsiFile file = file(JavaFileType.INSTANCE, javaClass(w("\n    "),
                method("f", w(" "), returnStatement(l(SEMICOLON, ";")), w(" ")), w("\n    \n")), w("\n"));
        // Offset 39 is the end of the blank 4-space line inside the class, below the method.
        assertTrue(support(file).isEmptyBlockStart(PROJECT, file, file.getText().indexOf("\n}")));
        // Offset 42, after "}\n", is outside every block.
        assertFalse(support(file).isEmptyBlockStart(PROJECT, file, file.getTextLength()));
    }

    @Test
    void pythonFunctionIsAnEmptyBlockAfterItsDocstringOnly() {
        // Text is 29 characters long; the caret ends an indented line after a blank line that
        // follows the docstring, with no statement yet.
        PsiFile empty = file(PythonFileType.INSTANCE, def("f", docstring("\"\"\"Doc.\"\"\"")), w("\n\n    "));
        assertTrue(support(empty).isEmptyBlockStart(PROJECT, empty, empty.getTextLength()));
        PsiFile full = file(PythonFileType.INSTANCE, def("f", docstring("\"\"\"Doc.\"\"\""), w("\n    \n    "), pass()));
        // Offset 28 is the end of the blank line between the docstring and "pass".
        assertFalse(support(full).isEmptyBlockStart(PROJECT, full, full.getText().indexOf("\n    pass")));
    }

    @Test
    void pythonFunctionAtTheEndOfTheFileIsAnEmptyBlock() {
        // The STATEMENT_LIST has no children and nothing follows it, so the text is "def f():" and
        // the caret is at 8, the end of the file.
        PsiFile file = file(PythonFileType.INSTANCE, n(PyElementTypes.FUNCTION_DECLARATION, l(PyTokenTypes.DEF_KEYWORD, "def"), w(" "),
                l(PyTokenTypes.IDENTIFIER, "f"), n(PyElementTypes.PARAMETER_LIST, l(PyTokenTypes.LPAR, "("), l(PyTokenTypes.RPAR, ")")),
                l(PyTokenTypes.COLON, ":"), n(PyElementTypes.STATEMENT_LIST)));
        assertTrue(support(file).isEmptyBlockStart(PROJECT, file, file.getTextLength()));
    }

    @Test
    void javaBlockEndsAfterTheFirstCompleteBlock() {
        // The tree's text equals CLASS_START plus the completion below, so the support sees
        // exactly this parse.
        parse(JavaFileType.INSTANCE, () -> flat(javaClass(w("\n    "), method("f"), w("\n    "), method("g"), w("\n"))));
        String completion = "void f() {}\n    void g() {}\n}";
        // 11 is the length of "void f() {}", so the completion stops right after f's closing
        // brace, before g.
        assertEquals(11, JAVA.findBlockEnd(PROJECT, () -> false, CLASS_START, CLASS_START.length(), completion, false));
        // When the cancellation check answers true, findBlockEnd gives up with null.
        assertNull(JAVA.findBlockEnd(PROJECT, () -> true, CLASS_START, CLASS_START.length(), completion, false));
    }

    @Test
    void javaBlockWithErrorsEndsOnlyOnceClosed() {
        // The return statement lacks its semicolon, so the method body holds an error element.
        parse(JavaFileType.INSTANCE, () -> flat(javaClass(w("\n    "),
                method("f", w("\n        "), returnStatement(n(TokenType.ERROR_ELEMENT)), w("\n    ")), w("\n"))));
        String prefix = CLASS_START + "void f() {\n        ";
        // 12 is the length of "return\n    }"; the block ends at f's closing brace despite the
        // error inside it.
        assertEquals(12, JAVA.findBlockEnd(PROJECT, () -> false, prefix, prefix.length(), "return\n    }\n}", false));

        // The body's brace is never closed, and errors follow both the body and the class.
        parse(JavaFileType.INSTANCE, () -> flat(n(CLASS, classStart(), w("\n    "),
                n(METHOD, methodStart("f"), n(CODE_BLOCK, l(LBRACE, "{"), n(TokenType.ERROR_ELEMENT))), n(TokenType.ERROR_ELEMENT))));
        // The open block has no end, so the result is null.
        assertNull(JAVA.findBlockEnd(PROJECT, () -> false, CLASS_START, CLASS_START.length(), "void f() {", false));
    }

    @Test
    void pythonBlockEndsAtTheNextLineOutsideIt() {
        parse(PythonFileType.INSTANCE, () -> flat(def("f", pass()), w("\n"), def("g", pass()), w("\n")));
        // 4 is the length of "pass"; the cut comes before the newline that leads to "def g" at
        // column 0.
        assertEquals(4, PYTHON.findBlockEnd(PROJECT, () -> false, DEF, DEF.length(), "pass\ndef g():\n    pass\n", false));
    }

    @Test
    void pythonBlockWithItsTrailingCommentEndsWithTheStream() {
        parse(PythonFileType.INSTANCE, () -> flat(def("f", pass()), w("\n    "), comment("# done"), w("\n")));
        // The indented comment still belongs to f's block; with the last argument false no end is
        // given.
        assertNull(PYTHON.findBlockEnd(PROJECT, () -> false, DEF, DEF.length(), "pass\n    # done\n", false));
        // With true, the block ends at 15, after "pass\n    # done" and before the final newline
        // of the 16-character completion.
        assertEquals(15, PYTHON.findBlockEnd(PROJECT, () -> false, DEF, DEF.length(), "pass\n    # done\n", true));
    }

    @Test
    void pythonFunctionWithAnUnclosedDocstringHasNoEnd() {
        parse(PythonFileType.INSTANCE, () -> flat(def("f", docstring("\"\"\"Doc."))));
        // Even with the last argument true, the unclosed docstring yields no end.
        assertNull(PYTHON.findBlockEnd(PROJECT, () -> false, DEF, DEF.length(), "\"\"\"Doc.", true));
    }

    private static List<String> markers(PromptLanguageSupport support, Language language, String path) {
        // Returns the language marker and the path marker; the LanguageInfo's id comes from
        // VSCodeLanguageMap.
        return List.of(support.getLanguageMarker(new LanguageInfo(language, VSCodeLanguageMap.getId(language))),
                support.getPathMarker(language, path));
    }

    private static Language language(String id, Commenter... commenters) {
        // Language's constructor is protected, hence the anonymous subclass; each call makes a new
        // language with the given id.
        Language language = new Language(id) {
        };
        // The commenters are attached explicitly to this new language only.
        Arrays.stream(commenters).forEach(c -> LanguageCommenters.INSTANCE.addExplicitExtension(language, c));
        return language;
    }

    @Test
    void javaMarkersAndBlockMode() {
        PromptLanguageSupport java = prompt(JAVA.getCopilotLanguage());
        assertEquals(List.of("// Language: java", "// Path: src/A.java"), markers(java, JavaLanguage.INSTANCE, "src/A.java"));
        assertEquals(BlockMode.Parsing, java.getBlockMode());
    }

    @Test
    void pythonMarkers() {
        PromptLanguageSupport python = prompt(PYTHON.getCopilotLanguage());
        // For Python the language marker is a shebang line, and the path marker uses "#".
        assertEquals(List.of("#!/usr/bin/env python3", "# Path: a.py"), markers(python, PythonLanguage.INSTANCE, "a.py"));
    }

    @Test
    void fallbackCommentsWithTheLineCommenterFirst() {
        Language go = language("go", new TestCommenter("//", "/*", "*/"));
        // When a language has both kinds of comment, the line prefix is used for both markers.
        assertEquals(List.of("// Language: go", "// Path: main.go"), markers(FALLBACK, go, "main.go"));
    }

    @Test
    void fallbackCommentsWithTheBlockCommenter() {
        Language css = language("CSS", new TestCommenter(null, "/*", "*/"));
        // With no line prefix, the block pair wraps each marker; id "CSS" shows as "css".
        assertEquals(List.of("/* Language: css */", "/* Path: a.css */"), markers(FALLBACK, css, "a.css"));
    }

    @Test
    void fallbackHasNoMarkersWithoutCommenter() {
        // With no commenter at all, both markers are empty strings.
        assertEquals(List.of("", ""), markers(FALLBACK, language("JSON"), "a.json"));
    }

    @Test
    void fallbackGivesAScriptItsShebang() {
        Language shell = language("Shell Script", new TestCommenter("#", null, null));
        // For id "Shell Script" the language marker is a bash shebang, and the path marker uses
        // the "#" line prefix.
        assertEquals(List.of("#!/usr/bin/env bash", "# Path: run.sh"), markers(FALLBACK, shell, "run.sh"));
    }

    @Test
    void plainTextHasNoLanguageMarkerEvenWithACommenter() {
        Commenter commenter = new TestCommenter("#", null, null);
        // The commenter is added to the shared PlainTextLanguage, so the finally block removes it
        // before other tests run.
        LanguageCommenters.INSTANCE.addExplicitExtension(PlainTextLanguage.INSTANCE, commenter);
        try {
            PromptLanguageSupport text = prompt(support("notes.txt").getCopilotLanguage());
            // The language marker stays empty even though a commenter exists; the path marker
            // still uses "#".
            assertEquals(List.of("", "# Path: notes.txt"), markers(text, PlainTextLanguage.INSTANCE, "notes.txt"));
        } finally {
            LanguageCommenters.INSTANCE.removeExplicitExtension(PlainTextLanguage.INSTANCE, commenter);
        }
    }

    @Test
    void javaMethodAtAnOffsetAndTheNextOne() {
        PsiFile file = file(JavaFileType.INSTANCE, javaClass(w("\n    "), method("f"), w("\n    "),
                l(END_OF_LINE_COMMENT, "// g"), w("\n    "), method("g"), w("\n")));
        // The offset of "{}" is inside f's body, so f is its parent function.
        PsiElement f = prompt(file).findParentFunction(file, file.getText().indexOf("{}"));
        assertEquals("void f() {}", f.getText());
        // The next sibling function skips the "// g" comment between the two methods and gives g.
        assertEquals("void g() {}", prompt(file).findNextSiblingFunction(f).getText());
    }

    @Test
    void pythonFunctionOwnsTheCommentsRightAboveIt() {
        // Text offsets: "# about f" at 10, f's "pass" at 33, the newline before "# about g" at 37;
        // a blank line separates "# header" from the rest.
        PsiFile file = file(PythonFileType.INSTANCE, comment("# header"), w("\n\n"), comment("# about f"), w("\n"), def("f", pass()),
                w("\n"), comment("# about g"), w("\n"), def("g", pass()), w("\n"));
        String text = file.getText();
        PromptLanguageSupport python = prompt(file);
        PsiElement f = python.findParentFunction(file, text.indexOf("pass"));
        // The element found is the def alone, without the comment above it.
        assertEquals("def f():\n    pass", f.getText());
        // The comment directly above f, at offset 12, resolves to f.
        assertSame(f, python.findParentFunction(file, text.indexOf("about f")));
        // "# header" is cut off from f by a blank line, so it belongs to no function.
        assertNull(python.findParentFunction(file, text.indexOf("header")));
        // The range runs from 10 to 37, covering f's comment and body but not the newline before
        // g's comment.
        assertEquals(TextRange.create(text.indexOf("# about f"), text.indexOf("\n# about g")), python.findFunctionRange(f));
        assertEquals("def g():\n    pass", python.findNextSiblingFunction(f).getText());
    }
}
