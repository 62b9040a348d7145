/*
 * Reads the reply to a Facebook login request and judges whether it succeeded, while the raw
 * fields stay readable through plain getters.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class FacebookLoginResult
{    
    @JsonProperty
    private String action;
    @JsonProperty
    private boolean success;
    @JsonProperty
    private String token;
    @JsonProperty
    private int userId;
    
    
    /**
     * True only when the success flag is set, the token is non-null and non-empty, and the action
     * is exactly apiFacebookLogin; success true with an empty token still counts as failure.
     */
    @JsonIgnore
    public boolean isFacebookLoginSuccess()
    {
        return (this.success
            && this.token != null && this.token.length() > 0
            && "apiFacebookLogin".equals(this.action));
    }
    
    @JsonIgnore
    public int getUserId()
    {
        return this.userId;
    }
    
    @JsonIgnore
    public String getToken()
    {
        return this.token;
    }
    
    @JsonIgnore
    public String getAction()
    {
        return this.action;
    }
    
    @JsonIgnore
    public boolean isSuccess()
    {
        return this.success;
    }
}
