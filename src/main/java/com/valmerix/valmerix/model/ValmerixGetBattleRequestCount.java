/*
 * Wraps a single count from a JSON response about battle requests; if the key is missing, the
 * count stays 0.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties
public class ValmerixGetBattleRequestCount {

    @JsonProperty
    private int count;

    @JsonIgnore
    public int getCount() {
        return count;
    }

}
