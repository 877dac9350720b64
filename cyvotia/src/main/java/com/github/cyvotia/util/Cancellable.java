package com.github.cyvotia.util;

/**
 * A request whose work can be given up.
 */
public interface Cancellable {
    /**
     * True once given up; this interface offers no way to cancel.
     */
    boolean isCancelled();
}
