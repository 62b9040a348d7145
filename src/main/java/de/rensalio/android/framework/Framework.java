/*
 * Static-only helper, never instantiated, whose getPreferences returns the default
 * SharedPreferences of the context that AppContext.getContext supplies.
 */
package de.rensalio.android.framework;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Framework {

    private Framework() {
    }

    /**
     * The application's default shared preferences.
     */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    }
}
