/*
 * Reads a user registration reply and reports whether it succeeded.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RegisterUser
{
    public RegisterUser()
    {
        
    }
    
    @JsonIgnore
    public boolean isSuccess()
    {
        // True only if success equals 1 and the action is registerUser; any other number fails.
        return (this.success == 1 && "registerUser".equals(this.action));
    }
    
    
    @JsonProperty(value = "action")
    private String action;
    @JsonProperty(value = "success")
    private int success;    
}
