/*
 * Holds the reply to guest account creation: email, password, user id, and a nested callbacks
 * object whose hash getHash returns.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreateGuestAccountResult {

    /**
     * Wraps the "callbacks" object. Its "valmerix" key is stored as the hash.
     */
    private static class Callbacks {

        @JsonProperty(value = "valmerix")
        protected String hash;

        public Callbacks() {}

        public String getHash() {
            return hash;
        }
    }


    @JsonProperty( value = "email" )
    protected String email;

    @JsonProperty( value = "password" )
    protected String password;

    /**
     * userId is a long, so ids beyond the int range still bind.
     */
    @JsonProperty( value = "userId" )
    protected long userId;

    @JsonProperty( value = "callbacks" )
    protected Callbacks callbacks;

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Requires the reply to include "callbacks". When that key was absent the field is null, and
     * this call throws NullPointerException.
     */
    public String getHash() {
        return callbacks.getHash();
    }
}
