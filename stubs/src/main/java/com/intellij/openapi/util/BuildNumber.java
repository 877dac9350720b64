// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.util;

public final class BuildNumber {
}
