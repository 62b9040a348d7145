/*
 * Holds app settings that Jackson fills from JSON. Each @JsonProperty field is bound by name, and
 * the getters are marked @JsonIgnore so they only read those fields back and are not taken as
 * extra JSON accessors. Two nested RequiredRank objects go with the point minimums for the prophet
 * and battle modes. Integer flags are kept as raw values, with a boolean view next to them.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Settings {

    @JsonProperty
    private int keyboardEnabled;

    @JsonProperty
    private int adBlockStartCountdownInMilliseconds;

    @JsonProperty
    private int minimumPointsForProphetMode;

    @JsonProperty
    private RequiredRank minimumRankForProphetMode;

    @JsonProperty
    private int minimumPointsForBattleMode;

    @JsonProperty
    private RequiredRank minimumRankForBattleMode;

    @JsonProperty
    private int propheciesMaxCount;

    @JsonProperty
    private int pointsQuizAnswerCorrect;

    @JsonProperty
    private int pointsQuizAnswerWrong;

    /**
     * Private no-arg constructor; Jackson can still call it reflectively, so instances come from
     * deserialization.
     */
    private Settings() {}

    @JsonIgnore
    public int getKeyboardEnabled() {
        return keyboardEnabled;
    }

    @JsonIgnore
    public boolean isKeyboardEnabled() {
        // Only exactly 1 is true: 0, 2 or -1 all give false.
        return keyboardEnabled == 1;
    }

    @JsonIgnore
    public int getAdBlockStartCountdownInMilliseconds() {
        return adBlockStartCountdownInMilliseconds;
    }

    @JsonIgnore
    public int getMinimumPointsForBattleMode() {
        return minimumPointsForBattleMode;
    }

    @JsonIgnore
    public RequiredRank getMinimumRankForBattleMode() {
        return minimumRankForBattleMode;
    }

    @JsonIgnore
    public int getMinimumPointsForProphetMode() {
        return minimumPointsForProphetMode;
    }

    @JsonIgnore
    public RequiredRank getMinimumRankForProphetMode() {
        return minimumRankForProphetMode;
    }

    @JsonIgnore
    public int getPropheciesMaxCount() {
        return propheciesMaxCount;
    }

    @JsonIgnore
    public int getPointsQuizAnswerCorrect() {
        return pointsQuizAnswerCorrect;
    }

    @JsonIgnore
    public int getPointsQuizAnswerWrong() {
        return pointsQuizAnswerWrong;
    }


    /**
     * Rank threshold nested in the settings JSON. It has the same four fields as UserRank.Rank but
     * is a separate type with its own private constructor.
     */
    public static final class RequiredRank {

        @JsonProperty
        private int rankId;

        @JsonProperty
        private int titleId;

        @JsonProperty
        private int points;

        @JsonProperty
        private String title;

        private RequiredRank() {}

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

}
