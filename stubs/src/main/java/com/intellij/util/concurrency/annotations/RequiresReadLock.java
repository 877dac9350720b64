// Stand-in for the IntelliJ Platform (see README).
package com.intellij.util.concurrency.annotations;

public @interface RequiresReadLock {
}
