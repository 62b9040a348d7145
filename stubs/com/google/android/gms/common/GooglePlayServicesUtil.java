// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil: the
// services count as installed and up to date. Only the members the app calls.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS, where the real check can report missing or outdated services.
        return ConnectionResult.SUCCESS;
    }
}
