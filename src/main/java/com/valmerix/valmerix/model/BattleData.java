/*
 * Binds a battle's id and its participant list from JSON; each participant holds battle state,
 * profile data, points and achievements. BattleDataEvent carries one of these to listeners. Flags
 * such as isFriend and isHost arrive as ints and are turned into booleans by helpers that test for
 * 1.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class BattleData {
    /**
     * Declared as ArrayList rather than List, so getParticipants hands callers the concrete type
     * and the stored instance itself.
     */
    @JsonProperty("participants")
    private ArrayList<BattleData.Participant> participants;
    /**
     * Id of the whole battle; each participant also carries its own battleId.
     */
    @JsonProperty("battleId")
    private int battleId;

    private BattleData() {
    }

    @JsonIgnore
    public ArrayList<BattleData.Participant> getParticipants() {
        return participants;
    }

    @JsonIgnore
    public int getBattleId() {
        return battleId;
    }

    @JsonIgnoreProperties
    public static final class Participant {
        @JsonProperty("battleId")
        private int battleId;
        @JsonProperty("userId")
        private int userId;
        @JsonProperty("isHost")
        private int isHost;
        /**
         * userBattleState is kept as the raw string; no states are checked or listed here.
         */
        @JsonProperty("userBattleState")
        private String userBattleState;
        @JsonProperty("lastActionTimestamp")
        private int lastActionTimestamp;
        @JsonProperty("username")
        private String username;
        @JsonProperty("online")
        private int online;
        @JsonProperty("points")
        private int points;
        @JsonProperty("rankTitle")
        private String rankTitle;
        @JsonProperty("isFriend")
        private int isFriend;
        @JsonProperty("age")
        private int age;
        @JsonProperty("birthDate")
        private String birthDate;
        @JsonProperty("state")
        private String state;
        @JsonProperty("profileImage")
        private String profileImage;
        @JsonProperty("achievements")
        private List<UserPlayingOnChannel.Achievement> achievements;

        /**
         * Private constructor left for Jackson to call by reflection.
         */
        private Participant() {
        }

        /**
         * Getters are final and marked ignored, so the fields alone define the JSON mapping.
         */
        @JsonIgnore
        public final int getBattleId() {
            return battleId;
        }

        @JsonIgnore
        public final int getUserId() {
            return userId;
        }

        @JsonIgnore
        public final int getIsHost() {
            return isHost;
        }

        @JsonIgnore
        public final String getUserBattleState() {
            return userBattleState;
        }

        @JsonIgnore
        public final int getLastActionTimestamp() {
            return lastActionTimestamp;
        }

        @JsonIgnore
        public final String getUsername() {
            return username;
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
        public final int getIsFriend() {
            return isFriend;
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
        public final List<UserPlayingOnChannel.Achievement> getAchievements() {
            return achievements;
        }

        /**
         * True only when isFriend is 1; 0, 2 or a missing key give false.
         */
        @JsonIgnore
        public final boolean isFriend() {
            return getIsFriend() == 1;
        }

        /**
         * Same test as isFriend, but reads the field directly rather than through getIsHost; both
         * give the same result.
         */
        @JsonIgnore
        public final boolean isHost() {
            return isHost == 1;
        }
    }
}
