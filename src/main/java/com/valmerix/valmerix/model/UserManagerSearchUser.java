/*
 * One user record from a user-manager search, read from JSON: id, username, email, password,
 * activation flag, registration date and last action. Jackson fills the fields by name, and the
 * @JsonIgnore getters only read them back.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UserManagerSearchUser {

    @JsonProperty
    private String lastAction;

    /**
     * Kept as the raw integer from JSON; no boolean view is derived here.
     */
    @JsonProperty
    private int activated;

    @JsonProperty
    private int userId;

    @JsonProperty
    private String registerDate;

    @JsonProperty
    private String username;

    @JsonProperty
    private String email;

    @JsonProperty
    private String password;


    @JsonIgnore
    public int getActivated() {
        return activated;
    }

    @JsonIgnore
    public String getEmail() {
        return email;
    }

    @JsonIgnore
    public String getLastAction() {
        return lastAction;
    }

    @JsonIgnore
    public String getPassword() {
        return password;
    }

    @JsonIgnore
    public String getRegisterDate() {
        return registerDate;
    }

    @JsonIgnore
    public int getUserId() {
        return userId;
    }

    @JsonIgnore
    public String getUsername() {
        return username;
    }

}
