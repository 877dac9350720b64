// Stand-in for the IntelliJ Platform (see README).
package com.intellij.util.messages;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MessageBusConnection {
    private final MessageBus bus;
    private final List<Object> handlers = new ArrayList<>();

    MessageBusConnection(MessageBus bus) {
        this.bus = bus;
    }

    public <L> void subscribe(@NotNull Topic<L> topic, @NotNull L handler) {
        handlers.add(handler);
        bus.subscribe(topic, handler);
    }

    public void disconnect() {
        // This also removes the handler where another connection subscribed it; IntelliJ drops
        // only this connection's subscriptions.
        handlers.forEach(bus::unsubscribe);
        handlers.clear();
    }
}
