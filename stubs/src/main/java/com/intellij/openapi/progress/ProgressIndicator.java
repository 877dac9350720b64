// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.progress;

public interface ProgressIndicator {
}
