/*
 * Replays batches of virtual file system events to LSPManager after the platform applies them.
 * prepareChange keeps refresh, move and property-change events, keeps only the newest event for
 * each path, and wraps them in an LSPChangeApplier. afterVfsChange hands that list to a pooled
 * thread, which dispatches each event by type to close, change or reopen calls and then publishes
 * TOPIC_AFTER_VFS_CHANGE. Nothing is collected while LSPManager reports itself disabled.
 */
package com.github.cyvotia.lsp;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.AsyncFileListener;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import com.intellij.util.messages.Topic;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LSPAsyncFileChangesListener implements AsyncFileListener {

    /**
     * Subscribers are run once after every event in a batch has been handed to LSPManager.
     */
    public static Topic<Runnable> TOPIC_AFTER_VFS_CHANGE = Topic.create("afterVfsChange", Runnable.class);

    @Override
    public @Nullable LSPChangeApplier prepareChange(@NotNull List<? extends VFileEvent> events) {

        if (LSPManager.isDisabled()) {
            // A null applier tells the platform there is nothing to do after this batch.
            return null;
        }

        // Walking newest first and keeping the first event per path leaves only the latest event
        // for each file. For example, a refreshed change followed by a delete of the same path
        // yields just the delete.
        final List<? extends VFileEvent> refreshEvents = StreamEx.ofReversed(events)
            .filter(this::isSupportedEvent)
            .distinct(VFileEvent::getPath)
            .toList();

        return refreshEvents.isEmpty() ? null : new LSPChangeApplier(refreshEvents);
    }

    private boolean isSupportedEvent(@NotNull VFileEvent e) {
        // Content changes and deletions pass only when they come from a refresh, while moves and
        // property changes always pass.
        return e.isFromRefresh() ||
            e instanceof VFileMoveEvent ||
            e instanceof VFilePropertyChangeEvent;
    }

    @AllArgsConstructor
    @Data
    static class LSPChangeApplier implements AsyncFileListener.ChangeApplier {

        private final static Logger LOG = Logger.getInstance(LSPChangeApplier.class);

        private final List<? extends VFileEvent> refreshEvents;

        @Override
        public void afterVfsChange() {
            // Work is queued on a pooled thread, so afterVfsChange returns without waiting for any
            // LSP notification.
            ApplicationManager.getApplication().executeOnPooledThread(this::afterVfsChangeAsync);
        }

        void afterVfsChangeAsync() {
            LOG.debug("afterVfsChange:", refreshEvents.size());

            LSPManager manager = LSPManager.getInstance();

            for (VFileEvent event : refreshEvents) {
                handleEvent(manager, event);
            }

            // notify everything is done, now LSP server should be in sync with Intellij
            ApplicationManager.getApplication()
                .getMessageBus()
                .syncPublisher(TOPIC_AFTER_VFS_CHANGE)
                .run();
        }

        /**
         * Events of any other type fall through and are not forwarded.
         */
        private void handleEvent(@NotNull LSPManager manager, @NotNull VFileEvent event) {
            if (event instanceof VFileContentChangeEvent) {
                handleContentChangeEvent(manager, (VFileContentChangeEvent) event);
            } else if (event instanceof VFileDeleteEvent) {
                handleDeleteEvent(manager, (VFileDeleteEvent) event);
            } else if (event instanceof VFileMoveEvent) {
                handleMoveEvent(manager, (VFileMoveEvent) event);
            } else if (event instanceof VFilePropertyChangeEvent) {
                handlePropertyChangeEvent(manager, (VFilePropertyChangeEvent) event);
            }
        }

        private void handleDeleteEvent(@NotNull LSPManager manager, @NotNull VFileDeleteEvent event) {
            manager.notifyDidClose(event.getFile());
        }

        private void handleContentChangeEvent(@NotNull LSPManager manager, @NotNull VFileContentChangeEvent event) {
            manager.notifyDidChange(event.getFile());
        }

        /**
         * A move is sent as a close under the old path, then an open at the new location. The open
         * is skipped if the file is no longer valid or no project is guessed for it.
         */
        private void handleMoveEvent(@NotNull LSPManager manager, @NotNull VFileMoveEvent event) {
            VirtualFile file = event.getFile();
            manager.notifyDidClose(file, event.getOldPath());

            if (file.isValid()) {
                Project project = ProjectUtil.guessProjectForFile(file);
                if (project != null) {
                    manager.notifyDidOpen(project, file);
                }
            }
        }

        private void handlePropertyChangeEvent(@NotNull LSPManager manager, @NotNull VFilePropertyChangeEvent event) {
            // files renames trigger this event
            if (!"name".equals(event.getPropertyName())) return;

            VirtualFile file = event.getFile();
            manager.notifyDidClose(file, event.getOldPath());

            if (file.isValid()) {
                Project project = ProjectUtil.guessProjectForFile(file);
                if (project != null) {
                    manager.notifyDidOpen(project, file);
                }
            }
        }
    }

}
