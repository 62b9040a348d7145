/*
 * Reads the reply to an invite-to-battle request.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class InviteUsersToBattle
{
    /**
     * True only if success equals 1, not merely nonzero, and the action is inviteUsersToBattle.
     */
    @JsonIgnore
    public boolean isSuccess()
    {
        return (this.success == 1 && "inviteUsersToBattle".equals(this.action));
    }
    
    
    @JsonProperty(value = "action")
    private String action;
    @JsonProperty(value = "success")
    private int success;
}
