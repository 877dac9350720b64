/*
 * Python implementation of LanguageSupport for completions. It decides whether the caret sits at
 * the start of an empty block, supplies stop strings for multi-line completions, and finds where a
 * completed block ends. isEmptyBlockStart finds the leaf at the caret and may move it back onto a
 * docstring. It then walks up the parents to the nearest block element. findBlockEnd hands the
 * shared search in CopilotPsiUtil two callbacks: isValidBlock, which accepts a finished Python
 * block, and patchPythonBlock, which gives the block's end offset or -1.
 */
package com.github.cyvotia.lang.python;

import com.github.cyvotia.lang.CopilotPsiUtil;
import com.github.cyvotia.lang.LanguageSupport;
import com.github.cyvotia.openai.CopilotLanguage;
import com.github.cyvotia.util.Cancellable;
import com.github.cyvotia.util.CopilotStringUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.PythonFileType;
import com.jetbrains.python.PythonLanguage;
import com.jetbrains.python.psi.PyDocStringOwner;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyIndentUtil;
import com.jetbrains.python.psi.PyStatementList;
import com.jetbrains.python.psi.PyStatementListContainer;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PythonLanguageSupport implements LanguageSupport {
    private final static Logger LOG = Logger.getInstance(PythonLanguageSupport.class);

    /**
     * Compound statement element types whose extent may count as a completed block in
     * isValidBlock.
     */
    private final static TokenSet VALID_BLOCK_TYPES = TokenSet.create(
            PyElementTypes.CLASS_DECLARATION,
            PyElementTypes.FUNCTION_DECLARATION,
            PyElementTypes.TRY_EXCEPT_STATEMENT,
            PyElementTypes.TRY_PART,
            PyElementTypes.EXCEPT_PART,
            PyElementTypes.FINALLY_PART,
            PyElementTypes.IF_STATEMENT,
            PyElementTypes.IF_PART_IF,
            PyElementTypes.ELSE_PART,
            PyElementTypes.IF_PART_ELIF,
            PyElementTypes.FOR_STATEMENT,
            PyElementTypes.WHILE_STATEMENT,
            PyElementTypes.WITH_STATEMENT);
    /**
     * Block types that may also hold an empty-block caret; adding DOCSTRING lets a lone docstring
     * body count as empty.
     */
    private static final TokenSet VALID_EMPTY_BLOCK_TYPES = TokenSet.orSet(VALID_BLOCK_TYPES,
            TokenSet.create(
                    PyElementTypes.FUNCTION_DECLARATION,
                    PyTokenTypes.DOCSTRING));
    private static final TokenSet EMPTY_BLOCK_KEYWORDS = TokenSet.create(
            PyTokenTypes.DEF_KEYWORD, PyTokenTypes.CLASS_KEYWORD,

            PyTokenTypes.IF_KEYWORD,
            PyTokenTypes.ELIF_KEYWORD,
            PyTokenTypes.ELSE_KEYWORD,

            PyTokenTypes.FOR_KEYWORD,
            PyTokenTypes.WHILE_KEYWORD,

            PyTokenTypes.TRY_KEYWORD,
            PyTokenTypes.EXCEPT_KEYWORD,
            PyTokenTypes.FINALLY_KEYWORD,

            PyTokenTypes.WITH_KEYWORD);

    /**
     * Stop strings for multi-line completions: a newline followed by a top-level def, class or if,
     * or a blank line followed by a comment.
     */
    private static final String[] MULTILINE_STOPS = {
            "\ndef ", "\nclass ", "\nif ", "\n\n#"
    };

    @Override
    public boolean isAvailable(@NotNull PsiFile file) {
        return PythonLanguage.INSTANCE.isKindOf(file.getLanguage());
    }

    @Override
    public @NotNull CopilotLanguage getCopilotLanguage() {
        return CopilotLanguage.Python;
    }

    @Override
    @RequiresBackgroundThread
    @RequiresReadLock
    public boolean isEmptyBlockStart(@NotNull Project project, @NotNull PsiFile file, int caretOffset) {
        Document doc = file.getViewProvider().getDocument();
        // The PSI must match the document text, otherwise the caret offset would point at the
        // wrong leaf.
        assert doc != null && PsiDocumentManager.getInstance(project).isCommitted(doc) :
                "Document null or uncommitted: " + doc;

        if (!isAvailable(file)) {
            LOG.warn("unsupported language: " +
                    file.getLanguage()
            );
            return false;
        }

        int offset = caretOffset;
        // An offset equal to the text length is allowed because the caret may sit after the last
        // character.
        if (offset > file.getTextLength()) {
            LOG.warn("offset out of bounds");
            return false;
        }
        PsiElement leaf;
        // Nothing starts at the end-of-file offset, so the leaf holding the last character is
        // used.
        if (offset == file.getTextLength()) {
            leaf = file.findElementAt(offset - 1);
        } else {
            leaf = file.findElementAt(offset);
            // A leaf that starts exactly at the caret lies to the caret's right, so the leaf just
            // before the caret is used. For example, in "x:\n" with the caret at 2, the newline
            // leaf starts at 2, so the ":" leaf at 1 is taken instead.
            if (leaf != null && offset >= 1 && leaf.getTextRange().getStartOffset() >= offset) {
                leaf = file.findElementAt(offset - 1);
            }
        }
        if (leaf == null) {
            return false;
        }
        // The second argument is the caret's position inside the leaf. Checking stops unless the
        // helper reports the caret at a line end there.
        if (!CopilotPsiUtil.isAtEndOfLineLeaf(leaf, offset - leaf.getTextRange().getStartOffset(), true)) {
            return false;
        }
        if (CopilotPsiUtil.isWhitespace(leaf)) {
            String emptyLineIndent = CopilotStringUtil.trailingWhitespace(leaf.getText());
            // On an indented empty line, find the last non-whitespace leaf before it. If that leaf
            // is a docstring with the same indentation, treat the caret as if it sat right after
            // the docstring. For example, a blank line at the body indent under a function's only
            // docstring still counts as an empty block start.
            if (!emptyLineIndent.isEmpty()) {
                PsiElement prevLeaf = CopilotPsiUtil.leafsSkipBackwardsUntil(leaf, true, true, true, e -> !CopilotPsiUtil.isWhitespace(e));
                if (prevLeaf != null && CopilotPsiUtil.isMatching(prevLeaf, PyTokenTypes.DOCSTRING)) {
                    PsiElement docstringIndentLeaf = PsiTreeUtil.prevLeaf(prevLeaf);
                    if (docstringIndentLeaf != null) {
                        String docstringIndent = CopilotStringUtil.trailingWhitespace(docstringIndentLeaf.getText());
                        if (docstringIndent.equals(emptyLineIndent)) {
                            leaf = prevLeaf;
                        }
                    }
                }
            }
        }
        if (CopilotPsiUtil.isMatching(leaf, PyTokenTypes.DOCSTRING)) {
            PsiElement owner = PsiTreeUtil.findFirstParent(leaf,
                    true,
                    e -> e instanceof PyDocStringOwner);
            // A docstring that ends where its owner (function, class or module) ends is the
            // owner's whole body so far, so the block counts as empty.
            if (owner != null && owner.getTextRange().getEndOffset() == leaf.getTextRange().getEndOffset()) {
                return true;
            }
        }

        // Walk outward from the leaf and stop at the file, so the first enclosing block decides
        // the result.
        for (PsiElement parent = leaf.getParent(); parent != null && !(parent instanceof PsiFileSystemItem); parent = parent.getParent()) {
            IElementType parentType = PsiUtilCore.getElementType(parent);
            // A statement list with any text means the caret is inside a block that already has
            // code.
            if (parent instanceof PyStatementList && isNotEmptyElement(parent)) {
                return false;
            }
            if (VALID_EMPTY_BLOCK_TYPES.contains(parentType)) {
                // The first block-type ancestor decides: it is an empty block start only if its
                // statement list is missing or has zero length.
                if (parent instanceof PyStatementListContainer) {
                    PyStatementList body = ((PyStatementListContainer) parent).getStatementList();
                    if (isNotEmptyElement(body)) {
                        return false;
                    }
                }
                return true;
            }
        }
        // No block encloses the caret, for example at module level.
        return false;
    }

    /**
     * A statement list of zero text length is what the parser leaves for a block header with no
     * body yet.
     */
    private boolean isNotEmptyElement(PsiElement parent) {
        return parent.getTextLength() != 0;
    }

    @Override
    public @NotNull FileType getFileType() {
        return PythonFileType.INSTANCE;
    }

    @Override
    public @NotNull String[] getMultiLineStops() {
        return MULTILINE_STOPS;
    }

    @RequiresBackgroundThread
    @Override
    public @Nullable Integer findBlockEnd(@NotNull Project project, @NotNull Cancellable request, @NotNull String prefix, int prefixOffset, @NotNull String completion, boolean isEndOfStream) {
        LOG.trace("findBlockEnd");
        // The shared search finds the block in the prefix plus completion text and calls back into
        // isValidBlock and patchPythonBlock.
        return CopilotPsiUtil.findBlockEnd(project,
                request,
                PythonFileType.INSTANCE,
                prefix,
                prefixOffset,
                completion,
                isEndOfStream,
                this::isValidBlock,
                this::patchPythonBlock);
    }

    /**
     * Accepts an element as a finished block only if it is one of VALID_BLOCK_TYPES and the code
     * after it has dedented below the block's body. For example, a def at indent "" with a 4-space
     * indent setting expects "    " inside. A following leaf at column 0 closes it, while one at
     * column 4 may still belong to the body.
     */
    private boolean isValidBlock(@NotNull PsiElement element, boolean isEndOfStream) {
        if (!CopilotPsiUtil.isMatching(element, VALID_BLOCK_TYPES)) {
            return false;
        }
        String functionIndent = CopilotPyPsiUtil.getElementIndent(element);
        String expectedInnerIndent = functionIndent + PyIndentUtil.getIndentFromSettings(element.getContainingFile());

        PsiElement lastChild = element.getLastChild();
        PsiElement leafAfterLast = CopilotPyPsiUtil.getNextLeafSkippingWhitespace(lastChild);
        // At the end of the stream no more text can follow, so the type check alone is enough.
        if (isEndOfStream) {
            return true;
        }
        // With no following leaf, the block is not yet known to be closed.
        return leafAfterLast != null && CopilotPyPsiUtil.getElementIndent(leafAfterLast).length() < expectedInnerIndent.length();
    }

    private int patchPythonBlock(@NotNull PsiElement element) {
        if (element instanceof PyDocStringOwner) {
            PyStringLiteralExpression docstringExpression = ((PyDocStringOwner) element).getDocStringExpression();
            // A docstring that ends the element must be closed with triple quotes. For example, a
            // body ending in """Return x is rejected with -1.
            if (docstringExpression != null && element.getTextRange().getEndOffset() == docstringExpression.getTextRange().getEndOffset()) {
                if (!(docstringExpression.getText().endsWith("\"\"\"") || docstringExpression.getText().endsWith("'''"))) {
                    // incomplete docstring
                    return -1;
                }
            }
        }

        if (element instanceof PyFunction) {
            return patchFunctionBlock(element);
        }

        // Blocks other than functions are rejected if any parse error lies inside them. Otherwise
        // they end at their own end offset.
        if (PsiTreeUtil.hasErrorElements(element)) {
            return -1;
        } else {
            return element.getTextRange().getEndOffset();
        }
    }

    /**
     * Gives a function's end offset, extended over comments that follow the function and are
     * indented deeper than its def line. For example, with the def at column 0, a later "    #
     * done" is included, but a column-0 comment stops the scan. Returns -1 for a function with no
     * body and no such comments.
     */
    int patchFunctionBlock(@NotNull PsiElement anchor) {
        String functionIndent = CopilotPyPsiUtil.getElementIndent(anchor);

        PsiElement lastTrailingValid = null;
        PsiElement nextSibling = CopilotPyPsiUtil.getNextLeafSkippingWhitespace(anchor);
        // Only comments can extend the function. The first non-comment leaf ends the scan.
        while (nextSibling instanceof PsiComment) {
            String indent = CopilotPyPsiUtil.getElementIndent(nextSibling);
            if (indent.length() <= functionIndent.length()) {
                break;
            }
            lastTrailingValid = nextSibling;
            PsiElement candidate = PsiTreeUtil.nextLeaf(nextSibling, true);
            // Skip whitespace between consecutive comments so the next loop test sees the next
            // real leaf.
            while (candidate != null && CopilotPsiUtil.isWhitespace(candidate)) {
                candidate = PsiTreeUtil.nextLeaf(candidate, true);
            }
            nextSibling = candidate;
        }

        // An empty statement list means the def has no body yet, so there is no complete block.
        if (lastTrailingValid == null) {
            if (anchor instanceof PyStatementListContainer) {
                PyStatementList body = ((PyStatementListContainer) anchor).getStatementList();
                if (body.getTextRange().getLength() == 0) {
                    return -1;
                }
            }
        }
        return lastTrailingValid != null ? lastTrailingValid.getTextRange().getEndOffset() : anchor.getTextRange().getEndOffset();
    }
}
