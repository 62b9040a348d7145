/*
 * Holds one player's highscore row read from JSON: user, channel, check-in and check-out times,
 * points, score, rank, position and answer counts. Its fields match those of
 * AdBlockOverview.OverallScore.Highscore one for one; unlike that class it keeps the implicit
 * public constructor, and its getters are not final.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AdBlockHighscore {

    /**
     * Each field's JSON key is its own name; a key absent from the input leaves a numeric field at
     * 0 and username at null.
     */
    @JsonProperty
    private int userId;
    @JsonProperty
    private long checkInTimestamp;
    @JsonProperty
    private long checkOutTimestamp;
    @JsonProperty
    private int xadChannelId;
    @JsonProperty
    private int points;
    @JsonProperty
    private int score;
    @JsonProperty
    private int calculatedRank;
    @JsonProperty
    private int position;
    @JsonProperty
    private String username;
    @JsonProperty
    private int correctAnswers;
    @JsonProperty
    private int wrongAnswers;
    @JsonProperty
    private int correctAnswersKeyboard;

    /**
     * Getters are marked ignored so Jackson binds each value through its field only.
     */
    @JsonIgnore
    public int getUserId() {
        return userId;
    }

    @JsonIgnore
    public long getCheckInTimestamp() {
        return checkInTimestamp;
    }

    @JsonIgnore
    public long getCheckOutTimestamp() {
        return checkOutTimestamp;
    }

    @JsonIgnore
    public int getXadChannelId() {
        return xadChannelId;
    }

    @JsonIgnore
    public int getPoints() {
        return points;
    }

    @JsonIgnore
    public int getScore() {
        return score;
    }

    @JsonIgnore
    public int getCalculatedRank() {
        return calculatedRank;
    }

    @JsonIgnore
    public int getPosition() {
        return position;
    }

    @JsonIgnore
    public String getUsername() {
        return username;
    }

    @JsonIgnore
    public int getCorrectAnswers() {
        return correctAnswers;
    }

    @JsonIgnore
    public int getCorrectAnswersKeyboard() {
        return correctAnswersKeyboard;
    }

    @JsonIgnore
    public int getWrongAnswers() {
        return wrongAnswers;
    }
}
