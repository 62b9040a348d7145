/*
 * One FAQ item read from JSON: question and answer text with their ids, exposed through getters
 * while the annotated private fields carry the mapping.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * No constructor is declared, so the JSON mapper uses the implicit public no-arg one.
 */
public class FaqEntry
{
    @JsonIgnore
    public int getEntryId()
    {
        return this.entryId;
    }
    
    @JsonIgnore
    public int getQuestionId()
    {
        return this.questionId;
    }
    
    @JsonIgnore
    public int getAnswerId()
    {
        return this.answerId;
    }
    
    @JsonIgnore
    public String getQuestion()
    {
        return this.question;
    }
    
    @JsonIgnore
    public String getAnswer()
    {
        return this.answer;
    }
    
    
    @JsonProperty
    private String answer;
    @JsonProperty
    private int answerId;
    @JsonProperty
    private int entryId;
    @JsonProperty
    private String question;
    @JsonProperty
    private int questionId;
}
