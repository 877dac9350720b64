// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.application;

public final class ApplicationManager {
    private static volatile Application application;

    private ApplicationManager() {
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * IntelliJ's is public, takes a Disposable.
     */
    static void setApplication(Application app) {
        application = app;
    }
}
