/*
 * Wraps a JSON reply that holds a single "count" key; getCount returns 0 when that key is absent.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties
public class ChatGetUnreadMessageCount {

	@JsonProperty( "count" )
	private int count;

	@JsonIgnore
	public int getCount() {
		return count;
	}
}
