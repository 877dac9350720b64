// Stand-in for the IntelliJ Platform (see README).
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.PsiFileImpl;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.testFramework.LightVirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/** There is no parser: a test registers what gives the tree IntelliJ's parser would give; else a file is one leaf. */
public class PsiFileFactory {
    private final Project project;
    private final Map<FileType, Function<CharSequence, PsiElementBase[]>> parsers = new ConcurrentHashMap<>();

    public PsiFileFactory(@NotNull Project project) {
        this.project = project;
    }

    public static @NotNull PsiFileFactory getInstance(@NotNull Project project) {
        return project.getService(PsiFileFactory.class);
    }

    /** The parser gives a text's top-level elements. */
    public void registerParser(@NotNull FileType fileType, @NotNull Function<CharSequence, PsiElementBase[]> parser) {
        parsers.put(fileType, parser);
    }

    public @NotNull PsiFile createFileFromText(@NotNull String name, @NotNull FileType fileType, @NotNull CharSequence text) {
        Language language = fileType instanceof LanguageFileType t ? t.getLanguage() : Language.ANY;
        PsiElementBase[] tree = parsers.containsKey(fileType) ? parsers.get(fileType).apply(text)
                : new PsiElementBase[]{new LeafPsiElement(new IElementType("TEXT", language), text)};
        PsiFile file = new PsiFileImpl(new FileViewProvider(PsiManager.getInstance(project), new LightVirtualFile(name, text)), fileType, tree);
        // The text check is the stub's own, so a registered parser whose leaves do not join back
        // into the input fails here rather than giving a wrong tree.
        if (!file.getText().contentEquals(text)) {
            throw new IllegalArgumentException("the tree is of another text: " + file.getText());
        }
        return file;
    }
}
