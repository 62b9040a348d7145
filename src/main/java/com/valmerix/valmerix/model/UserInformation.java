/*
 * One user information entry from JSON with an index, type, value, optional flag and change time.
 * Any key without a matching field is logged instead of bound.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.rensalio.android.framework.util.log.XLog;

public class UserInformation {

    @JsonProperty private String index;
    @JsonProperty private String type;
    @JsonProperty private String value;
    @JsonProperty private int optional;
    @JsonProperty private long changedAt;

    @JsonIgnore
    public String getType() {
        return type;
    }

    @JsonIgnore
    public String getIndex() {
        return index;
    }

    @JsonIgnore
    public String getValue() {
        return value;
    }

    @JsonIgnore
    public int getOptional() {
        return optional;
    }

    @JsonIgnore
    public long getChangedAt() {
        return changedAt;
    }

    /**
     * Because this any-setter exists, Jackson sends each unknown key here instead of failing. The
     * value is dropped, and only the key name and the runtime class name are logged.
     */
    @JsonAnySetter
    private void jsonAnySetter(String setter, Object value) {
    	XLog.error("Unable to set field '" + setter + "', no applicable member has been found in class '" + getClass().getName() + "'.");
    }

}
