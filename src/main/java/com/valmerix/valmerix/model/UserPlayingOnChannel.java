/*
 * A user listed as playing on a channel, read from JSON: name, id, rank title, friend and online
 * flags, age, birth date, state, profile image and achievements. Jackson binds the @JsonProperty
 * fields by name, and the getters, marked @JsonIgnore, only read them. Unlike UserData it has an
 * online flag but no points or channel fields.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class UserPlayingOnChannel {

    @JsonProperty
    private String username;

    @JsonProperty
    private int userId;

    @JsonProperty
    private String rankTitle;

    /**
     * Raw integer; unlike UserData, no boolean isFriend() view is offered here, so callers must
     * compare the value themselves.
     */
    @JsonProperty
    private int isFriend;

    /**
     * Raw integer flag as sent in JSON.
     */
    @JsonProperty
    private int online;

    @JsonProperty
    private int age;

    @JsonProperty
    private String birthDate;

    @JsonProperty
    private String state;

    @JsonProperty
    private String profileImage;

    @JsonProperty
    private List<Achievement> achievements;


    @JsonIgnore
    public String getUsername() {
        return username;
    }

    @JsonIgnore
    public int getUserId() {
        return userId;
    }

    @JsonIgnore
    public int getOnline() {
        return online;
    }

    @JsonIgnore
    public String getRankTitle() {
        return rankTitle;
    }

    @JsonIgnore
    public int getIsFriend() {
        return isFriend;
    }

    @JsonIgnore
    public int getAge() {
        return age;
    }

    @JsonIgnore
    public String getBirthDate() {
        return birthDate;
    }

    @JsonIgnore
    public String getState() {
        return state;
    }

    @JsonIgnore
    public String getProfileImage() {
        return profileImage;
    }

    /**
     * A type of its own with the same six fields as UserData.Achievement. The two are not
     * interchangeable, so a field change must be made in each.
     */
    public static final class Achievement {

        @JsonProperty
        private int achievementId;

        @JsonProperty
        private String index;

        @JsonProperty
        private String title;

        @JsonProperty
        private String description;

        @JsonProperty
        private String image;

        @JsonProperty
        private int finished;


        @JsonIgnore
        public final int getAchievementId() {
            return achievementId;
        }

        @JsonIgnore
        public final int getFinished() {
            return finished;
        }

        @JsonIgnore
        public final String getDescription() {
            return description;
        }

        @JsonIgnore
        public final String getImage() {
            return image;
        }

        @JsonIgnore
        public final String getIndex() {
            return index;
        }

        @JsonIgnore
        public final String getTitle() {
            return title;
        }

    }

}
