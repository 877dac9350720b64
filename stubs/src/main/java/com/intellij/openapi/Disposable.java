// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi;

public interface Disposable {
    void dispose();
}
