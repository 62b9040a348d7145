/*
 * Carries one push message to listeners: its action string, its extras bundle and a flag for
 * whether it led to a notification, plus the creation time kept by AbstractEvent.
 */
package com.valmerix.valmerix.event;

import android.os.Bundle;

/**
 * Signals a GCM push message
 */
public class GcmPushEvent extends AbstractEvent {
    private boolean pushTriggeredNotification;
    private String pushAction;
    private Bundle pushExtras;

    public GcmPushEvent(boolean pushTriggeredNotification, String pushAction, Bundle pushExtras) {
        this.pushTriggeredNotification = pushTriggeredNotification;
        this.pushAction = pushAction;
        this.pushExtras = pushExtras;
    }

    public boolean isPushTriggeredNotification() {
        return pushTriggeredNotification;
    }

    public String getPushAction() {
        return pushAction;
    }

    public Bundle getPushExtras() {
        return pushExtras;
    }
}
