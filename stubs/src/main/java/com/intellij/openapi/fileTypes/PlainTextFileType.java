// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.fileTypes;

public final class PlainTextFileType extends LanguageFileType implements PlainTextLikeFileType {
    public static final PlainTextFileType INSTANCE = new PlainTextFileType();

    private PlainTextFileType() {
        super(PlainTextLanguage.INSTANCE, "PLAIN_TEXT", "txt");
    }
}
