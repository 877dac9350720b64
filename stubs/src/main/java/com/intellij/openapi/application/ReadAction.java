// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.application;

import java.util.function.Supplier;

/** There is no read lock in the stand-in: the computation just runs. */
public final class ReadAction {
    private ReadAction() {
    }

    public static <T> T compute(Supplier<T> computation) {
        return computation.get();
    }
}
