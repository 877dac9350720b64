/*
 * Message-bus topic telling subscribers that editor requests were cancelled, passing along a retry
 * count.
 */
package com.github.cyvotia.editor;

import com.intellij.util.messages.Topic;

import javax.annotation.concurrent.Immutable;

@Immutable
public interface EditorRequestsCancelledMessage {

    Topic<EditorRequestsCancelledMessage> TOPIC = Topic.create("copilot.requestsCancelled", EditorRequestsCancelledMessage.class);

    void requestsCancelled(int retry);
}
