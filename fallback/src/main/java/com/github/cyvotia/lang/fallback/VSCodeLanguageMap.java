package com.github.cyvotia.lang.fallback;

import com.intellij.lang.Language;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps IntelliJ language ids to the language ids of VS Code, which the agent uses.
 */
public final class VSCodeLanguageMap {
    /**
     * Keys are IntelliJ language ids and must match their exact case, as in "JAVA", "Python" and
     * "kotlin". Map.ofEntries fails at class load on a duplicate key. A language not listed maps
     * to null.
     */
    private static final Map<String, String> IDS = Map.ofEntries(
            Map.entry("TEXT", "plaintext"),
            Map.entry("JAVA", "java"),
            Map.entry("Python", "python"),
            Map.entry("kotlin", "kotlin"),
            Map.entry("Scala", "scala"),
            Map.entry("Groovy", "groovy"),
            Map.entry("JavaScript", "javascript"),
            Map.entry("TypeScript", "typescript"),
            Map.entry("TypeScript JSX", "typescriptreact"),
            Map.entry("HTML", "html"),
            Map.entry("CSS", "css"),
            Map.entry("JSON", "json"),
            Map.entry("XML", "xml"),
            Map.entry("yaml", "yaml"),
            Map.entry("Markdown", "markdown"),
            Map.entry("SQL", "sql"),
            Map.entry("go", "go"),
            Map.entry("Rust", "rust"),
            Map.entry("C#", "csharp"),
            Map.entry("ObjectiveC", "cpp"),
            Map.entry("PHP", "php"),
            Map.entry("ruby", "ruby"),
            Map.entry("Perl5", "perl"),
            Map.entry("Shell Script", "shellscript"),
            Map.entry("Dockerfile", "dockerfile"));

    /**
     * Script languages whose files start with a shebang line, by VS Code id.
     */
    private static final Map<String, String> SHEBANGS = Map.of(
            "python", "#!/usr/bin/env python3",
            "ruby", "#!/usr/bin/env ruby",
            "perl", "#!/usr/bin/env perl",
            "shellscript", "#!/usr/bin/env bash");

    /**
     * Static lookups only; never instantiated.
     */
    private VSCodeLanguageMap() {
    }

    /**
     * @return the VS Code id of the language, or null when VS Code has none for it
     */
    @Nullable
    public static String getId(@NotNull Language language) {
        // Only the language's own id is looked up. A dialect whose id is not listed gets null,
        // even when its base language is listed.
        return IDS.get(language.getID());
    }

    /**
     * @return the shebang line for a script language's VS Code id, or null
     */
    @Nullable
    public static String getShebang(@NotNull String vsCodeId) {
        // Keyed by the agent's language id, not the IntelliJ id. Returns null for languages
        // without an entry.
        return SHEBANGS.get(vsCodeId);
    }
}
