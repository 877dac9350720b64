/*
 * Distinct log message type that adds no members to LspLogMessage.
 */
package com.github.cyvotia.lang.agent.notifications;

@SuppressWarnings("java:S110")
public class WindowLogMessageNotification extends LspLogMessage {

}
