/*
 * Maps a check-out reply; isSuccess is true only when success is 1 and action equals
 * "checkOutFromChannel".
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CheckOutFromChannel {

	@JsonProperty( "success" )
	private int success;

	@JsonProperty( "action" )
	private String action;

	@JsonIgnore
	public boolean isSuccess() {
		return this.success == 1 && "checkOutFromChannel".equals( this.action );
	}
}
