// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm.GoogleCloudMessaging): register
// hands out a registration id for this app and sender without a network call; pushes are delivered
// as "com.google.android.c2dm.intent.RECEIVE" broadcasts (see the app's GcmReceiver). Only the
// members the app calls.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public final class GoogleCloudMessaging {

    private final Context context;
    private String registrationId;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) throw new IOException("MISSING_SENDER");
        // Built locally from package name and senders; the real call contacts Google's servers and
        // can throw SERVICE_NOT_AVAILABLE.
        registrationId = "gcm:" + context.getPackageName() + ":" + String.join(",", senderIds);
        return registrationId;
    }

    public synchronized void unregister() throws IOException {
        registrationId = null;
    }
}
