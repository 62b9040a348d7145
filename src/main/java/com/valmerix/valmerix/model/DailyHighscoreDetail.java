/*
 * Holds a daily highscore list read from JSON: a list of Highscore rows plus the user's own
 * position. Each class binds JSON through its annotated private fields, while the getters are
 * marked JsonIgnore so that they add no properties of their own and only read the mapped values.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DailyHighscoreDetail
{
    public DailyHighscoreDetail() {}
    
    
    /**
     * One ranked row; the public no-arg constructor lets the JSON mapper create it before filling
     * the private fields.
     */
    public static final class Highscore
    {
        public Highscore() {}
        
        @JsonIgnore
        public final long getDatetime()
        {
            return this.datetime;
        }
        
        @JsonIgnore
        public final int getUserId()
        {
            return this.userId;
        }
        
        @JsonIgnore
        public final int getScore()
        {
            return this.score;
        }
        
        @JsonIgnore
        public final String getUsername()
        {
            return this.username;
        }
        
        @JsonIgnore
        public final int getPosition()
        {
            return this.position;
        }
        
        
        @JsonProperty
        private long datetime;
        @JsonProperty
        private int position;
        @JsonProperty
        private int score;
        @JsonProperty
        private int userId;
        @JsonProperty
        private String username;
    }
    
    
    @JsonIgnore
    public List<Highscore> getHighscore()
    {
        return this.highscore;
    }
    
    @JsonIgnore
    public int getUserPosition()
    {
        return this.userPosition;
    }
    
    
    /**
     * Has no initializer, so it stays null when the JSON has no highscore key.
     */
    @JsonProperty
    private List<Highscore> highscore;
    @JsonProperty
    private int userPosition;
}
