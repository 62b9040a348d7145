/*
 * Usage-window status read from JSON: a restriction flag, start and end each as an integer and as
 * a string, and the seconds left. The getters only return the bound fields.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

public class UsageRestricted {

    @JsonProperty
    private boolean usageRestricted;

    @JsonProperty
    private int usageEnd;

    @JsonProperty
    private String usageEndString;

    @JsonProperty
    private int usageStart;

    @JsonProperty
    private String usageStartString;

    @JsonProperty
    private int secondsLeft;

    /**
     * Accepts any value under the JSON key "debug" and discards it, so that key binds to no field.
     */
    @SuppressWarnings("unused")
    @JsonSetter("debug")
    private void setDebug(Object debug) {
        // NOP
    }

    @JsonIgnore
    public boolean isUsageRestricted() {
        return usageRestricted;
    }

    @JsonIgnore
    public int getUsageEnd() {
        return usageEnd;
    }

    @JsonIgnore
    public String getUsageEndString() {
        return usageEndString;
    }

    @JsonIgnore
    public int getUsageStart() {
        return usageStart;
    }

    @JsonIgnore
    public String getUsageStartString() {
        return usageStartString;
    }

    @JsonIgnore
    public int getSecondsLeft() {
        return secondsLeft;
    }

}
