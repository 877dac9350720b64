/*
 * Message-bus topic announcing that inlay lists arrived for an editor request, handing subscribers
 * the originating request and its non-null result list.
 */
package com.github.cyvotia.editor;

import com.github.cyvotia.completions.CopilotInlayList;
import com.github.cyvotia.request.EditorRequest;
import com.intellij.util.messages.Topic;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface InlaysReceivedMessage {

    Topic<InlaysReceivedMessage> TOPIC = Topic.create("copilot.inlaysReceived", InlaysReceivedMessage.class);

    void inlaysReceived(@NotNull EditorRequest request, @NotNull List<CopilotInlayList> list);
}
