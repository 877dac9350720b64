// Stand-in for the IntelliJ Platform (see README): only what the plug-in and the host need.
package com.intellij.openapi.fileTypes;

/** A file type whose files are edited as plain text. */
public interface PlainTextLikeFileType {
}
