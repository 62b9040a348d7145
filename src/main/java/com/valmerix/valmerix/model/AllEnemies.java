/*
 * Binds a JSON object with two lists of enemy users, split into those online and those offline,
 * each entry carrying profile data and a short list of achievements. All classes expose read-only
 * getters over fields bound by explicit JSON names.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AllEnemies {

    /**
     * Either list is null when its key is absent; nothing here merges them or checks that an entry
     * sits in the right one.
     */
    @JsonProperty("online")
    private List<Enemy> online;
    @JsonProperty("offline")
    private List<Enemy> offline;

    @JsonIgnore
    public List<Enemy> getOnline() {
        return online;
    }

    @JsonIgnore
    public List<Enemy> getOffline() {
        return offline;
    }

    /**
     * Its int field online uses the same key name as the outer lists but holds a number, not a
     * list of users.
     */
    public static final class Enemy {
        @JsonProperty("userId")
        private int userId;
        @JsonProperty("username")
        private String username;
        @JsonProperty("birthDate")
        private String birthDate;
        @JsonProperty("channelName")
        private String channelName;
        @JsonProperty("rankTitle")
        private String rankTitle;
        @JsonProperty("hexColor")
        private String hexColor;
        @JsonProperty("profileImage")
        private String profileImage;
        @JsonProperty("state")
        private String state;
        @JsonProperty("age")
        private int age;
        /**
         * Raw int as sent; no boolean helper is defined, so callers compare it themselves.
         */
        @JsonProperty("online")
        private int online;
        /**
         * Inside Enemy the name Achievement refers to the nested class below, not the top-level
         * model Achievement, so this list holds the smaller type.
         */
        @JsonProperty("achievements")
        private List<Achievement> achievements;

        /**
         * Getters are marked ignored so Jackson binds each value through its field only; none of
         * these classes declares a constructor, so the implicit public one is used.
         */
        @JsonIgnore
        public final String getUsername() {
            return username;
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
        public final String getHexColor() {
            return hexColor;
        }

        @JsonIgnore
        public final String getRankTitle() {
            return rankTitle;
        }

        @JsonIgnore
        public final String getChannelName() {
            return channelName;
        }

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
        public final List<Achievement> getAchievements() {
            return achievements;
        }

        /**
         * Carries six of the top-level Achievement's fields (id, index, finished flag, title,
         * description, image) under the same key names, and none of its point or progress fields.
         */
        public static final class Achievement {
            @JsonProperty("achievementId")
            private int achievementId;
            @JsonProperty("index")
            private String index;
            @JsonProperty("finished")
            private int finished;
            @JsonProperty("title")
            private String title;
            @JsonProperty("description")
            private String description;
            @JsonProperty("image")
            private String image;

            @JsonIgnore
            public final int getAchievementId() {
                return achievementId;
            }

            @JsonIgnore
            public final String getIndex() {
                return index;
            }

            @JsonIgnore
            public final int getFinished() {
                return finished;
            }

            @JsonIgnore
            public final String getTitle() {
                return title;
            }

            @JsonIgnore
            public final String getDescription() {
                return description;
            }

            @JsonIgnore
            public final String getImage() {
                return image;
            }
        }
    }
}
