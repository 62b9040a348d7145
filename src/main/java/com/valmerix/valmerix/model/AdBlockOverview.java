/*
 * Binds the ad-block overview JSON into one object: the user's channel, rank and point totals,
 * prophecy counts, an overall highscore table, the prize winners and an optional battle. Most
 * fields bind straight from their keys, but priceWinners and battle are ignored as fields and
 * filled by custom setters that take the raw JsonNode, so each can accept a node of either shape.
 * Those setters parse with the shared JsonMapper and log failures instead of throwing, so a bad
 * section leaves its field unset while the rest still loads. The nested classes are read-only
 * holders with private constructors.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import de.rensalio.android.framework.json.JsonMapper;
import de.rensalio.android.framework.util.log.XLog;

import java.util.ArrayList;
import java.util.List;

public class AdBlockOverview {
    /**
     * Plain fields bind from the named keys; a missing key leaves an int at 0 and an object such
     * as overallScore at null.
     */
    @JsonProperty("xadChannelId")
    private int xadChannelId;
    @JsonProperty("calculatedRank")
    private int calculatedRank;
    @JsonProperty("gamePoints")
    private int gamePoints;
    @JsonProperty("prophecyPoints")
    private int prophecyPoints;
    @JsonProperty("overallPoints")
    private int overallPoints;
    @JsonProperty("overallScore")
    private OverallScore overallScore;
    /**
     * Marked ignored so plain field binding never touches it; only setPriceWinners writes it, and
     * it stays null when the key is missing.
     */
    @JsonIgnore
    private List<PriceWinner> priceWinners;
    /**
     * Likewise written only by setBattle; null means no battle, whether the key was missing, held
     * an array, or failed to parse.
     */
    @JsonIgnore
    private Battle battle;
    @JsonProperty("prophecyCount")
    private int prophecyCount;
    @JsonProperty("correctProphecyCount")
    private int correctProphecyCount;
    @JsonProperty("quizPoints")
    private int quizPoints;

    /**
     * Private constructor; Jackson still calls it through reflection to create instances.
     */
    private AdBlockOverview() {
    }

    /**
     * Only an array node is read as a list of price winners; anything else clears the list.
     */
    @JsonSetter("priceWinners")
    private void setPriceWinners(JsonNode priceWinnerNode) {
        // A non-array node, such as an object or a string, clears the field, so priceWinners is
        // null rather than an empty list whenever no array was sent.
        if (priceWinnerNode == null || !priceWinnerNode.isArray()) {
            this.priceWinners = null;
            return;
        }
        try {
            // Builds the type ArrayList<PriceWinner> from the shared type factory, because generic
            // element types are erased at runtime; reading into a plain List would yield maps
            // instead of PriceWinner objects.
            ObjectMapper mapper = JsonMapper.getMapper();
            TypeFactory typeFactory = JsonMapper.getTypeFactory();
            JavaType collectionType = typeFactory.constructCollectionType(ArrayList.class, PriceWinner.class);
            // traverse() replays the already parsed tree as a token stream for the mapper; an
            // array of three prize objects gives a three-element list, and an empty array gives an
            // empty list.
            List<PriceWinner> priceWinners = mapper.readValue(priceWinnerNode.traverse(), collectionType);
            // Assigned only after parsing succeeds, so a failure part way through never leaves a
            // half-filled list in the field.
            this.priceWinners = priceWinners;
        } catch (Exception e) {
            // The error is logged and swallowed so the rest of the overview still binds;
            // priceWinners keeps its earlier value, null on a fresh instance.
            XLog.logException(e);
        }
    }

    /**
     * An array node (e.g. an empty one) means there is no battle.
     */
    @JsonSetter("battle")
    private void setBattle(JsonNode battleNode) {
        // Opposite test to setPriceWinners: here an array node means no battle, and any other
        // node, including a string or number, goes on to be read as a Battle.
        if (battleNode == null || battleNode.isArray()) {
            this.battle = null;
            return;
        }
        try {
            // JsonMapper.readNode binds the node into Battle; an object holding only
            // numberOfWinners 3 gives a Battle with 3 winners, 0 points for first place and both
            // lists null.
            this.battle = JsonMapper.readNode(battleNode, Battle.class);
        } catch (Exception e) {
            // On failure the error is logged and battle keeps its earlier value, null on a fresh
            // instance, so the overview still loads without a battle.
            XLog.logException(e);
        }
    }

    @JsonIgnore
    public int getXadChannelId() {
        return xadChannelId;
    }

    @JsonIgnore
    public int getCalculatedRank() {
        return calculatedRank;
    }

    @JsonIgnore
    public int getGamePoints() {
        return gamePoints;
    }

    @JsonIgnore
    public int getProphecyPoints() {
        return prophecyPoints;
    }

    @JsonIgnore
    public int getOverallPoints() {
        return overallPoints;
    }

    /**
     * Returns the stored list itself, not a copy; null when no array was sent, so callers must
     * check before iterating.
     */
    @JsonIgnore
    public List<PriceWinner> getPriceWinners() {
        return priceWinners;
    }

    /**
     * Null whenever setBattle found no object it could read.
     */
    @JsonIgnore
    public Battle getBattle() {
        return battle;
    }

    @JsonIgnore
    public OverallScore getOverallScore() {
        return overallScore;
    }

    @JsonIgnore
    public int getProphecyCount() {
        return prophecyCount;
    }

    @JsonIgnore
    public int getCorrectProphecyCount() {
        return correctProphecyCount;
    }

    @JsonIgnore
    public int getQuizPoints() {
        return quizPoints;
    }

    /**
     * One prize type: its titles, description, link, start and end times, brand and product
     * images, and the users who won it.
     */
    public static final class PriceWinner {
        @JsonProperty("typeId")
        private int typeId;
        @JsonProperty("typeTitle")
        private String typeTitle;
        @JsonProperty("typeSubtitle")
        private String typeSubtitle;
        @JsonProperty("typeDescription")
        private String typeDescription;
        @JsonProperty("typeLinkTitle")
        private String typeLinkTitle;
        @JsonProperty("typeLinkUrl")
        private String typeLinkUrl;
        /**
         * starttime and endtime are kept as longs exactly as sent; no unit or time zone is applied
         * to them here.
         */
        @JsonProperty("starttime")
        private long starttime;
        @JsonProperty("endtime")
        private long endtime;
        @JsonProperty("typeBrandImage")
        private String typeBrandImage;
        @JsonProperty("typeProductImage")
        private String typeProductImage;
        @JsonProperty("winners")
        private List<UserData> winners;

        private PriceWinner() {
        }

        /**
         * Getters are final and marked ignored, so binding goes only through the annotated fields.
         */
        @JsonIgnore
        public final int getTypeId() {
            return typeId;
        }

        @JsonIgnore
        public final String getTypeTitle() {
            return typeTitle;
        }

        @JsonIgnore
        public final String getTypeSubtitle() {
            return typeSubtitle;
        }

        @JsonIgnore
        public final String getTypeDescription() {
            return typeDescription;
        }

        @JsonIgnore
        public final String getTypeLinkTitle() {
            return typeLinkTitle;
        }

        @JsonIgnore
        public final String getTypeLinkUrl() {
            return typeLinkUrl;
        }

        @JsonIgnore
        public final long getStarttime() {
            return starttime;
        }

        @JsonIgnore
        public final long getEndtime() {
            return endtime;
        }

        @JsonIgnore
        public final String getTypeBrandImage() {
            return typeBrandImage;
        }

        @JsonIgnore
        public final String getTypeProductImage() {
            return typeProductImage;
        }

        @JsonIgnore
        public final List<UserData> getWinners() {
            return winners;
        }
    }

    /**
     * A battle summary: its participants, the winners' user data, how many winners there are and
     * the points for first place.
     */
    public static final class Battle {
        @JsonProperty("participants")
        private List<Participant> participants;
        @JsonProperty("winningUserData")
        private List<UserData> winningUserData;
        @JsonProperty("numberOfWinners")
        private int numberOfWinners;
        @JsonProperty("pointsForFirstPlace")
        private int pointsForFirstPlace;

        private Battle() {
        }

        @JsonIgnore
        public final List<Participant> getParticipants() {
            return participants;
        }

        @JsonIgnore
        public final List<UserData> getWinningUserData() {
            return winningUserData;
        }

        @JsonIgnore
        public final int getNumberOfWinners() {
            return numberOfWinners;
        }

        @JsonIgnore
        public final int getPointsForFirstPlace() {
            return pointsForFirstPlace;
        }

        /**
         * The two named keys are dropped while binding, since this class has no fields for them.
         */
        @JsonIgnoreProperties({"calculatedPosition", "userStartPoints"})
        public static final class Participant {
            @JsonProperty("battleId")
            private int battleId;
            @JsonProperty("userId")
            private int userId;
            // Host flag kept as the raw int from JSON; no boolean helper exists here, unlike
            // BattleData.Participant.isHost.
            @JsonProperty("isHost")
            private int isHost;
            @JsonProperty("userBattleState")
            private String userBattleState;
            @JsonProperty("lastActionTimestamp")
            private long lastActionTimestamp;
            @JsonProperty("username")
            private String username;
            @JsonProperty("correctAnswers")
            private int correctAnswers;
            @JsonProperty("points")
            private int points;
            @JsonProperty("userPoints")
            private int userPoints;
            // rank is held as text, while position and score are ints.
            @JsonProperty("rank")
            private String rank;
            @JsonProperty("position")
            private int position;
            @JsonProperty("score")
            private int score;

            private Participant() {
            }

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
            public final long getLastActionTimestamp() {
                return lastActionTimestamp;
            }

            @JsonIgnore
            public final String getUsername() {
                return username;
            }

            @JsonIgnore
            public final int getCorrectAnswers() {
                return correctAnswers;
            }

            @JsonIgnore
            public final int getPoints() {
                return points;
            }

            @JsonIgnore
            public final int getUserPoints() {
                return userPoints;
            }

            @JsonIgnore
            public final String getRank() {
                return rank;
            }

            @JsonIgnore
            public final int getPosition() {
                return position;
            }

            @JsonIgnore
            public final int getScore() {
                return score;
            }
        }
    }

    /**
     * Wrapper holding the highscore list and the user's position in one structure
     */
    public static final class OverallScore {
        /**
         * The user's own place, sent next to the highscore list; nothing here derives it from the
         * list.
         */
        @JsonProperty("userPosition")
        private int userPosition;
        @JsonProperty("highscore")
        private List<Highscore> highscore;

        private OverallScore() {
        }

        @JsonIgnore
        public final int getUserPosition() {
            return userPosition;
        }

        @JsonIgnore
        public final List<Highscore> getHighscore() {
            return highscore;
        }

        /**
         * One highscore row; its fields match AdBlockHighscore one for one, but here the
         * constructor is private and the getters are final.
         */
        public static final class Highscore {
            @JsonProperty("userId")
            private int userId;
            @JsonProperty("checkInTimestamp")
            private long checkInTimestamp;
            @JsonProperty("checkOutTimestamp")
            private long checkOutTimestamp;
            @JsonProperty("xadChannelId")
            private int xadChannelId;
            @JsonProperty("points")
            private int points;
            @JsonProperty("score")
            private int score;
            @JsonProperty("calculatedRank")
            private int calculatedRank;
            @JsonProperty("position")
            private int position;
            @JsonProperty("username")
            private String username;
            @JsonProperty("correctAnswers")
            private int correctAnswers;
            @JsonProperty("wrongAnswers")
            private int wrongAnswers;
            @JsonProperty("correctAnswersKeyboard")
            private int correctAnswersKeyboard;

            private Highscore() {
            }

            @JsonIgnore
            public final int getUserId() {
                return userId;
            }

            @JsonIgnore
            public final long getCheckInTimestamp() {
                return checkInTimestamp;
            }

            @JsonIgnore
            public final long getCheckOutTimestamp() {
                return checkOutTimestamp;
            }

            @JsonIgnore
            public final int getXadChannelId() {
                return xadChannelId;
            }

            @JsonIgnore
            public final int getPoints() {
                return points;
            }

            @JsonIgnore
            public final int getScore() {
                return score;
            }

            @JsonIgnore
            public final int getCalculatedRank() {
                return calculatedRank;
            }

            @JsonIgnore
            public final int getPosition() {
                return position;
            }

            @JsonIgnore
            public final String getUsername() {
                return username;
            }

            @JsonIgnore
            public final int getCorrectAnswers() {
                return correctAnswers;
            }

            @JsonIgnore
            public final int getCorrectAnswersKeyboard() {
                return correctAnswersKeyboard;
            }

            @JsonIgnore
            public final int getWrongAnswers() {
                return wrongAnswers;
            }
        }
    }
}
