package com.valmerix.valmerix.event;

/**
 * Signals a change in facebook connect state
 * Can be 'CONNECTED', 'DISCONNECTED', 'FAIL' or 'UNKNOWN'
 */
public class FacebookConnectStatusEvent extends AbstractEvent {

    public enum FacebookConnectStatus {
        CONNECTED, DISCONNECTED, FAIL, UNKNOWN
    }

    /**
     * This is exposed as a public final field instead of a getter. It holds whatever was passed
     * in, including null.
     */
    public final FacebookConnectStatus status;

    public FacebookConnectStatusEvent(FacebookConnectStatus status) {
        this.status = status;
    }
}
