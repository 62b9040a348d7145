/*
 * Per-product tally read from JSON: product id and name, spot and prophecy counts, a
 * fromUserPredicted count and points, all read-only through getters.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ProphecyForChannel
{
    /**
     * Private constructor; instances come from the JSON mapper, which can call private no-arg
     * constructors.
     */
    private ProphecyForChannel() {}
    
    @JsonIgnore
    public int getProductBrandId()
    {
        return this.productBrandId;
    }
    
    @JsonIgnore
    public String getProduct()
    {
        return this.product;
    }
    
    @JsonIgnore
    public int getSpotCount()
    {
        return this.spotCount;
    }
    
    @JsonIgnore
    public int getProphecyCount()
    {
        return this.prophecyCount;
    }
    
    @JsonIgnore
    public int getFromUserPredicted()
    {
        return this.fromUserPredicted;
    }
    
    @JsonIgnore
    public int getPoints()
    {
        return this.points;
    }
    
    
    /**
     * Unnamed JsonProperty annotations bind each field to the JSON key equal to its field name.
     */
    @JsonProperty
    private int productBrandId;
    @JsonProperty
    private String product;
    @JsonProperty
    private int spotCount;
    @JsonProperty
    private int prophecyCount;
    @JsonProperty
    private int fromUserPredicted;
    @JsonProperty
    private int points;
}
