/*
 * Checks the startup activity that warns when the stored plugin hosts include the nightly-agent
 * channel URL. Each test instance subscribes to the application's Notifications topic, sets
 * checkAgentNightlyChannel, and leaves unit-test mode before running the activity. restore undoes
 * the mode, the subscription and the host list. Running the activity twice must show only one
 * notification. Its first action swaps the channel URL and turns the check off; its second only
 * turns the check off.
 */
package com.github.cyvotia.update;

import com.github.cyvotia.TestHost;
import com.github.cyvotia.settings.CopilotLocalApplicationSettings;
import com.intellij.notification.Notification;
import com.intellij.notification.Notifications;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.updateSettings.impl.UpdateSettings;
import com.intellij.util.messages.MessageBusConnection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The nightly-agent channel warning at project start, outside unit-test mode.
 */
class NightlyChannelTest {
    private static final String AGENT_NIGHTLY = "https://plugins.jetbrains.com/plugins/nightly-agent/17718";
    private static final String NIGHTLY = "https://plugins.jetbrains.com/plugins/nightly/17718";

    private final Project project = TestHost.openProject();
    /**
     * The stored host list itself, not a copy. Tests add URLs to it for the activity to find, and
     * restore clears it.
     */
    private final List<String> hosts = UpdateSettings.getInstance().getStoredPluginHosts();
    private final List<Notification> shown = new CopyOnWriteArrayList<>();
    /**
     * A new connection per test instance. It is disconnected in restore so earlier instances stop
     * collecting notifications.
     */
    private final MessageBusConnection connection = TestHost.app().getMessageBus().connect();

    NightlyChannelTest() {
        connection.subscribe(Notifications.TOPIC, shown::add);
        // Set again for each test because either notification action turns it off.
        CopilotLocalApplicationSettings.settings().checkAgentNightlyChannel = true;
        // The warning is only expected outside unit-test mode; restore turns the mode back on for
        // other tests.
        TestHost.app().setUnitTestMode(false);
    }

    @AfterEach
    void restore() {
        TestHost.app().setUnitTestMode(true);
        connection.disconnect();
        hosts.clear();
    }

    private Notification start() {
        var activity = new CopilotNightlyAgentChannelStartupActivity();
        // The second run must not warn again, so exactly one notification is counted.
        activity.runActivity(project);
        activity.runActivity(project);
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    void warningShownOnceAndFirstActionSwapsTheChannel() {
        // Checks that the activity is registered as a post-startup extension, not only that it
        // works when called directly.
        assertTrue(new ExtensionPointName<StartupActivity>("com.intellij.postStartupActivity").getExtensionList().stream()
                .anyMatch(CopilotNightlyAgentChannelStartupActivity.class::isInstance));
        hosts.add(AGENT_NIGHTLY);
        Notification warning = start();
        assertEquals("Nightly agent channel", warning.getTitle());

        // The first action turns [AGENT_NIGHTLY] into [NIGHTLY].
        warning.getActions().get(0).actionPerformed(warning);
        assertEquals(List.of(NIGHTLY), hosts);
        assertFalse(CopilotLocalApplicationSettings.settings().checkAgentNightlyChannel);
    }

    @Test
    void secondActionOnlyTurnsTheCheckOff() {
        hosts.add(AGENT_NIGHTLY);
        Notification warning = start();
        warning.getActions().get(1).actionPerformed(warning);
        assertEquals(List.of(AGENT_NIGHTLY), hosts);
        assertFalse(CopilotLocalApplicationSettings.settings().checkAgentNightlyChannel);
    }

    @Test
    void nothingShownWithoutTheChannel() {
        // The hosts list is empty here (restore cleared it), so nothing is shown even with the
        // check on and unit-test mode off.
        new CopilotNightlyAgentChannelStartupActivity().runActivity(project);
        assertTrue(shown.isEmpty());
    }
}
