/*
 * Point totals of a user read from JSON: available, earned and spent.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UserPoints {

    @JsonProperty
    private int pointsAvailable;

    @JsonProperty
    private int pointsGot;

    /**
     * The JSON key is "pointsSpend" while the field name differs, so this annotation must follow
     * any change to the key.
     */
    @JsonProperty("pointsSpend")
    private int pointsSpent;

    private UserPoints() {}

    @JsonIgnore
    public int getPointsAvailable() {
        return pointsAvailable;
    }

    @JsonIgnore
    public int getPointsGot() {
        return pointsGot;
    }

    @JsonIgnore
    public int getPointsSpent() {
        return pointsSpent;
    }

}
