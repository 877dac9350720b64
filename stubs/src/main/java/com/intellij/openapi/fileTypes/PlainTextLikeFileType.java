// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.fileTypes;

/** A file type whose files are edited as plain text. */
public interface PlainTextLikeFileType {
}
