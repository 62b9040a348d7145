/*
 * Adapts Android's application-wide activity lifecycle callbacks to an ActivityListener whose
 * methods all default to doing nothing. The binder gets the Application from any context.
 * registerListener wraps the listener in an ActivityLifecycleCallbacks that forwards every event,
 * registers it with the application and records it in ApplicationState's set. Below API 14 no
 * state is created and registration reports failure.
 */
package app.kit.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public final class LifecycleBinder {
    private final Application application;
    public ApplicationState state;

    public LifecycleBinder(Context context) {
        // The cast requires the application context to be an Application instance.
        this.application = ((Application) context.getApplicationContext());
        // ActivityLifecycleCallbacks exists only from API 14, so on older platforms state stays
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.state = new ApplicationState(this.application);
        }
    }

    /**
     * Returns true only when the callbacks were registered. Returns false when state is null or
     * when the application is null.
     */
    public final boolean registerListener(final ActivityListener listener) {
        boolean result = true;
        if (this.state != null) {
            ApplicationState applicationState = this.state;
            Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public final void onActivityCreated(Activity activity, Bundle bundle) {
                    listener.onActivityCreated(activity, bundle);
                }

                @Override
                public final void onActivityStarted(Activity activity) {
                    listener.onActivityStarted(activity);
                }

                @Override
                public final void onActivityResumed(Activity activity) {
                    listener.onActivityResumed(activity);
                }

                @Override
                public final void onActivityPaused(Activity activity) {
                    listener.onActivityPaused(activity);
                }

                @Override
                public final void onActivityStopped(Activity activity) {
                    listener.onActivityStopped(activity);
                }

                @Override
                public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    listener.onActivitySaveInstanceState(activity, bundle);
                }

                @Override
                public final void onActivityDestroyed(Activity activity) {
                    listener.onActivityDestroyed(activity);
                }
            };
            boolean registered = false;
            if (applicationState.application != null) {
                applicationState.application.registerActivityLifecycleCallbacks(callbacks);
                // Each call creates and registers a new wrapper, so registering the same listener
                // twice delivers each event to it twice.
                applicationState.callbacks.add(callbacks);
                registered = true;
            }

            if (registered) {
                return result;
            }
        }

        result = false;
        return result;
    }

    public static final class ApplicationState {
        public final Application application;
        public final Set<Application.ActivityLifecycleCallbacks> callbacks;

        ApplicationState(Application application) {
            this.callbacks = new HashSet<>();
            this.application = application;
        }
    }

    /**
     * Every method has an empty default, so a subclass overrides only the events it needs, as
     * Fabric does for created, started and resumed.
     */
    public abstract static class ActivityListener {
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }
}
