/*
 * Represents the reply to a channel check-in: a success flag, an action name and an optional list
 * of TypeAssociation entries. isSuccess treats the reply as successful only when both the flag and
 * the action name match. The "typeAssociations" key goes through a setter that maps it only when
 * it is a JSON array.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;

import de.rensalio.android.framework.json.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CheckInInChannel {

	public static class TypeAssociation {

		@JsonProperty( "typeId" )
		private int typeId;

		@JsonProperty( "typeTitle" )
		private String typeTitle;

		@JsonProperty( "typeSubtitle" )
		private String typeSubtitle;

		@JsonProperty( "typeDescription" )
		private String typeDescription;

		@JsonProperty( "typeLinkTitle" )
		private String typeLinkTitle;

		@JsonProperty( "typeLinkUrl" )
		private String typeLinkUrl;

		@JsonProperty( "starttime" )
		private int starttime;

		@JsonProperty( "endtime" )
		private int endtime;

		@JsonProperty( "typeBrandImage" )
		private String typeBrandImage;

		@JsonProperty( "typeProductImage" )
		private String typeProductImage;

		@JsonIgnore
		public int getTypeId() {
			return this.typeId;
		}

		@JsonIgnore
		public String getTypeTitle() {
			return this.typeTitle;
		}

		@JsonIgnore
		public String getTypeSubtitle() {
			return this.typeSubtitle;
		}

		@JsonIgnore
		public String getTypeDescription() {
			return this.typeDescription;
		}

		@JsonIgnore
		public String getTypeLinkTitle() {
			return this.typeLinkTitle;
		}

		@JsonIgnore
		public String getTypeLinkUrl() {
			return this.typeLinkUrl;
		}

		@JsonIgnore
		public int getStarttime() {
			return this.starttime;
		}

		@JsonIgnore
		public int getEndtime() {
			return this.endtime;
		}

		@JsonIgnore
		public String getTypeBrandImage() {
			return this.typeBrandImage;
		}

		@JsonIgnore
		public String getTypeProductImage() {
			return this.typeProductImage;
		}

	}

	/**
	 * Read as an int; isSuccess counts only the value 1 as success, so 0, 2 or a missing key all
	 * mean failure.
	 */
	@JsonProperty( "success" )
	private int success;

	@JsonProperty( "action" )
	private String action;

	@JsonProperty( "typeAssociations" )
	private List<TypeAssociation> typeAssociations;

	/**
	 * Reads only an array, into an ArrayList of TypeAssociation, using the mapper and type factory
	 * from JsonMapper. An object, a JSON null or a scalar leaves the list null. Errors raised
	 * while mapping the elements are not caught, so they abort deserialization of the whole reply.
	 */
	@JsonSetter( "typeAssociations" )
	private void setTypeAssociations( JsonNode node ) throws JsonParseException, JsonMappingException, IOException {

		if( node != null && node.isArray() ) {

			this.typeAssociations = JsonMapper.getMapper().readValue( node.traverse(), JsonMapper.getTypeFactory().constructCollectionType( ArrayList.class, TypeAssociation.class ) );
		} else {
			this.typeAssociations = null;
		}
	}

	@JsonIgnore
	public boolean isSuccess() {
		// Both conditions must hold. Success 1 with action "checkOutFromChannel" gives false, and
		// so does a missing action, because equals on the literal returns false for null.
		return this.success == 1 && "checkInInChannel".equals( this.action );
	}

	@JsonIgnore
	public int getSuccess() {
		return success;
	}

	@JsonIgnore
	public String getAction() {
		return action;
	}

	@JsonIgnore
	public List<TypeAssociation> getTypeAssociations() {
		return typeAssociations;
	}
}
