/*
 * Immutable value holding an open document's URI, language id, version number and full text, which
 * Gson writes under the LSP field names given.
 */
package com.github.cyvotia.lang.agent.lsp.textDocument;

import com.github.cyvotia.lang.agent.lsp.VirtualFileUri;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import org.jetbrains.annotations.NotNull;

/**
 * Lombok's generated constructor takes its arguments in field order: uri, languageId, version,
 * text.
 */
@AllArgsConstructor
@Getter
@ToString
@EqualsAndHashCode
public final class TextDocumentItem {

	@SerializedName("uri")
	@NotNull
	private final VirtualFileUri uri;
	@SerializedName("languageId")
	@NotNull
	private final String languageId;
	@SerializedName("version")
	private final int version;
	@SerializedName("text")
	@NotNull
	private final String text;

}
