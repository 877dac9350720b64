/*
 * Reflectively asks the IDE's update checker for internal plugin updates and returns only the
 * enabled ones. getInternalPluginUpdates returns a status object, getPluginUpdates on that returns
 * the updates, and getAllEnabled on those returns the collection. After the first lookup, each
 * method is found by name on the runtime class of the previous call's result. A missing method, an
 * access failure or an exception thrown inside a call is logged as an error and produces an empty
 * list.
 */
package com.github.cyvotia.update;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.updateSettings.impl.PluginDownloader;
import com.intellij.openapi.updateSettings.impl.UpdateChecker;
import com.intellij.openapi.util.BuildNumber;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

final class UpdaterCheckerFrom2021_2 {
    private static final Logger LOG = Logger.getInstance(UpdaterCheckerFrom2021_2.class);

    @NotNull
    static Collection<PluginDownloader> findAvailableUpdates(@NotNull ProgressIndicator indicator) {
        try {
            // UpdateChecker.getInternalPluginUpdates(null, indicator).getPluginUpdates().getAllEnabled(), called reflectively
            Method check = UpdateChecker.class.getMethod("getInternalPluginUpdates", BuildNumber.class, ProgressIndicator.class);
            Object pluginsUpdateStatus = check.invoke(null /* static method */, null /* no build number */, indicator);

            // getMethod, unlike getDeclaredMethod, also finds public methods inherited from
            // superclasses.
            Method pluginUpdatesMethod = pluginsUpdateStatus.getClass().getMethod("getPluginUpdates");
            Object pluginUpdate = pluginUpdatesMethod.invoke(pluginsUpdateStatus);

            Method allEnabledMethod = pluginUpdate.getClass().getMethod("getAllEnabled");
            Object enabled = allEnabledMethod.invoke(pluginUpdate);
            @SuppressWarnings("unchecked")
            Collection<PluginDownloader> enabledCopilotPlugins = enabled != null ? (Collection<PluginDownloader>) enabled : Collections.emptyList();
            return enabledCopilotPlugins;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LOG.error(e);
            return Collections.emptyList();
        }
    }
}
