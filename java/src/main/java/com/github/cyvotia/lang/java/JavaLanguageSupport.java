/*
 * Supplies the Java rules for a code completion feature: whether the caret sits where a
 * still-empty block may start, and where a completed block ends. isEmptyBlockStart takes the leaf
 * at the caret and steps back over whitespace. It then walks up the PSI parents until a field,
 * record header, class, method or doc comment decides the answer, and otherwise falls back to the
 * keyword before the caret. findBlockEnd hands the work to CopilotPsiUtil.findBlockEnd and passes
 * isValidBlock and patchResultOffset as callbacks. isValidBlock uses isElementClosed for elements
 * with parse errors, and the token sets are fixed lookup tables shared by these methods.
 */
package com.github.cyvotia.lang.java;

import com.github.cyvotia.lang.CopilotPsiUtil;
import com.github.cyvotia.lang.LanguageSupport;
import com.github.cyvotia.openai.CopilotLanguage;
import com.github.cyvotia.util.Cancellable;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaDocTokenType;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiBinaryFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.impl.source.tree.JavaDocElementType;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaLanguageSupport implements LanguageSupport {
    private static final Logger LOG = Logger.getInstance(JavaLanguageSupport.class);

    /**
     * Element types that isValidBlock accepts as a complete block when the element has no parse
     * errors, covering comments, declarations, loops, lambdas and record headers.
     */
    private static final TokenSet BLOCK_TYPES = TokenSet.create(JavaDocElementType.DOC_COMMENT, JavaTokenType.END_OF_LINE_COMMENT,
            JavaElementType.CLASS, JavaElementType.ANONYMOUS_CLASS,
            JavaElementType.CODE_BLOCK, JavaElementType.METHOD, JavaElementType.ANNOTATION_METHOD,
            JavaElementType.CLASS_INITIALIZER, JavaElementType.FIELD, JavaElementType.FOR_STATEMENT,
            JavaElementType.FOREACH_STATEMENT, JavaElementType.WHILE_STATEMENT, JavaElementType.DO_WHILE_STATEMENT,
            JavaElementType.LAMBDA_EXPRESSION, JavaElementType.RECORD_HEADER);

    /**
     * Ancestor types that end the upward walk in isEmptyBlockStart; FIELD also sits in
     * NON_EMPTY_BLOCK_TYPES, which is checked first, so a field ancestor is handled there.
     */
    private static final TokenSet EMPTY_BLOCK_TYPES =
            TokenSet.create(JavaDocElementType.DOC_COMMENT, JavaElementType.CLASS, JavaElementType.FIELD, JavaElementType.METHOD);

    private static final TokenSet NON_EMPTY_BLOCK_TYPES =
            TokenSet.create(JavaElementType.FIELD, JavaElementType.RECORD_HEADER);

    /**
     * When no ancestor decides the case, a caret right after one of these keywords, such as
     * "class", still counts as an empty block start.
     */
    private static final TokenSet VALID_EMPTY_BLOCK_KEYWORD =
            TokenSet.create(JavaTokenType.CLASS_KEYWORD, JavaTokenType.INTERFACE_KEYWORD, JavaTokenType.RECORD_KEYWORD);

    /**
     * isElementClosed treats elements of these types as closed only when their last child is a
     * closing brace.
     */
    private static final TokenSet RBRACE_CLOSED_ELEMENTS =
            TokenSet.create(JavaElementType.CLASS, JavaElementType.ANONYMOUS_CLASS, JavaElementType.CLASS_INITIALIZER,
                    JavaElementType.BLOCK_STATEMENT, JavaElementType.CODE_BLOCK);

    /**
     * isElementClosed treats elements of these types as closed only when their last child is a
     * semicolon.
     */
    private static final TokenSet SEMICOLON_CLOSED_ELEMENTS =
            TokenSet.create(JavaElementType.FIELD, JavaElementType.LOCAL_VARIABLE);

    @Override
    public boolean isAvailable(@NotNull PsiFile file) {
        // Binary files are rejected even when their language matches, and isKindOf also accepts
        // languages derived from Java.
        return !(file instanceof PsiBinaryFile) && JavaLanguage.INSTANCE.isKindOf(file.getLanguage());
    }

    @NotNull
    @Override
    public FileType getFileType() {
        return JavaFileType.INSTANCE;
    }

    @NotNull
    @Override
    public CopilotLanguage getCopilotLanguage() {
        return CopilotLanguage.Java;
    }

    @Override
    public boolean isEmptyBlockStart(@NotNull Project project, @NotNull PsiFile file, int caretOffset) {
        Document doc = file.getViewProvider().getDocument();
        // The document must be committed so that the PSI tree matches the text at the caret
        // offset.
        assert doc != null && PsiDocumentManager.getInstance(project).isCommitted(doc) : "Document null or uncommitted: " + doc;
        if (!isAvailable(file)) {
            LOG.warn("unsupported language: " + file.getLanguage());
            return false;
        }
        int offset = caretOffset;
        if (offset > file.getTextLength()) {
            LOG.warn("offset out of bounds");
            return false;
        }
        // a caret at the very end of the file has no element after it, look at the last one instead
        if (offset == file.getTextLength()) {
            // For example, with a file length of 10 and the caret at 10, the leaf is looked up at
            // offset 9.
            offset--;
        }
        PsiElement leaf = file.findElementAt(offset);
        if (leaf == null) {
            return false;
        }
        // The offset inside the leaf comes from the original caretOffset, so for a leaf spanning 5
        // to 10 with the caret at 10 it is 5, the leaf's full length.
        if (!CopilotPsiUtil.isAtEndOfLineLeaf(leaf, caretOffset - leaf.getTextRange().getStartOffset(), true)) {
            return false;
        }
        // When the caret sits in whitespace, the decision rests on the last real token before it.
        PsiElement prevNonWhitespaceLeaf = CopilotPsiUtil.isWhitespace(leaf)
                ? CopilotPsiUtil.prevNonWhitespaceLeaf(leaf) : leaf;

        // For whitespace lying directly under the file, the lookup is retried through the overload
        // with the flag set to true.
        if (prevNonWhitespaceLeaf == null && leaf.getParent() instanceof PsiFile) {
            prevNonWhitespaceLeaf = CopilotPsiUtil.prevNonWhitespaceLeaf(leaf, true);
        }

        if (prevNonWhitespaceLeaf == null) {
            // Falls back to the leaf itself so that the walk below always has a starting element.
            prevNonWhitespaceLeaf = leaf;
        }

        // The walk stops at the file, so only elements inside it are checked, and the first
        // matching ancestor decides the result.
        for (PsiElement parent = prevNonWhitespaceLeaf.getParent();
             parent != null && !(parent instanceof PsiFileSystemItem);
             parent = parent.getParent()) {

            IElementType parentType = PsiUtilCore.getElementType(parent);
            if (NON_EMPTY_BLOCK_TYPES.contains(parentType)) {
                if (JavaElementType.FIELD.equals(parentType)) {
                    // Inside a field, only a caret right after its terminating semicolon counts;
                    // inside a record header the answer is always false.
                    return CopilotPsiUtil.isMatching(prevNonWhitespaceLeaf, JavaTokenType.SEMICOLON);
                }
                return false;
            }

            if (EMPTY_BLOCK_TYPES.contains(parentType)) {
                if (JavaElementType.CLASS.equals(parentType)) {
                    return isEmptyClass(parent, caretOffset);
                }
                if (JavaElementType.METHOD.equals(parentType)) {
                    return isEmptyMethod(parent);
                }
                // A doc comment ancestor always counts as an empty block start.
                return true;
            }
        }

        if (VALID_EMPTY_BLOCK_KEYWORD.contains(PsiUtilCore.getElementType(prevNonWhitespaceLeaf))) {
            return true;
        }
        return false;
    }

    /**
     * A class missing either brace counts as empty, and otherwise the result is true unless the
     * caret is at or after the end of the closing brace; for example, with the brace ending at 40,
     * a caret at 40 gives false and 39 gives true.
     */
    private boolean isEmptyClass(@NotNull PsiElement element, int offset) {
        PsiClass cls = (PsiClass) element;
        PsiElement lBrace = cls.getLBrace();
        PsiElement rBrace = cls.getRBrace();
        if (lBrace == null || rBrace == null) {
            return true;
        }
        if (offset >= rBrace.getTextRange().getEndOffset()) {
            return false;
        }
        return true;
    }

    /**
     * A method with no body, or with an empty body, counts as empty.
     */
    private boolean isEmptyMethod(@NotNull PsiElement element) {
        PsiMethod method = (PsiMethod) element;
        PsiCodeBlock body = method.getBody();
        return body == null || body.isEmpty();
    }

    /**
     * Must run off the UI thread, and passes the Java file type and this class's two callbacks,
     * returning whatever the shared helper returns.
     */
    @RequiresBackgroundThread
    @Override
    public @Nullable Integer findBlockEnd(@NotNull Project project,
                                          @NotNull Cancellable request,
                                          @NotNull String prefix,
                                          int prefixOffset,
                                          @NotNull String completion,
                                          boolean isEndOfStream) {
        return CopilotPsiUtil.findBlockEnd(project, request, JavaFileType.INSTANCE, prefix, prefixOffset,
                completion, isEndOfStream, this::isValidBlock, this::patchResultOffset);
    }

    /**
     * An element with parse errors is accepted only if it is closed, an error-free doc comment
     * must end with its closing token, and any other element must have a type in BLOCK_TYPES.
     */
    private boolean isValidBlock(@NotNull PsiElement element, boolean endOfStream) {
        if (PsiTreeUtil.hasErrorElements(element)) {
            return isElementClosed(element);
        }
        if (element instanceof PsiDocComment) {
            PsiElement last = element.getLastChild();
            return (last != null && CopilotPsiUtil.isMatching(last, JavaDocTokenType.DOC_COMMENT_END));
        }
        return CopilotPsiUtil.isMatching(element, BLOCK_TYPES);
    }

    /**
     * The block end is the element's own end offset, with no adjustment.
     */
    private int patchResultOffset(@NotNull PsiElement element) {
        return element.getTextRange().getEndOffset();
    }

    /**
     * Elements with no children, and elements of types outside the two closing sets, are never
     * treated as closed.
     */
    private boolean isElementClosed(@NotNull PsiElement element) {
        PsiElement last = element.getLastChild();
        if (last == null) {
            return false;
        }
        if (CopilotPsiUtil.isMatching(element, RBRACE_CLOSED_ELEMENTS)) {
            return CopilotPsiUtil.isMatching(last, JavaTokenType.RBRACE);
        }
        if (CopilotPsiUtil.isMatching(element, SEMICOLON_CLOSED_ELEMENTS)) {
            return CopilotPsiUtil.isMatching(last, JavaTokenType.SEMICOLON);
        }
        return false;
    }
}
