/*
 * Holds one channel entry read from JSON: id, title, colour, user count, last-game time in both
 * numeric and string form, and the EPG title, start, end and data.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Channel {

	@JsonProperty( "channelId" )
	private int channelId;

	@JsonProperty( "title" )
	private String title;

	@JsonProperty( "hexColor" )
	private String hexColor;

	@JsonProperty( "userCount" )
	private int userCount;

	/**
	 * The numeric and string forms are separate keys, and neither is derived from the other here.
	 */
	@JsonProperty( "lastGameTime" )
	private int lastGameTime;

	@JsonProperty( "lastGameTimeString" )
	private String lastGameTimeString;

	@JsonProperty( "epgDataTitle" )
	private String epgDataTitle;

	@JsonProperty( "epgDataStarttime" )
	private int epgDataStarttime;

	@JsonProperty( "epgDataEndtime" )
	private int epgDataEndtime;

	@JsonProperty( "epgData" )
	private String epgData;

	@JsonProperty
	public int getChannelId() {
		return channelId;
	}

	@JsonProperty
	public String getTitle() {
		return title;
	}

	@JsonProperty
	public String getHexColor() {
		return hexColor;
	}

	@JsonProperty
	public int getUserCount() {
		return userCount;
	}

	@JsonProperty
	public int getLastGameTime() {
		return lastGameTime;
	}

	@JsonProperty
	public String getLastGameTimeString() {
		return lastGameTimeString;
	}

	@JsonProperty
	public String getEpgDataTitle() {
		return epgDataTitle;
	}

	@JsonProperty
	public int getEpgDataStarttime() {
		return epgDataStarttime;
	}

	@JsonProperty
	public int getEpgDataEndtime() {
		return epgDataEndtime;
	}

	@JsonProperty
	public String getEpgData() {
		return epgData;
	}
}
