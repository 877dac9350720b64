// Stand-in for the IntelliJ Platform (see README): only what the plug-in and the host need.
package com.intellij.openapi.fileTypes;

public final class PlainTextFileType extends LanguageFileType implements PlainTextLikeFileType {
    public static final PlainTextFileType INSTANCE = new PlainTextFileType();

    private PlainTextFileType() {
        super(PlainTextLanguage.INSTANCE, "PLAIN_TEXT", "txt");
    }
}
