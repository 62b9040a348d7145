/*
 * Models a battle request as Jackson maps it from JSON. The top level carries the battle id, user
 * and points, and a nested HostUserData object describes the host. In both classes the values sit
 * in private fields annotated with @JsonProperty, and every getter is marked @JsonIgnore. Jackson
 * therefore binds JSON keys through the fields, while callers read the values only through the
 * getters. The no-argument constructors are private, so instances come only from deserialization,
 * because Jackson can call them reflectively.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BattleRequest {

    /**
     * Host profile taken from the "hostUserData" key; it has no setters, so callers can only read
     * it.
     */
    public final static class HostUserData {

        @JsonProperty( "age" )
        private int age;

        @JsonProperty("achievements")
        private List<UserPlayingOnChannel.Achievement> achievements;

        @JsonProperty( "birthDate" )
        private String birthDate;

        @JsonProperty( "online" )
        private int online;

        @JsonProperty( "points" )
        private int points;

        @JsonProperty( "profileImage" )
        private String profileImage;

        @JsonProperty( "rankTitle" )
        private String rankTitle;

        @JsonProperty( "state" )
        private String state;

        @JsonProperty( "userId" )
        private int userId;

        @JsonProperty( "username" )
        private String username;

        /**
         * Private so that instances come only from Jackson, which creates them reflectively before
         * it fills the fields.
         */
        private HostUserData() {}

        @JsonIgnore
        public final int getAge() {
            return age;
        }

        @JsonIgnore
        public final String getBirthDate() {
            return birthDate;
        }

        @JsonIgnore
        public final String getState() {
            return state;
        }

        @JsonIgnore
        public final String getProfileImage() {
            return profileImage;
        }

        @JsonIgnore
        public final int getUserId() {
            return userId;
        }

        @JsonIgnore
        public final int getOnline() {
            return online;
        }

        @JsonIgnore
        public final int getPoints() {
            return points;
        }

        @JsonIgnore
        public final String getRankTitle() {
            return rankTitle;
        }

        @JsonIgnore
        public final String getUsername() {
            return username;
        }
    }

    @JsonProperty( "user" )
    private String user;

    @JsonProperty( "battleId" )
    private int battleId;

    @JsonProperty( "points" )
    private int points;

    /**
     * Null when the JSON has no "hostUserData" key or gives it a null value.
     */
    @JsonProperty( "hostUserData" )
    private HostUserData hostUserData;

    private BattleRequest() {}

    @JsonIgnore
    public int getBattleId() {
        return battleId;
    }

    @JsonIgnore
    public String getUser() {
        return user;
    }

    @JsonIgnore
    public int getPoints() {
        return points;
    }

    @JsonIgnore
    public HostUserData getHostUserData() {
        return hostUserData;
    }
}
