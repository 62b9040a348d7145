package com.valmerix.valmerix.event;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * AbstractEvent can be extended to get a timestamp of the event time
 */
abstract class AbstractEvent {

    @JsonIgnore
    private final long eventTimestamp;

    /**
     * Records wall-clock creation time in milliseconds. The value is fixed for the event's
     * lifetime and is kept out of JSON.
     */
    AbstractEvent() {
        this.eventTimestamp = System.currentTimeMillis();
    }

    @JsonIgnore
    public long getEventTimestamp() {
        return eventTimestamp;
    }
}
