// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.newvfs.events.VFileEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AsyncFileListener {
    @Nullable ChangeApplier prepareChange(@NotNull List<? extends VFileEvent> events);

    interface ChangeApplier {
        default void beforeVfsChange() {
        }

        default void afterVfsChange() {
        }
    }
}
