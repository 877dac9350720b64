/*
 * Application service holding the latest status and message. notifyApplication overwrites both and
 * then announces them on TOPIC; getStatus and getMessage read them back later from any thread.
 */
package com.github.cyvotia.status;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the plug-in's status and publishes each change on the application's message bus.
 */
public class CopilotStatusService {
    public static final Topic<Listener> TOPIC = Topic.create("copilot.status", Listener.class);

    /**
     * The fields are volatile, so readers see the latest write without locking; the status starts
     * as Ready before any notice.
     */
    private volatile CopilotStatus status = CopilotStatus.Ready;
    private volatile String message;

    public static void notifyApplication(@NotNull CopilotStatus status) {
        // A null message clears any text left from the previous status.
        notifyApplication(status, null);
    }

    public static void notifyApplication(@NotNull CopilotStatus status, @Nullable String message) {
        var service = ApplicationManager.getApplication().getService(CopilotStatusService.class);
        // Both fields are set before publishing, so a listener that queries the service inside
        // onCopilotStatus already sees the new values.
        service.status = status;
        service.message = message;
        // syncPublisher calls each subscriber on the current thread before this method returns.
        ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC).onCopilotStatus(status, message);
    }

    @NotNull
    public CopilotStatus getStatus() {
        return status;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public interface Listener {
        void onCopilotStatus(@NotNull CopilotStatus status, @Nullable String message);
    }
}
