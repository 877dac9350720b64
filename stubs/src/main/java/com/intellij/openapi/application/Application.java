// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.application;

import com.intellij.openapi.Disposable;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.updateSettings.impl.UpdateSettings;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.Topic;
import com.intellij.util.net.HttpConfigurable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The host: loads every META-INF/plugin.xml on the classpath as the IDE would (application and project services,
 * application and project listeners by topic, extensions by point), and keeps the services, the message bus and
 * the pooled threads.
 */
public class Application implements ComponentManager {
    private static final Logger LOG = Logger.getInstance(Application.class);

    private final MessageBus messageBus = new MessageBus();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ApplicationImpl pooled thread");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, String> services = new HashMap<>();
    private final Map<String, String> projectServices = new HashMap<>();
    private final Map<String, Object> instances = new HashMap<>();
    private final Map<String, List<String>> extensions = new HashMap<>();
    private final Map<String, List<Object>> extensionInstances = new HashMap<>();
    private final List<String[]> projectListeners = new ArrayList<>();
    private final Map<String, IdeaPluginDescriptor> plugins = new HashMap<>();
    private volatile boolean unitTestMode;
    private volatile boolean disposed;

    public Application(boolean unitTestMode) throws Exception {
        this.unitTestMode = unitTestMode;
        for (Class<?> platform : List.of(ProjectManager.class, LocalFileSystem.class, FileDocumentManager.class,
                FileTypeManager.class, UpdateSettings.class, HttpConfigurable.class)) {
            services.put(platform.getName(), platform.getName());
        }
        for (Class<?> platform : List.of(FileEditorManager.class, PsiManager.class, PsiDocumentManager.class, PsiFileFactory.class)) {
            projectServices.put(platform.getName(), platform.getName());
        }
        List<String[]> appListeners = new ArrayList<>();
        for (URL url : java.util.Collections.list(getClass().getClassLoader().getResources("META-INF/plugin.xml"))) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.openStream()).getDocumentElement();
            plugins.put(text(root, "id"), new IdeaPluginDescriptor(text(root, "name"), text(root, "version")));
            for (Element group : children(root, "extensions")) {
                String ns = group.getAttribute("defaultExtensionNs");
                for (Element ext : children(group, null)) {
                    String tag = ext.getTagName();
                    if (tag.equals("applicationService") || tag.equals("projectService")) {
                        String impl = ext.getAttribute(unitTestMode && ext.hasAttribute("testServiceImplementation")
                                ? "testServiceImplementation" : "serviceImplementation");
                        String key = ext.hasAttribute("serviceInterface") ? ext.getAttribute("serviceInterface") : ext.getAttribute("serviceImplementation");
                        (tag.equals("applicationService") ? services : projectServices).put(key, impl);
                    } else {
                        // Only the implementation attribute is read and order attributes are
                        // ignored here, so extensions come in classpath and declaration order; the
                        // platform honours order values such as first or last.
                        extensions.computeIfAbsent(ns + "." + tag, k -> new ArrayList<>()).add(ext.getAttribute("implementation"));
                    }
                }
            }
            for (Element group : children(root, "applicationListeners")) {
                // Attributes such as activeInTestMode are ignored here, so every listener is
                // subscribed in every mode.
                children(group, "listener").forEach(l -> appListeners.add(new String[]{l.getAttribute("class"), l.getAttribute("topic")}));
            }
            for (Element group : children(root, "projectListeners")) {
                children(group, "listener").forEach(l -> projectListeners.add(new String[]{l.getAttribute("class"), l.getAttribute("topic")}));
            }
        }
        ApplicationManager.setApplication(this);
        subscribeListeners(messageBus, appListeners, null);
    }

    private static List<Element> children(Element parent, @Nullable String tag) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element e && (tag == null || tag.equals(e.getTagName()))) {
                result.add(e);
            }
        }
        return result;
    }

    private static String text(Element parent, String tag) {
        return children(parent, tag).stream().map(Element::getTextContent).findFirst().orElse("");
    }

    public @NotNull Map<String, IdeaPluginDescriptor> getPlugins() {
        return plugins;
    }

    /** Subscribes the plugin.xml project listeners of a new project to its message bus. */
    public void subscribeProjectListeners(@NotNull Project project) {
        subscribeListeners(project.getMessageBus(), projectListeners, project);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void subscribeListeners(MessageBus bus, List<String[]> listeners, @Nullable Project project) {
        for (String[] listener : listeners) {
            try {
                Topic topic = null;
                for (Field field : Class.forName(listener[1]).getFields()) {
                    if (field.getType() == Topic.class) {
                        topic = (Topic) field.get(null);
                    }
                }
                // Listeners are created and subscribed at once here; the platform creates them
                // lazily, on the first message for their topic.
                bus.connect().subscribe(topic, newInstance(listener[0], project));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("listener " + listener[0], e);
            }
        }
    }

    /** Creates a class of the plug-in or the platform, with its project if it takes one. */
    public Object newInstance(@NotNull String className, @Nullable Project project) throws ReflectiveOperationException {
        Class<?> cls = Class.forName(className);
        for (Constructor<?> constructor : cls.getDeclaredConstructors()) {
            // Only a single Project parameter is injected here; platform services may also take a
            // CoroutineScope.
            if (project != null && constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0] == Project.class) {
                constructor.setAccessible(true);
                return constructor.newInstance(project);
            }
        }
        Constructor<?> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Override
    public <T> T getService(@NotNull Class<T> serviceClass) {
        return serviceClass.cast(createService(instances, services, serviceClass.getName(), null));
    }

    /** Creates a service on first use, in the given map; a new persistent component gets noStateLoaded(). */
    public synchronized Object createService(Map<String, Object> created, Map<String, String> declared, String key, @Nullable Project project) {
        Object instance = created.get(key);
        // Only services declared in a plugin.xml or in the platform lists above are made; the
        // platform also creates undeclared light services marked with @Service, which give null
        // here.
        if (instance == null && declared.containsKey(key)) {
            try {
                instance = newInstance(declared.get(key), project);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("service " + key, e);
            }
            if (instance instanceof PersistentStateComponent<?> component) {
                // No saved state is ever read here, so each new persistent component gets
                // noStateLoaded(); the platform calls loadState() with the stored state when there
                // is one.
                component.noStateLoaded();
            }
            created.put(key, instance);
        }
        return instance;
    }

    public @NotNull Map<String, String> getProjectServices() {
        return projectServices;
    }

    public synchronized <T> @Nullable T getServiceIfCreated(@NotNull Class<T> serviceClass) {
        return serviceClass.cast(instances.get(serviceClass.getName()));
    }

    public synchronized @NotNull List<Object> getExtensionList(@NotNull String extensionPoint) {
        List<Object> result = extensionInstances.get(extensionPoint);
        if (result == null) {
            result = new ArrayList<>();
            for (String className : extensions.getOrDefault(extensionPoint, List.of())) {
                try {
                    result.add(newInstance(className, null));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("extension " + className, e);
                }
            }
            extensionInstances.put(extensionPoint, result);
        }
        return result;
    }

    @Override
    public @NotNull MessageBus getMessageBus() {
        return messageBus;
    }

    public @NotNull Future<?> executeOnPooledThread(@NotNull Runnable action) {
        return pool.submit(() -> {
            try {
                action.run();
            } catch (RuntimeException | Error e) {
                LOG.error(e);
                throw e;
            }
        });
    }

    public boolean isUnitTestMode() {
        return unitTestMode;
    }

    public void setUnitTestMode(boolean unitTestMode) {
        this.unitTestMode = unitTestMode;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    /** Disposes the services that are Disposable, as the IDE does on exit. */
    public void dispose() {
        List<Object> created;
        synchronized (this) {
            disposed = true;
            created = new ArrayList<>(instances.values());
        }
        // Services go in HashMap order here; the platform disposes them in reverse order of
        // creation.
        created.stream().filter(Disposable.class::isInstance).forEach(s -> Disposer.dispose((Disposable) s));
        pool.shutdownNow();
    }
}
