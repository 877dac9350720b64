/*
 * On a project's startup, checks whether the nightly-agent plugin repository is among the IDE's
 * plugin hosts and, if the setting for this check is still on, shows a warning notification. The
 * notification's remove action turns the check off, deletes the nightly-agent host from the stored
 * hosts and adds the nightly host if it is missing. Its hide action only turns the check off. The
 * AtomicBoolean limits each instance to one check, however many projects open.
 */
package com.github.cyvotia.update;

import com.github.cyvotia.CopilotBundle;
import com.github.cyvotia.CopilotNotifications;
import com.github.cyvotia.settings.CopilotLocalApplicationSettings;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.updateSettings.impl.UpdateSettings;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class CopilotNightlyAgentChannelStartupActivity implements StartupActivity {
    private static final Logger LOG = Logger.getInstance(CopilotNightlyAgentChannelStartupActivity.class);
    private static final String AGENT_NIGHTLY_CHANNEL = "https://plugins.jetbrains.com/plugins/nightly-agent/17718";
    private static final String NIGHTLY_CHANNEL = "https://plugins.jetbrains.com/plugins/nightly/17718";
    /**
     * Set to true by the first runActivity call, even in unit test mode or when that call returns
     * early, so later projects skip the check.
     */
    private final AtomicBoolean hasRun = new AtomicBoolean(false);

    public void runActivity(@NotNull Project project) {
        if (hasRun.compareAndSet(false, true) && !ApplicationManager.getApplication().isUnitTestMode()) {
            if (!CopilotLocalApplicationSettings.settings().checkAgentNightlyChannel) return;
            // Kept for the warning logged if the removal below matches nothing.
            List<String> hostListCopy = UpdateSettings.getInstance().getPluginHosts();
            if (!hostListCopy.contains(AGENT_NIGHTLY_CHANNEL)) return;
            final Notification notification = CopilotNotifications.createFullContentNotification(
                    CopilotBundle.get("nightlyChannelNotification.title"),
                    CopilotBundle.get("nightlyChannelNotification.message"),
                    NotificationType.WARNING,
                    true
            );
            notification.addAction(NotificationAction.createSimpleExpiring(
                    CopilotBundle.get("nightlyChannelNotification.removeChannelButton"), () -> {
                        // Turned off first, so the warning is not shown again even if the host
                        // edits below do nothing.
                        CopilotLocalApplicationSettings.settings().checkAgentNightlyChannel = false;
                        // removeIf returns false when no stored host equals the nightly-agent URL.
                        boolean ok = UpdateSettings.getInstance().getStoredPluginHosts().removeIf(host -> AGENT_NIGHTLY_CHANNEL.equals(host));
                        if (!ok) {
                            LOG.warn("Failed to remove the nightly-agent channel: " + hostListCopy);
                        }
                        // Checked before adding, so the nightly host is not listed twice.
                        if (!UpdateSettings.getInstance().getStoredPluginHosts().contains(NIGHTLY_CHANNEL)) {
                            UpdateSettings.getInstance().getStoredPluginHosts().add(NIGHTLY_CHANNEL);
                        }
                    }
            ));
            notification.addAction(NotificationAction.createSimpleExpiring(
                    CopilotBundle.get("nightlyChannelNotification.hideButton"), () -> {
                        CopilotLocalApplicationSettings.settings().checkAgentNightlyChannel = false;
                    }
            ));
            notification.notify(project);
        }
    }
}
