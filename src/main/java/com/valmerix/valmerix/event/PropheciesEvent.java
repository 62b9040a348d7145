/*
 * Wraps a list of prophecies in a timestamped event.
 */
package com.valmerix.valmerix.event;

import com.valmerix.valmerix.model.ProphecyForChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Signals that a list of prophecies has arrived
 */
public class PropheciesEvent extends AbstractEvent {

    private final List<ProphecyForChannel> prophecies;

    public PropheciesEvent(List<ProphecyForChannel> prophecies) {
        this.prophecies = prophecies;
    }

    public List<ProphecyForChannel> getProphecies() {
        // Each call returns a new list, empty if null was passed in, so callers can sort or edit
        // it without changing the stored one.
        return prophecies != null ? new ArrayList<>(prophecies) : new ArrayList<ProphecyForChannel>();
    }
}
