/*
 * Immutable set of client text-sync capability flags; each is a nullable Boolean, so an unset
 * capability stays null instead of becoming false, and Gson leaves null fields out by default.
 */
package com.github.cyvotia.lang.agent.lsp.textDocument;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import org.jetbrains.annotations.Nullable;

/**
 * Constructor arguments follow field order: dynamicRegistration, willSave, willSaveWaitUntil,
 * didSave.
 */
@AllArgsConstructor
@Getter
@ToString
@EqualsAndHashCode
public final class TextDocumentSyncClientCapabilities {

	@SerializedName("dynamicRegistration")
	@Nullable private final Boolean dynamicRegistration;
	@SerializedName("willSave")
	@Nullable private final Boolean willSave;
	@SerializedName("willSaveWaitUntil")
	@Nullable private final Boolean willSaveWaitUntil;
	@SerializedName("didSave")
	@Nullable private final Boolean didSave;

}
