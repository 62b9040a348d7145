/*
 * Result of submitting a brand proposal, filled by Jackson from a server response. Plain fields
 * bind by name, while the "solution" and "quiz" keys go through private setters that accept
 * several JSON shapes and turn them into a String and a QuizQuestion. Each instance records the
 * wall-clock time at which it was built, which during parsing is the moment the response is read.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

import de.rensalio.android.framework.json.JsonMapper;
import de.rensalio.android.framework.util.log.XLog;

public final class SubmitBrandProposal {
    /**
     * These fields are package-private, so other classes in this package can read or set them
     * directly as well as through the getters.
     */
    @JsonProperty String status;
    @JsonProperty CorrectSolution correctSolution;
    @JsonProperty int spotId;
    @JsonProperty int brandSolutionId;
    @JsonProperty int numberOfCorrectProposals;
    @JsonProperty int points;

    /**
     * Ignored for plain binding so that only setSolution writes it.
     */
    @JsonIgnore String solution;
    @JsonProperty int userPointsEarned;

    /**
     * Set once from System.currentTimeMillis() when the object is created, not when the getter is
     * called.
     */
    @JsonIgnore private final long timestamp = System.currentTimeMillis();

    private SubmitBrandProposal() {}

    @JsonSetter("solution")
    private void setSolution(JsonNode solution) {
        // A null node gives "", so isCorrectAnswer returns false instead of comparing against
        // null.
        if (null == solution) {
            this.solution = "";
        } else if (solution.isTextual()) {
            this.solution = solution.asText();
        } else if (solution.isArray()) {
            // An array is kept as its JSON text, e.g. ["a","b"]; a node that is neither text nor
            // array leaves solution unchanged.
            this.solution = solution.toString();
        }
    }

    @JsonSetter("quiz")
    private void setQuiz(JsonNode quiznode) {
        // An array here never becomes a QuizQuestion; quiz is set to null.
        if ((null == quiznode) || (quiznode.isArray())) {
            this.quiz = null;
            return;
        }

        try {
            this.quiz = JsonMapper.readNode(quiznode, QuizQuestion.class);
        } catch (Exception e) {
            XLog.logException(e);
            this.quiz = null;
        }
    }

    @JsonIgnore
    public final String getStatus() {
        return status;
    }

    @JsonIgnore
    public final CorrectSolution getCorrectSolution() {
        return correctSolution;
    }

    @JsonIgnore
    public final int getSpotId() {
        return spotId;
    }

    @JsonIgnore
    public final int getBrandSolutionId() {
        return brandSolutionId;
    }

    @JsonIgnore
    public final int getNumberOfCorrectProposals() {
        return numberOfCorrectProposals;
    }

    @JsonIgnore
    public final int getPoints() {
        return points;
    }

    @JsonIgnore
    public final String getSolution() {
        return solution;
    }

    @JsonIgnore
    public final boolean isCorrectAnswer() {
        // Exact, case-sensitive match on the stored solution; a null value or an array's JSON text
        // gives false.
        return "correct".equals(solution);
    }

    @JsonIgnore
    public final int getUserPointsEarned() {
        return userPointsEarned;
    }

    @JsonIgnore
    public final long getTimestamp() {
        return timestamp;
    }

    @JsonIgnore private QuizQuestion quiz;
    @JsonIgnore
    public final QuizQuestion getQuiz() {
        return quiz;
    }

    @JsonIgnoreProperties
    public static final class CorrectSolution {
        @JsonProperty String brand;
        @JsonProperty int brandId;
        @JsonProperty String product;

        @JsonIgnore
        public final String getBrand() {
            return brand;
        }

        @JsonIgnore
        public final int getBrandId() {
            return brandId;
        }

        @JsonIgnore
        public final String getProduct() {
            return product;
        }
    }
}
