/*
 * Global ranking read from JSON: a list of Highscore rows plus the user's own position. The outer
 * class and its row class both have private constructors, so instances come from the JSON mapper,
 * which can call private no-arg constructors by reflection. Values are then read through getters.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public final class GlobalHighscore
{
    private GlobalHighscore() {}

    @JsonIgnore
    public final int getUserPosition()
    {
        return this.userPosition;
    }
    
    @JsonIgnore
    public final List<Highscore> getHighscore()
    {
        return this.highscore;
    }
    
    
    /**
     * One ranked row; beyond the daily row's fields it also carries customValue, bound from the
     * JSON key of that name.
     */
    public static final class Highscore
    {
        private Highscore() {}
        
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
        public final int getCustomValue()
        {
            return this.customValue;
        }
        
        @JsonIgnore
        public final long getDatetime()
        {
            return this.datetime;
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
        
        
        @JsonProperty(value = "userId")
        private int userId;
        @JsonProperty(value = "score")
        private int score;
        @JsonProperty(value = "customValue")
        private int customValue;
        @JsonProperty(value = "username")
        private String username;
        @JsonProperty(value = "datetime")
        private long datetime;
        @JsonProperty(value = "position")
        private int position;
    }
    
    
    @JsonProperty(value = "userPosition")
    private int userPosition;
    /**
     * No explicit name is given, so the JSON key is the field name, highscore; the field is null
     * when that key is absent.
     */
    @JsonProperty
    private List<Highscore> highscore;
}
