/*
 * Empty holder for server capabilities; it declares no fields, so nothing is read.
 */
package com.github.cyvotia.lang.agent.lsp;

import lombok.Data;

@Data
public final class ServerCapabilities {}
