// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.project;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/** An open project: a folder, its modules, its own services and message bus. */
public class Project extends UserDataHolderBase implements ComponentManager {
    private final VirtualFile baseDir;
    private final MessageBus messageBus = new MessageBus();
    private final Map<String, Object> services = new HashMap<>();
    private final List<Module> modules = new CopyOnWriteArrayList<>();
    private volatile boolean disposed;

    Project(@NotNull VirtualFile baseDir) {
        this.baseDir = baseDir;
        ApplicationManager.getApplication().subscribeProjectListeners(this);
    }

    public @NotNull String getName() {
        return baseDir.getName();
    }

    public @NotNull VirtualFile getBaseDir() {
        return baseDir;
    }

    @Override
    public <T> T getService(@NotNull Class<T> serviceClass) {
        Application app = ApplicationManager.getApplication();
        return serviceClass.cast(app.createService(services, app.getProjectServices(), serviceClass.getName(), this));
    }

    @Override
    public @NotNull MessageBus getMessageBus() {
        return messageBus;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    void dispose() {
        // Only sets the flag here; the platform also disposes the project's Disposable services
        // and its message bus.
        disposed = true;
    }

    public @NotNull List<Module> getModules() {
        return modules;
    }

    /** Adds a module with these content roots, as the project structure dialog would. */
    public @NotNull Module addModule(@NotNull String name, VirtualFile @NotNull ... contentRoots) {
        Module module = new Module(name, contentRoots);
        modules.add(module);
        messageBus.syncPublisher(ModuleListener.TOPIC).moduleAdded(this, module);
        return module;
    }

    public void removeModule(@NotNull Module module) {
        modules.remove(module);
        messageBus.syncPublisher(ModuleListener.TOPIC).moduleRemoved(this, module);
        module.dispose();
    }

    @Override
    public String toString() {
        return "Project " + getName();
    }
}
