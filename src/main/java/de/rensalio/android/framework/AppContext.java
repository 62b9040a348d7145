/*
 * Keeps a process-wide reference to the Application in a static field, so code without a Context
 * can reach one after initialize has run.
 */
package de.rensalio.android.framework;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application, set once in Application.onCreate, for code that has no context at hand.
 */
public final class AppContext {

    private static Application application;

    private AppContext() {
    }

    public static void initialize(final Application app) {
        application = app;
    }

    public static Application getApplication() {
        // Returns null before initialize is called.
        return application;
    }

    public static Context getContext() {
        return application;
    }
}
