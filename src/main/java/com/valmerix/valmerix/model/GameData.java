/*
 * Holds a game-state snapshot read from JSON: ids and counters for the advertising block, nested
 * SpotData for the current and last spot, and a list of Brand recommendations. Two private setters
 * receive the spot data as raw JSON nodes, so a non-object value there leaves the field null
 * instead of breaking the mapping. Brand and SpotData compare every mapped field in equals, and
 * GameData compares most of its own, nested objects included. isGameRunning is derived from
 * advertisingBlockId alone.
 */
package com.valmerix.valmerix.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;

import de.rensalio.android.framework.json.JsonMapper;

import java.io.IOException;
import java.util.List;

/**
 * Fields are bound by explicit JSON names and read through getters that are kept out of the
 * mapping by JsonIgnore.
 */
public class GameData
{
    /**
     * One recommended brand and product pair with its id; it equals another Brand only when the id
     * and both strings match.
     */
    public static final class Brand
    {
        public Brand() {}
        
        /**
         * Identity short-circuits first. The id is then compared as an int, and the two strings
         * with TextUtils.equals, which treats two nulls as equal, so a null brand on both sides
         * still matches.
         */
        @Override
        public final boolean equals(final Object o)
        {
            if(o == this)
                return true;
            
            if(o == null || ! (o instanceof Brand))
                return false;
            
            final Brand brand = (Brand)o;
            
            return (this.productBrandId == brand.productBrandId
                && TextUtils.equals(this.brand, brand.brand)
                && TextUtils.equals(this.product, brand.product));
        }
        
        @JsonIgnore
        public final int getProductBrandId()
        {
            return this.productBrandId;
        }
        
        @JsonIgnore
        public final String getBrand()
        {
            return this.brand;
        }
        
        @JsonIgnore
        public final String getProduct()
        {
            return this.product;
        }
        
        
        @JsonProperty(value = "brand")
        private String brand;
        @JsonProperty(value = "product")
        private String product;
        @JsonProperty(value = "productBrandId")
        private int productBrandId;
    }
    
    
    /**
     * Data for one advertising spot; all twelve mapped fields take part in equals, so a change in
     * spotTimeLeft alone makes two instances unequal.
     */
    public static final class SpotData
    {
        public SpotData() {}
        
        @Override
        public final boolean equals(final Object o)
        {
            if(o == this)
                return true;
            
            if(o == null || ! (o instanceof SpotData))
                return false;
            
            final SpotData spotData = (SpotData)o;
            
            // Int fields use ==, while type, linkedBrand and linkedProduct go through
            // TextUtils.equals, so null on both sides counts as equal and null against text does
            // not.
            return (this.logId == spotData.logId
                && this.spotId == spotData.spotId
                && this.channelId == spotData.channelId
                && this.start == spotData.start
                && this.end == spotData.end
                && TextUtils.equals(this.type, spotData.type)
                && this.brandId == spotData.brandId
                && this.lengthInSeconds == spotData.lengthInSeconds
                && this.categoryId == spotData.categoryId
                && TextUtils.equals(this.linkedBrand, spotData.linkedBrand)
                && TextUtils.equals(this.linkedProduct, spotData.linkedProduct)
                && this.spotTimeLeft == spotData.spotTimeLeft);
        }
        
        @JsonIgnore
        public final int getLogId()
        {
            return this.logId;
        }
        
        @JsonIgnore
        public final int getSpotId()
        {
            return this.spotId;
        }
        
        @JsonIgnore
        public final int getChannelId()
        {
            return this.channelId;
        }
        
        @JsonIgnore
        public final int getStart()
        {
            return this.start;
        }
        
        @JsonIgnore
        public final int getEnd()
        {
            return this.end;
        }
        
        @JsonIgnore
        public final String getType()
        {
            return this.type;
        }
        
        @JsonIgnore
        public final int getBrandId()
        {
            return this.brandId;
        }
        
        @JsonIgnore
        public final int getLengthInSeconds()
        {
            return this.lengthInSeconds;
        }
        
        @JsonIgnore
        public final int getCategoryId()
        {
            return this.categoryId;
        }
        
        @JsonIgnore
        public final String getLinkedBrand()
        {
            return this.linkedBrand;
        }
        
        @JsonIgnore
        public final String getLinkedProduct()
        {
            return this.linkedProduct;
        }
        
        @JsonIgnore
        public final int getSpotTimeLeft()
        {
            return this.spotTimeLeft;
        }
        
        
        @JsonProperty(value = "logId")
        private int logId;
        @JsonProperty(value = "spotId")
        private int spotId;
        @JsonProperty(value = "channelId")
        private int channelId;
        @JsonProperty(value = "start")
        private int start;
        @JsonProperty(value = "end")
        private int end;
        @JsonProperty(value = "type")
        private String type;
        @JsonProperty(value = "brandId")
        private int brandId;
        @JsonProperty(value = "lengthInSeconds")
        private int lengthInSeconds;
        @JsonProperty(value = "categoryId")
        private int categoryId;
        @JsonProperty(value = "linkedBrand")
        private String linkedBrand;
        @JsonProperty(value = "linkedProduct")
        private String linkedProduct;
        @JsonProperty(value = "spotTimeLeft")
        private int spotTimeLeft;
    }
    
    
    /**
     * Public no-arg constructor used by the JSON mapper before it fills the fields.
     */
    public GameData() {}

    @JsonIgnore
    public int getAdvertisingBlockId()
    {
        return this.advertisingBlockId;
    }

    @JsonIgnore
    public int getAnswerTimeInMilliseconds()
    {
        return this.answerTimeInMilliseconds;
    }

    @JsonIgnore
    public int getChannelId()
    {
        return this.channelId;
    }

    @JsonIgnore
    public int getProposalCount()
    {
        return this.proposalCount;
    }

    @JsonIgnore
    public int getPlayerCheckedIn()
    {
        return this.playerCheckedIn;
    }

    @JsonIgnore
    public boolean isUsageRestricted()
    {
        return this.usageRestricted;
    }

    @JsonIgnore
    public int getUserPointsEarned()
    {
        return this.userPointsEarned;
    }
    
    /**
     * Compares twelve fields, but quizTimeout and spotCount are not among them, so two snapshots
     * that differ only in those two still compare equal.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if(obj == this)
            return true;
        
        if(obj == null || ! (obj instanceof GameData))
            return false;
        
        final GameData other = (GameData)obj;
        // Each of the three reference fields matches when both sides are null, or both are
        // non-null and equal. The list check uses List.equals, which compares the Brand elements
        // in order with Brand.equals, so the same brands in a different order make the snapshots
        // unequal.
        return (other.advertisingBlockId == this.advertisingBlockId
            && other.answerTimeInMilliseconds == this.answerTimeInMilliseconds
            && other.channelId == this.channelId
            && other.proposalCount == this.proposalCount
            && other.playerCheckedIn == this.playerCheckedIn
            && other.usageRestricted == this.usageRestricted
            && other.userPointsEarned == this.userPointsEarned
            && other.advertisingBlockIdLastProcessed == this.advertisingBlockIdLastProcessed
            && other.time == this.time
            && ((other.brandRecommendations == null && this.brandRecommendations == null) || (other.brandRecommendations != null && this.brandRecommendations != null && other.brandRecommendations.equals(this.brandRecommendations)))
            && ((other.currentSpotData == null && this.currentSpotData == null) || (other.currentSpotData != null && this.currentSpotData != null && other.currentSpotData.equals(this.currentSpotData)))
            && ((other.lastSpotData == null && this.lastSpotData == null) || (other.lastSpotData != null && this.lastSpotData != null && other.lastSpotData.equals(this.lastSpotData))));
    }

    @JsonIgnore
    public int getQuizTimeout()
    {
        return this.quizTimeout;
    }

    @JsonIgnore
    public long getSpotCount()
    {
        return this.spotCount;
    }

    /**
     * 1 or more means running. 0, which is also the value when the key is absent, or any negative
     * number means not running.
     */
    @JsonIgnore
    public boolean isGameRunning()
    {
        return (this.advertisingBlockId > 0);
    }

    @JsonIgnore
    public List<Brand> getBrandRecommendations()
    {
        return this.brandRecommendations;
    }

    @JsonIgnore
    public SpotData getCurrentSpotData()
    {
        return this.currentSpotData;
    }
    
    /**
     * The explicitly annotated setter receives the currentSpotData key on input in place of the
     * field. Taking a JsonNode lets any JSON value arrive without a type error.
     */
    @JsonSetter(value = "currentSpotData")
    private void setCurrentSpotData(final JsonNode node)
        throws JsonParseException, JsonMappingException, IOException
    {
        // Only a JSON object is converted; null, false, an array or a string all set the field to
        // null. A failure inside readNode propagates out of this setter as one of the declared
        // exceptions.
        if(node == null || ! node.isObject())
            this.currentSpotData = null;
        else
            this.currentSpotData = JsonMapper.readNode(node, SpotData.class);
    }

    @JsonIgnore
    public SpotData getLastSpotData()
    {
        return this.lastSpotData;
    }
    
    /**
     * Handles the lastSpotData key the same way as setCurrentSpotData, so a non-object value
     * clears the field.
     */
    @JsonSetter(value = "lastSpotData")
    private void setLastSpotData(final JsonNode node)
        throws JsonParseException, JsonMappingException, IOException
    {
        if(node == null || ! node.isObject())
            this.lastSpotData = null;
        else
            this.lastSpotData = JsonMapper.readNode(node, SpotData.class);
    }

    @JsonIgnore
    public long getTime()
    {
        return this.time;
    }
    
    @JsonIgnore
    public int getAdvertisingBlockIdLastProcessed()
    {
        return this.advertisingBlockIdLastProcessed;
    }
    
    
    @JsonProperty(value = "advertisingBlockIdLastProcessed")
    private int advertisingBlockIdLastProcessed;
    @JsonProperty(value = "advertisingBlockId")
    private int advertisingBlockId;
    @JsonProperty(value = "answerTimeInMilliseconds")
    private int answerTimeInMilliseconds;
    @JsonProperty(value = "quizTimeout")
    private int quizTimeout;
    @JsonProperty(value = "channelId")
    private int channelId;
    @JsonProperty(value = "spotCount")
    private long spotCount;
    @JsonProperty(value = "proposalCount")
    private int proposalCount;
    @JsonProperty(value = "playerCheckedIn")
    private int playerCheckedIn;
    @JsonProperty(value = "usageRestricted")
    private boolean usageRestricted;
    @JsonProperty(value = "userPointsEarned")
    private int userPointsEarned;
    @JsonProperty(value = "time")
    private long time;
    
    /**
     * Also annotated for binding, but on input its value arrives through setCurrentSpotData, which
     * applies the object check.
     */
    @JsonProperty(value = "currentSpotData")
    private SpotData currentSpotData;
    @JsonProperty(value = "lastSpotData")
    private SpotData lastSpotData;
    /**
     * Mapped straight into a list of Brand and null when the key is absent; the element order
     * matters for equals.
     */
    @JsonProperty(value = "brandRecommendations")
    private List<Brand> brandRecommendations;
}
