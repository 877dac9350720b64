/*
 * Builds Language Server Protocol workspace-folder change notifications from IntelliJ projects and
 * modules. A project maps to at most one folder, its guessed project directory. A module maps to
 * one folder per content root. Each public factory first converts its argument to a list of
 * WorkspaceFolder values. It then places that list on the added or removed side of a change event
 * and leaves the other side empty. Disposed projects and modules are filtered out first, so for
 * them the notification carries an empty list.
 */
package com.github.cyvotia.lang.agent.lsp;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

import static java.util.Arrays.asList;
import static java.util.function.Predicate.not;

public final class AgentWorkspaceFolders {

    public static DidChangeWorkspaceFolders projectAddedNotification(Project project) {
        return folderAddedNotification(asWorkspaceFolders(project));
    }

    public static DidChangeWorkspaceFolders projectRemovedNotification(Project project) {
        return folderRemovedNotification(asWorkspaceFolders(project));
    }

    public static DidChangeWorkspaceFolders moduleAddedNotification(Module module) {
        return folderAddedNotification(asWorkspaceFolders(module));
    }

    public static DidChangeWorkspaceFolders moduleRemovedNotification(Module module) {
        return folderRemovedNotification(asWorkspaceFolders(module));
    }

    /**
     * Disposed projects are skipped before conversion. A project with no guessable directory maps
     * to null, and the nonNull filter drops it. The remaining folders keep argument order.
     */
    public static List<WorkspaceFolder> asWorkspaceFolders(Project... projects) {
        return asList(projects)
                .stream()
                .filter(not(ComponentManager::isDisposed))
                .map(AgentWorkspaceFolders::asWorkspaceFolder)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * flatMap expands each live module into its content roots, so a module with three roots adds
     * three folders and one with none adds nothing.
     */
    public static List<WorkspaceFolder> asWorkspaceFolders(Module... modules) {
        return asList(modules)
                .stream()
                .filter(not(Module::isDisposed))
                .flatMap(AgentWorkspaceFolders::asWorkspaceFolder)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Only the removed side is populated.
     */
    private static DidChangeWorkspaceFolders folderRemovedNotification(
            List<WorkspaceFolder> removed) {
        return new DidChangeWorkspaceFolders(new WorkspaceFoldersChangeEvent(
                Collections.emptyList(),
                removed
        ));
    }

    private static DidChangeWorkspaceFolders folderAddedNotification(List<WorkspaceFolder> added) {
        return new DidChangeWorkspaceFolders(new WorkspaceFoldersChangeEvent(added,
                Collections.emptyList()
        ));
    }

    @Nullable
    private static WorkspaceFolder asWorkspaceFolder(Project project) {
        // The guess can fail and return null, which is passed on for the list builder to discard.
        VirtualFile projectDir = ProjectUtil.guessProjectDir(project);
        if (projectDir != null) {
            return asWorkspaceFolder(projectDir);
        }
        return null;
    }

    private static Stream<WorkspaceFolder> asWorkspaceFolder(Module module) {
        VirtualFile[] contentRoots = ModuleRootManager.getInstance(module)
                                                      .getContentRoots();
        return Arrays.stream(contentRoots)
                     .map(AgentWorkspaceFolders::asWorkspaceFolder);
    }

    private static WorkspaceFolder asWorkspaceFolder(VirtualFile virtualFile) {
        // The folder's URI comes from VirtualFileUri.
        return new WorkspaceFolder(VirtualFileUri.from(virtualFile));
    }

    /**
     * Static helpers only, so the class is not instantiable.
     */
    private AgentWorkspaceFolders() {}
}
