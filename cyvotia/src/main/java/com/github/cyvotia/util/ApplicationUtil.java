package com.github.cyvotia.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

public final class ApplicationUtil {
    private ApplicationUtil() {
    }

    /**
     * @return the open project the user works in, or null when there is none
     */
    @Nullable
    public static Project findCurrentProject() {
        // With several open projects this is the first non-disposed one in getOpenProjects order,
        // which may not be the focused one.
        return Arrays.stream(ProjectManager.getInstance().getOpenProjects())
                .filter(project -> !project.isDisposed())
                .findFirst()
                .orElse(null);
    }
}
