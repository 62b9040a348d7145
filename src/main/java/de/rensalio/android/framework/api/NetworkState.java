/*
 * Static-only helper that asks the ConnectivityManager for the active network and reports whether
 * it is connected.
 */
package de.rensalio.android.framework.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkState {

    private NetworkState() {
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isConnected(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that case reports false
        // instead of failing.
        return info != null && info.isConnected();
    }
}
