/*
 * Reads an authentication reply and exposes its token and user id.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class GetToken
{
    /**
     * Succeeds only if the success flag is set, the action equals authenticate and the token has
     * exactly 64 characters; a token of 63 or 65 characters fails.
     */
    @JsonIgnore
    public boolean isSuccess()
    {
        return (this.success
            && "authenticate".equals(this.action)
            && this.token != null && this.token.length() == 64);
    }
    
    @JsonIgnore
    public String getToken()
    {
        return this.token;
    }

    @JsonIgnore
    public int getUserId()
    {
        return this.userId;
    }
    
    
    @JsonProperty(value = "action")
    String action;
    @JsonProperty(value = "token")
    String token;
    @JsonProperty(value = "success")
    boolean success;
    @JsonProperty(value = "userId")
    int userId;
}
