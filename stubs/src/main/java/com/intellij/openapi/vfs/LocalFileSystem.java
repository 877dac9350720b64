// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.vfs;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Files on disk. The host's refresh finds files changed or deleted on disk; move and rename are made through it.
 * Each change goes to the vfs.asyncListener extensions: prepareChange before, afterVfsChange after it is made.
 */
public class LocalFileSystem extends VirtualFileSystem {
    private static final ExtensionPointName<AsyncFileListener> ASYNC_LISTENERS = new ExtensionPointName<>("com.intellij.vfs.asyncListener");

    private final Map<Path, LocalFile> files = new ConcurrentHashMap<>();

    public static @NotNull LocalFileSystem getInstance() {
        return ApplicationManager.getApplication().getService(LocalFileSystem.class);
    }

    @Override
    public @NotNull String getProtocol() {
        return "file";
    }

    public @Nullable VirtualFile findFileByPath(@NotNull String path) {
        Path absolute = Path.of(path).toAbsolutePath().normalize();
        return Files.exists(absolute) ? files.computeIfAbsent(absolute, LocalFile::new) : null;
    }

    /** Compares the known files with the disk and sends the changes found, as a refresh. */
    public synchronized void refresh() throws IOException {
        List<VFileEvent> events = new ArrayList<>();
        // Only files already looked up are checked, so a file created on disk gives no event here,
        // unlike IntelliJ's refresh, which reports created files.
        for (LocalFile file : files.values()) {
            if (!Files.exists(file.path)) {
                events.add(new VFileDeleteEvent(file, true));
            } else if (!Files.isDirectory(file.path) && file.contentHash != LocalFile.hash(file.path)) {
                events.add(new VFileContentChangeEvent(file, true));
            }
        }
        change(events, () -> {
            for (VFileEvent event : events) {
                LocalFile file = (LocalFile) event.getFile();
                if (event instanceof VFileDeleteEvent) {
                    file.valid = false;
                    files.remove(file.path);
                } else {
                    file.contentHash = LocalFile.hash(file.path);
                    FileDocumentManager.getInstance().reloadFromDisk(file);
                }
            }
        });
    }

    public synchronized void move(@NotNull VirtualFile file, @NotNull VirtualFile newParent) throws IOException {
        // No write action is required here; IntelliJ asserts write access before moving or
        // renaming a file.
        change(List.of(new VFileMoveEvent(file)), () -> relocate((LocalFile) file, Path.of(newParent.getPath()).resolve(file.getName())));
    }

    public synchronized void rename(@NotNull VirtualFile file, @NotNull String newName) throws IOException {
        change(List.of(new VFilePropertyChangeEvent(file, "name")), () -> relocate((LocalFile) file, ((LocalFile) file).path.resolveSibling(newName)));
    }

    private void relocate(LocalFile file, Path target) throws IOException {
        Files.move(file.path, target);
        files.remove(file.path);
        file.path = target;
        files.put(target, file);
    }

    private interface Change {
        void apply() throws IOException;
    }

    private static void change(List<VFileEvent> events, Change change) throws IOException {
        if (events.isEmpty()) {
            return;
        }
        List<AsyncFileListener.ChangeApplier> appliers = ASYNC_LISTENERS.getExtensionList().stream()
                .map(listener -> listener.prepareChange(events)).filter(Objects::nonNull).toList();
        // Only the async listeners hear the change; IntelliJ also publishes it to bulk listeners
        // on the VFS_CHANGES topic.
        appliers.forEach(AsyncFileListener.ChangeApplier::beforeVfsChange);
        change.apply();
        appliers.forEach(AsyncFileListener.ChangeApplier::afterVfsChange);
    }

    private static final class LocalFile extends VirtualFile {
        private volatile Path path;
        private volatile boolean valid = true;
        private volatile int contentHash;

        LocalFile(Path path) {
            this.path = path;
            this.contentHash = Files.isDirectory(path) ? 0 : hash(path);
        }

        static int hash(Path path) {
            try {
                return Arrays.hashCode(Files.readAllBytes(path));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public @NotNull String getName() {
            return path.getFileName().toString();
        }

        @Override
        public @NotNull String getPath() {
            // The platform's own separator shows here; IntelliJ's VirtualFile paths always use
            // forward slashes.
            return path.toString();
        }

        @Override
        public @NotNull VirtualFileSystem getFileSystem() {
            return getInstance();
        }

        @Override
        public boolean isValid() {
            return valid;
        }

        @Override
        public long getLength() {
            try {
                return valid && !Files.isDirectory(path) ? Files.size(path) : 0;
            } catch (IOException e) {
                return 0;
            }
        }

        @Override
        public byte @NotNull [] contentsToByteArray() throws IOException {
            return Files.readAllBytes(path);
        }
    }
}
