/*
 * Holds one brand entry from JSON: its name, product brand id and spot count. Fields bind by their
 * explicit JSON names and are read through getters; the private constructor leaves creation to
 * Jackson.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ActiveBrand {
    @JsonProperty("brand")
    private String brand;
    @JsonProperty("productBrandId")
    private int productBrandId;
    @JsonProperty("spotCount")
    private int spotCount;

    private ActiveBrand() {
    }

    @JsonIgnore
    public int getProductBrandId() {
        return productBrandId;
    }

    @JsonIgnore
    public String getBrand() {
        return brand;
    }

    @JsonIgnore
    public int getSpotCount() {
        return spotCount;
    }
}
