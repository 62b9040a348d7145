/*
 * Pairs a spot id with its recommended brands; unlike the other events here it does not extend
 * AbstractEvent, so it carries no creation timestamp.
 */
package com.valmerix.valmerix.event;

import com.valmerix.valmerix.model.GameData;

import java.util.List;

/**
 * Signals a new list of brand recommendations for a spot
 */
public class BrandRecommendationEvent {

    private final int spotId;
    private final List<GameData.Brand> brands;

    public BrandRecommendationEvent(int spotId, List<GameData.Brand> brands) {
        this.spotId = spotId;
        this.brands = brands;
    }

    public List<GameData.Brand> getBrands() {
        return brands;
    }

    public int getSpotId() {
        return spotId;
    }
}
