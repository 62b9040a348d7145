/*
 * Registers one receiver per application context and turns each matching broadcast into an event
 * posted on the default EventBus.
 */
package com.valmerix.valmerix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valmerix.valmerix.event.GcmPushEvent;

import de.greenrobot.event.EventBus;

/**
 * Receives GCM push messages ("com.google.android.c2dm.intent.RECEIVE" broadcasts) and posts each
 * one as a GcmPushEvent; its extras (alertText, notificationId) are the push payload.
 */
public final class GcmReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /**
     * The application context the receiver is registered with; registering again with the same
     * context does nothing, so repeated onResume calls deliver each push once.
     */
    private static Context registeredWith = null;

    /**
     * Registers the receiver with the application of the given activity.
     */
    public static synchronized void register(ValmerixActivity activity) {
        Context app = activity.getApplicationContext();
        // The contexts are compared by reference; register is synchronized, so two activities
        // calling at once cannot both register, while a different application context gets another
        // receiver.
        if (registeredWith != app) {
            // RECEIVER_EXPORTED lets broadcasts sent by other apps reach this receiver; newer
            // Android versions refuse a runtime registration that gives no exported flag.
            app.registerReceiver(new GcmReceiver(), new IntentFilter(ACTION_RECEIVE), Context.RECEIVER_EXPORTED);
            registeredWith = app;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Posts on the thread running onReceive, passing true, the action and the extras bundle
        // unchanged; an intent without extras passes null.
        EventBus.getDefault().post(new GcmPushEvent(true, intent.getAction(), intent.getExtras()));
    }
}
