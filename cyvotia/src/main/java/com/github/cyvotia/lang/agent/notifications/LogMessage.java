/*
 * Routes a message to an IntelliJ Logger by the first true level flag, checked in the order debug,
 * info, warn, then error; if no flag holds, nothing is logged.
 */
package com.github.cyvotia.lang.agent.notifications;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NotNull;

public interface LogMessage {

    String getMessage();

    boolean isDebug();

    boolean isInfo();

    boolean isWarn();

    boolean isError();

    default void outputMessage(@NotNull Logger logger) {
        if (isDebug()) {
            // In unit test mode debug messages go to debug; otherwise they are written at trace
            // level, and only when trace is enabled.
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                logger.debug(getMessage());
                return;
            }

            if (logger.isTraceEnabled()) {
                logger.trace(getMessage());
            }
        } else if (isInfo()) {
            logger.info(getMessage());
        } else if (isWarn()) {
            logger.warn(getMessage());
        } else if (isError()) {
            logger.warn(getMessage());
        }
    }

}
