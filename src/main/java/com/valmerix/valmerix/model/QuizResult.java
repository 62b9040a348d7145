/*
 * Reads the server's verdict on a quiz reply. success and result are strings compared against
 * fixed words, and the correct answer and a callback result sit in nested objects.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties
public class QuizResult
{
    /**
     * The answer judged correct, as its id and title; the implicit no-arg constructor serves the
     * mapper.
     */
    public static final class CorrectAnswer
    {
        @JsonIgnore
        public final int getId()
        {
            return this.id;
        }

        @JsonIgnore
        public final String getTitle()
        {
            return this.title;
        }


        @JsonProperty(value = "id")
        private int id;
        @JsonProperty(value = "title")
        private String title;
    }

    /**
     * Nested callback payload holding a single string under the key valmerix.
     */
    public static class CallbackResult
    {
        public CallbackResult() {}

        @JsonIgnore
        public String getValmerix()
        {
            return this.valmerix;
        }


        @JsonProperty(value = "valmerix")
        private String valmerix;
    }


    public QuizResult() {}
    
    @JsonIgnore
    public boolean isSuccess()
    {
        // Matches only the exact lowercase word success, so Success or a missing value gives
        // false.
        return "success".equals(this.success);
    }
    
    @JsonIgnore
    public boolean isCorrectAnswer()
    {
        // Checks isSuccess first, so a result of correct combined with any other success value
        // still gives false.
        return (isSuccess() && "correct".equals(this.result));
    }
    
    @JsonIgnore
    public CallbackResult getCallbackResult()
    {
        return this.callbackResult;
    }

    @JsonIgnore
    public String getSuccess()
    {
        return this.success;
    }

    @JsonIgnore
    public String getResult()
    {
        return this.result;
    }

    @JsonIgnore
    public CorrectAnswer getCorrectAnswer()
    {
        return this.correctAnswer;
    }

    @JsonProperty(value = "success")
    private String success;
    @JsonProperty(value = "result")
    private String result;
    @JsonProperty(value = "correctAnswer")
    private CorrectAnswer correctAnswer;
    @JsonProperty(value = "callbackResult")
    private CallbackResult callbackResult;
}
