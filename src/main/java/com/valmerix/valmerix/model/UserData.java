/*
 * Profile of a user as delivered in JSON: identity, age and birth date, points, images, rank and
 * channel titles, a list of achievements and friendship flags. Jackson fills the @JsonProperty
 * fields by name, and the getters are @JsonIgnore so they only read those fields. A JSON key
 * "rank" is routed into rankTitle through setRank.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.List;

@JsonIgnoreProperties
public class UserData {

    @JsonProperty
    private int userId;

    @JsonProperty
    private String username;

    @JsonProperty
    private int age;

    @JsonProperty
    private String birthDate;

    /**
     * Stored as a long, unlike the int point fields of UserPoints, so totals above
     * Integer.MAX_VALUE still fit.
     */
    @JsonProperty
    private long points;

    @JsonProperty
    private String profileImage;

    @JsonProperty
    private String rankTitle;

    @JsonProperty
    private String channelTitle;

    @JsonProperty
    private List<Achievement> achievements;

    @JsonProperty
    private String state;

    /**
     * 1 = yes, 0 = no
     */
    @JsonProperty
    private int isFriend;

    @JsonProperty
    private int playerOnChannel;


    @JsonProperty
    private int xadChannelId;

    /**
     * Returns the list held by this object, not a copy, so changes made by callers show up here.
     */
    @JsonIgnore
    public List<Achievement> getAchievements() {
        return achievements;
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
    public int getIsFriend() {
        return isFriend;
    }

    @JsonIgnore
    public int getPlayerOnChannel() {
        return playerOnChannel;
    }

    @JsonIgnore
    public long getPoints() {
        return points;
    }

    @JsonIgnore
    public String getProfileImage() {
        return profileImage;
    }

    @JsonIgnore
    public String getRankTitle() {
        return rankTitle;
    }

    @JsonIgnore
    public String getState() {
        return state;
    }

    @JsonIgnore
    public int getUserId() {
        return userId;
    }

    @JsonIgnore
    public String getUsername() {
        return username;
    }

    @JsonIgnore
    public int getXadChannelId() {
        return xadChannelId;
    }

    @JsonIgnore
    public boolean isFriend() {
        // True only for exactly 1; any other value, including 2, counts as not a friend.
        return getIsFriend() == 1;
    }

    @JsonIgnore
    public String getChannelTitle() {
        return channelTitle;
    }


    /**
     * Both the "rank" and "rankTitle" keys write rankTitle; if a response carries both, the one
     * Jackson reads last wins.
     */
    @JsonSetter("rank")
    public void setRank(String rank) {
        rankTitle = rank;
    }

    /**
     * Achievement entry inside the user's list; finished is kept as an integer.
     */
    public static final class Achievement {

        @JsonProperty
        private int achievementId;

        @JsonProperty
        private String title;

        @JsonProperty
        private String description;

        @JsonProperty
        private String image;

        @JsonProperty
        private String index;

        @JsonProperty
        private int finished;

        @JsonIgnore
        public final int getAchievementId() {
            return achievementId;
        }

        @JsonIgnore
        public final String getDescription() {
            return description;
        }

        @JsonIgnore
        public final int getFinished() {
            return finished;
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
