/*
 * One quiz question read from JSON: a title plus four answers, each text paired with an id by
 * number, so answer2 goes with answer2Id. The fields are set by the mapper and read through
 * getters.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class QuizQuestion
{
    public QuizQuestion() {}
    
    @JsonIgnore
    public int getQuestionId()
    {
        return this.questionId;
    }
    
    @JsonIgnore
    public int getAnswer1Id()
    {
        return this.answer1Id;
    }
    
    @JsonIgnore
    public int getAnswer2Id()
    {
        return this.answer2Id;
    }
    
    @JsonIgnore
    public int getAnswer3Id()
    {
        return this.answer3Id;
    }
    
    @JsonIgnore
    public int getAnswer4Id()
    {
        return this.answer4Id;
    }
    
    @JsonIgnore
    public String getTitle()
    {
        return this.title;
    }
    
    @JsonIgnore
    public String getAnswer1()
    {
        return this.answer1;
    }
    
    @JsonIgnore
    public String getAnswer2()
    {
        return this.answer2;
    }
    
    @JsonIgnore
    public String getAnswer3()
    {
        return this.answer3;
    }
    
    @JsonIgnore
    public String getAnswer4()
    {
        return this.answer4;
    }
    
    
    /**
     * Ids and texts are separate fields filled independently, so a missing id reads as 0 and a
     * missing text as null.
     */
    @JsonProperty
    private int answer1Id;
    @JsonProperty
    private int answer2Id;
    @JsonProperty
    private int answer3Id;
    @JsonProperty
    private int answer4Id;
    @JsonProperty
    private String answer1;
    @JsonProperty
    private String answer2;
    @JsonProperty
    private String answer3;
    @JsonProperty
    private String answer4;
    @JsonProperty
    private int questionId;
    @JsonProperty
    private String title;
}
