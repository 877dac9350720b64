/*
 * Reacts to IntelliJ project and module lifecycle events by sending matching workspace-folder
 * notifications through the LSPManager singleton. Opening a project or adding a module announces
 * folders as added. Closing or removing announces them as removed, and both projectClosing and
 * projectClosed send a removal for the same project. Every handler first checks whether LSPManager
 * is disabled and sends nothing if so.
 */
package com.github.cyvotia.lang.agent.lsp;

import com.github.cyvotia.lsp.LSPManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;

import org.jetbrains.annotations.NotNull;

public class WorkspaceFolderListener implements ProjectManagerListener, ModuleListener {

    @Override
    public void projectClosed(@NotNull Project project) {
        // The disabled check runs on every event rather than once at registration, so a change in
        // LSPManager state takes effect on the next event.
        if (isListenerEnabled()) {
            notify(AgentWorkspaceFolders.projectRemovedNotification(project));
        }
    }

    @Override
    public void projectClosing(@NotNull Project project) {
        if (isListenerEnabled()) {
            notify(AgentWorkspaceFolders.projectRemovedNotification(project));
        }
    }

    @Override
    public void projectOpened(@NotNull Project project) {
        if (isListenerEnabled()) {
            notify(AgentWorkspaceFolders.projectAddedNotification(project));
        }
    }

    @Override
    public void moduleAdded(@NotNull Project project, @NotNull Module module) {
        if (isListenerEnabled()) {
            // Sends one added folder for each content root of the module.
            notify(AgentWorkspaceFolders.moduleAddedNotification(module));
        }
    }

    @Override
    public void moduleRemoved(@NotNull Project project, @NotNull Module module) {
        if (isListenerEnabled()) {
            notify(AgentWorkspaceFolders.moduleRemovedNotification(module));
        }
    }

    private void notify(DidChangeWorkspaceFolders notification) {
        // The manager instance is looked up on every send instead of being cached in a field.
        LSPManager.getInstance().notify(notification);
    }

    private boolean isListenerEnabled() {
        return !LSPManager.isDisabled();
    }
}
