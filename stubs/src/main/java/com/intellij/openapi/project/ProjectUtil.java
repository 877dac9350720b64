// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.project;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectUtil {
    private ProjectUtil() {
    }

    public static @Nullable VirtualFile guessProjectDir(@NotNull Project project) {
        return project.getBaseDir();
    }

    /** The open project whose folder or module content roots hold the file. */
    public static @Nullable Project guessProjectForContentFile(@NotNull VirtualFile file) {
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            if (isUnder(file, project.getBaseDir())) {
                return project;
            }
            for (Module module : project.getModules()) {
                for (VirtualFile root : module.getContentRoots()) {
                    if (isUnder(file, root)) {
                        return project;
                    }
                }
            }
        }
        return null;
    }

    public static @Nullable Project guessProjectForFile(@NotNull VirtualFile file) {
        return guessProjectForContentFile(file);
    }

    private static boolean isUnder(VirtualFile file, VirtualFile dir) {
        // A path-prefix test only here; the platform asks each project's file index, which also
        // leaves out excluded folders.
        return file.getPath().startsWith(dir.getPath() + "/");
    }
}
