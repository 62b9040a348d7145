/*
 * Holds one achievement as read from JSON, with its progress counts and point values; Jackson
 * fills the private fields directly and the public getters only read them, so instances are not
 * changed after parsing.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Achievement {
    @JsonProperty
    private int achievementId;
    @JsonProperty
    private int count;
    @JsonProperty
    private int countLimit;
    @JsonProperty
    private String description;
    @JsonProperty
    private int finishDate;
    @JsonProperty
    private int finished;
    @JsonProperty
    private int fullRangeRequiredAtOnce;
    @JsonProperty
    private String image;
    @JsonProperty("index")
    private String index;
    @JsonProperty
    private int points;
    @JsonProperty
    private int pointsGot;
    @JsonProperty
    private int pointsRequired;
    @JsonProperty
    private int position;
    @JsonProperty
    private int range;
    @JsonProperty
    private String title;

    /**
     * Private no-argument constructor that Jackson can still call by reflection when building
     * instances from JSON.
     */
    private Achievement() {
    }

    /**
     * Getters are marked ignored so Jackson maps each value through its annotated field alone, not
     * through the getter.
     */
    @JsonIgnore
    public String getTitle() {
        return title;
    }

    @JsonIgnore
    public String getDescription() {
        return description;
    }

    @JsonIgnore
    public int getAchievementId() {
        return achievementId;
    }

    @JsonIgnore
    public int getPoints() {
        return points;
    }

    @JsonIgnore
    public int getPosition() {
        return position;
    }

    @JsonIgnore
    public int getPointsGot() {
        return pointsGot;
    }

    @JsonIgnore
    public int getPointsRequired() {
        return pointsRequired;
    }

    @JsonIgnore
    public int getFinished() {
        return finished;
    }

    @JsonIgnore
    public int getFinishDate() {
        return finishDate;
    }

    @JsonIgnore
    public String getImage() {
        return image;
    }

    /**
     * Returns the raw flag as sent; isFullRangeRequiredAtOnce turns it into a boolean.
     */
    @JsonIgnore
    public int getFullRangeRequiredAtOnce() {
        return fullRangeRequiredAtOnce;
    }

    @JsonIgnore
    public int getRange() {
        return range;
    }

    @JsonIgnore
    public int getCount() {
        return count;
    }

    @JsonIgnore
    public int getCountLimit() {
        return countLimit;
    }

    /**
     * True only for the value 1; 0, 2 or a missing key (which leaves the field at 0) all give
     * false.
     */
    @JsonIgnore
    public boolean isFullRangeRequiredAtOnce() {
        return fullRangeRequiredAtOnce == 1;
    }

    @JsonIgnore
    public String getIndex() {
        return index;
    }
}
