/*
 * Rank progress of a user read from JSON: an overall progress value, the history of ranks reached
 * and the next rank. Private constructors on the outer class and both nested classes leave
 * creation to Jackson.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class UserRank {

    /**
     * A double, so fractional progress values from JSON are kept.
     */
    @JsonProperty
    private double overallProgress;

    @JsonProperty
    private List<Rank> rankHistory;

    @JsonProperty
    private NextRank nextRank;

    private UserRank() {}

    @JsonIgnore
    public double getOverallProgress() {
        return overallProgress;
    }

    @JsonIgnore
    public List<Rank> getRankHistory() {
        return rankHistory;
    }

    @JsonIgnore
    public NextRank getNextRank() {
        return nextRank;
    }


    /**
     * One entry of rankHistory, with title, title id, rank id and points.
     */
    public static final class Rank {

        @JsonProperty
        private String title;

        @JsonProperty
        private int titleId;

        @JsonProperty
        private int rankId;

        @JsonProperty
        private int points;

        private Rank() {}

        @JsonIgnore
        public final int getRankId() {
            return rankId;
        }

        @JsonIgnore
        public final int getTitleId() {
            return titleId;
        }

        @JsonIgnore
        public final int getPoints() {
            return points;
        }

        @JsonIgnore
        public final String getTitle() {
            return title;
        }

    }

    /**
     * Target rank with both pointsRequired and points, each returned as sent.
     */
    public static final class NextRank {

        @JsonProperty
        private String title;

        @JsonProperty
        private int rankId;

        @JsonProperty
        private int pointsRequired;

        @JsonProperty
        private int points;

        private NextRank() {}

        @JsonIgnore
        public final int getRankId() {
            return rankId;
        }

        @JsonIgnore
        public final int getPointsRequired() {
            return pointsRequired;
        }

        @JsonIgnore
        public final String getTitle() {
            return title;
        }

        @JsonIgnore
        public final int getPoints() {
            return points;
        }

    }

}
