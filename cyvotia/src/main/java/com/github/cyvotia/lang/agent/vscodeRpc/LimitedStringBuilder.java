/*
 * Keeps only the most recently appended characters, up to a fixed capacity, dropping the oldest
 * from the front as new text arrives. Every method locks on the instance.
 */
package com.github.cyvotia.lang.agent.vscodeRpc;

import javax.annotation.concurrent.ThreadSafe;

import org.jetbrains.annotations.NotNull;

@ThreadSafe
public class LimitedStringBuilder {
    private final int capacity;
    private final StringBuilder builder;

    public LimitedStringBuilder(int capacity) {
        this.capacity = capacity;
        builder = new StringBuilder();
    }

    public synchronized void append(@NotNull CharSequence chars) {
        int length = chars.length();
        if (length == 0)
            return;

        int builderLength = builder.length();
        // A negative excess is how many old characters must go. For example, capacity 10 with 8
        // held and 5 added gives -3, so the first 3 are deleted.
        int excess = capacity - builderLength - length;
        if (excess < 0 && builderLength > 0) {
            builder.delete(0, Math.min(builderLength, -excess));
        }

        if (length > capacity) {
            // truncate input to capacity
            builder.append(chars.subSequence(length - capacity, length));
        } else {
            builder.append(chars);
        }
    }

    public synchronized void clear() {
        builder.setLength(0);
    }

    @Override
    public synchronized String toString() {
        return builder.toString();
    }
}
