/*
 * Reads a battle-creation reply; isSuccess holds only for a positive battleId, so a missing key, 0
 * or a negative id all mean failure.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CreateBattle {

    @JsonProperty( "battleId" )
    private int battleId;

    @JsonIgnore
    public boolean isSuccess() {
        return this.battleId > 0;
    }

}
