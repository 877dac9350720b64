/*
 * Asks the IDE's update checker for available plugin updates through reflection: a static
 * checkPluginsUpdate call returns an object, and getAvailableUpdates on that object returns the
 * collection. The methods are looked up by name at run time. A missing method, an access failure
 * or an exception thrown inside either call is logged as an error and produces an empty list.
 */
package com.github.cyvotia.update;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.updateSettings.impl.PluginDownloader;
import com.intellij.openapi.updateSettings.impl.UpdateChecker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

final class UpdaterChecker2021_1 {
    private static final Logger LOG = Logger.getInstance(UpdaterChecker2021_1.class);

    @NotNull
    static Collection<PluginDownloader> findAvailableUpdates(@NotNull ProgressIndicator indicator) {
        try {
            // UpdateChecker.checkPluginsUpdate(indicator).getAvailableUpdates(), called reflectively
            Method check = UpdateChecker.class.getMethod("checkPluginsUpdate", ProgressIndicator.class);
            Object updateChecker = check.invoke(null, indicator);

            // getDeclaredMethod finds only methods declared on the result's own runtime class, not
            // inherited ones.
            Method getAvailableUpdates = updateChecker.getClass().getDeclaredMethod("getAvailableUpdates");

            Object updatesAny = getAvailableUpdates.invoke(updateChecker);
            @SuppressWarnings("unchecked")
            Collection<PluginDownloader> updates = updatesAny != null ? (Collection<PluginDownloader>) updatesAny : Collections.emptyList();
            return updates;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            LOG.error(e);
            return Collections.emptyList();
        }
    }
}
