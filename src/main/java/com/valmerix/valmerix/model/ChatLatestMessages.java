/*
 * Maps a latest-chat-messages reply into three parts: a list of Message entries, a list of online
 * User entries and an optional Extra block. Messages and users bind directly through annotated
 * fields. The "extra" key passes through a custom setter, which takes the raw JsonNode and decides
 * whether to map it. Extra holds user information in a two-level map whose outer keys are integers
 * and whose inner keys are strings.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

import de.rensalio.android.framework.json.JsonMapper;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties
public class ChatLatestMessages {

	@JsonIgnoreProperties
	public final static class Extra {

		/**
		 * Jackson converts the JSON object keys of the outer map into Integer, so the key "42"
		 * becomes 42; a non-numeric key makes the mapping fail.
		 */
		@JsonProperty( "userInformation" )
		private Map<Integer, Map<String, UserInformation>> userInformation;

		@JsonIgnoreProperties
		public final Map<Integer, Map<String, UserInformation>> getUserInformation() {
			return userInformation;
		}
	}

	public final static class User {

		@JsonProperty( "userId" )
		private int userId;

		@JsonProperty( "lastAction" )
		private long lastAction;

		@JsonProperty( "username" )
		private String username;

		@JsonProperty( "onlineFlag" )
		private int onlineFlag;

		@JsonProperty( "roomIdentifier" )
		private String roomIdentifier;

		private User() {}

		@JsonIgnore
		public final int getUserId() {
			return userId;
		}

		@JsonIgnore
		public final long getLastAction() {
			return lastAction;
		}

		@JsonIgnore
		public final String getUsername() {
			return username;
		}

		@JsonIgnore
		public final int getOnlineFlag() {
			return onlineFlag;
		}

		@JsonIgnore
		public final String getRoomIdentifier() {
			return roomIdentifier;
		}
	}

	public final static class Message {

		@JsonProperty( "messageId" )
		private int messageId;

		@JsonProperty( "userId" )
		private int userId;

		@JsonProperty( "roomIdentifier" )
		private String roomIdentifier;

		@JsonProperty( "username" )
		private String username;

		@JsonProperty( "text" )
		private String text;

		@JsonProperty( "datetime" )
		private long datetime;

		private Message() {}

		@JsonIgnore
		public final int getUserId() {
			return userId;
		}

		@JsonIgnore
		public final String getUsername() {
			return username;
		}

		@JsonIgnore
		public final String getText() {
			return text;
		}

		@JsonIgnore
		public final long getDatetime() {
			return datetime;
		}

		@JsonIgnore
		public final int getMessageId() {
			return messageId;
		}

		@JsonIgnore
		public final String getRoomIdentifier() {
			return roomIdentifier;
		}
	}

	@JsonProperty( "messageData" )
	private List<Message> messageData;

	@JsonProperty( "onlineUsers" )
	private List<User> onlineUsers;

	/**
	 * Excluded from field binding, so the "extra" key reaches only setExtra.
	 */
	@JsonIgnore
	private Extra extra;

	/**
	 * Takes the raw node so its shape can be checked first. A null node or an array leaves extra
	 * null, and an object is passed to JsonMapper.readNode together with Extra.class. Any
	 * Throwable raised during that mapping also leaves extra null instead of failing the whole
	 * reply.
	 */
	@JsonSetter( "extra" )
	private void setExtra( JsonNode node ) {

		if( node != null && !node.isArray() ) {
			try {
				this.extra = JsonMapper.readNode( node, Extra.class );
			} catch( Throwable t ) {
				this.extra = null;
			}
		} else {
			this.extra = null;
		}
	}

	@JsonIgnore
	public List<Message> getMessageData() {
		return messageData;
	}

	@JsonIgnore
	public List<User> getOnlineUsers() {
		return onlineUsers;
	}

	@JsonIgnore
	public Extra getExtra() {
		return extra;
	}
}
