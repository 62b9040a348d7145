/*
 * Holds an Android Context and uses it to find the launcher activity of the app's own package;
 * subclasses define how failure codes are handled.
 */
package app.device.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public abstract class AppLauncher {
    /**
     * Being private, it stops subclasses from skipping the Context constructor.
     */
    private AppLauncher() {}

    public AppLauncher(final Context ctx) {
        context = ctx;
    }

    public Context context;

    public abstract void onFailure(final int code) throws LauncherException;

    // Class name of the activity that launches this package.
    public final String getLauncherClassName() {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final ComponentName cn = intent.getComponent();

        return cn.getClassName();
    }
}
