/*
 * Binds the server reply to accepting a battle request and reduces it to one success check.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AcceptBattleRequest {
    @JsonProperty("action")
    private String action;
    @JsonProperty("success")
    private int success;

    private AcceptBattleRequest() {
    }

    /**
     * Both checks must pass; success 1 with any other action gives false.
     */
    public boolean isSuccess() {
        return success == 1 && "apiAcceptBattleRequest".equals(action);
    }
}
