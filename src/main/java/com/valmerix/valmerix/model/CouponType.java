/*
 * Describes one coupon type read from JSON: texts, link and visible URLs, points cost, code
 * counts, and brand and product images. The values bind through the annotated private fields, and
 * callers read them through getters marked @JsonIgnore.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CouponType {

	@JsonProperty( "typeId" )
	private int typeId;

	@JsonProperty( "title" )
	private String title;

	@JsonProperty( "subtitle" )
	private String subtitle;

	@JsonProperty( "description" )
	private String description;

	@JsonProperty( "linkTitle" )
	private String linkTitle;

	@JsonProperty( "linkUrl" )
	private String linkUrl;
	
	@JsonProperty( "visibleUrl" )
	private String visibleUrl;

	/**
	 * Points cost is held as an int, so a JSON number outside the int range fails to bind.
	 */
	@JsonProperty( "pointsCost" )
	private int pointsCost;
	
	@JsonProperty( "hidden" )
	private long hidden;

	/**
	 * codesAvailable, couponCodesAvailable and codeCount are three separate keys. Each is stored
	 * as sent, and no relation between them is computed here.
	 */
	@JsonProperty( "codesAvailable" )
	private int codesAvailable;

	@JsonProperty( "couponCodesAvailable" )
	private long couponCodesAvailable;

	@JsonProperty( "codeCount" )
	private int codeCount;

	@JsonProperty( "brandImage" )
	private String brandImage;

	@JsonProperty( "productImage" )
	private String productImage;

	@JsonIgnore
	public int getTypeId() {
		return typeId;
	}

	@JsonIgnore
	public String getTitle() {
		return title;
	}

	@JsonIgnore
	public String getSubtitle() {
		return subtitle;
	}

	@JsonIgnore
	public String getDescription() {
		return description;
	}

	@JsonIgnore
	public String getLinkTitle() {
		return linkTitle;
	}

	@JsonIgnore
	public String getLinkUrl() {
		return linkUrl;
	}
	@JsonIgnore
	public String getVisibleUrl() {
		return visibleUrl;
	}
	@JsonIgnore
	public int getCodeCount() {
		return codeCount;
	}

	@JsonIgnore
	public String getBrandImage() {
		return brandImage;
	}

	@JsonIgnore
	public String getProductImage() {
		return productImage;
	}

	@JsonIgnore
	public int getPointsCost() {
		return pointsCost;
	}

	@JsonIgnore
	public int getCodesAvailable() {
		return codesAvailable;
	}
}
