/*
 * Immutable value written to JSON as an object with one "languageId" string.
 */
package com.github.cyvotia.lang.agent.commands;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

@Value
public class Language {
    @SerializedName("languageId")
    @NotNull
    String languageId;
}
