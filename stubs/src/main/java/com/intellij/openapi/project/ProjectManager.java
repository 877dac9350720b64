// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class ProjectManager {
    private static final ExtensionPointName<StartupActivity> POST_STARTUP = new ExtensionPointName<>("com.intellij.postStartupActivity");

    private final List<Project> openProjects = new CopyOnWriteArrayList<>();

    public static @NotNull ProjectManager getInstance() {
        return ApplicationManager.getApplication().getService(ProjectManager.class);
    }

    public Project @NotNull [] getOpenProjects() {
        return openProjects.toArray(new Project[0]);
    }

    /** Opens the folder as a project: projectOpened, then the post-startup activities. */
    public @NotNull Project openProject(@NotNull VirtualFile baseDir) {
        Project project = new Project(baseDir);
        openProjects.add(project);
        publisher().projectOpened(project);
        // Run at once on the calling thread here; the platform runs post-startup activities later
        // and, for those that are not DumbAware, after indexing.
        POST_STARTUP.getExtensionList().forEach(activity -> activity.runActivity(project));
        return project;
    }

    /** Closes the project's editors, then projectClosing, projectClosed, and disposes it. */
    public void closeProject(@NotNull Project project) {
        FileEditorManager editors = FileEditorManager.getInstance(project);
        for (VirtualFile file : editors.getOpenFiles()) {
            editors.closeFile(file);
        }
        publisher().projectClosing(project);
        openProjects.remove(project);
        publisher().projectClosed(project);
        project.dispose();
    }

    private static ProjectManagerListener publisher() {
        return ApplicationManager.getApplication().getMessageBus().syncPublisher(ProjectManagerListener.TOPIC);
    }
}
