/*
 * Holds a list of Highscore rows plus a separate userPosition value, both bound by field name.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CustomHighscore {

	/**
	 * One ranked row: position, score, datetime, username and user id. Scores and datetimes are
	 * long, while positions and user ids are int.
	 */
	public static final class Highscore {

		@JsonProperty
		private int position;

		@JsonProperty
		private long score;

		@JsonProperty
		private long datetime;

		@JsonProperty
		private String username;

		@JsonProperty
		private int userId;

		private Highscore() {}

		@JsonIgnore
		public final String getUsername() {
			return username;
		}

		@JsonIgnore
		public final long getScore() {
			return score;
		}

		@JsonIgnore
		public final int getUserId() {
			return userId;
		}

		@JsonIgnore
		public final long getDatetime() {
			return datetime;
		}

		@JsonIgnore
		public final int getPosition() {
			return position;
		}
	}

	/**
	 * Declared as ArrayList rather than List, so Jackson builds an ArrayList and callers receive
	 * that concrete type.
	 */
	@JsonProperty
	private ArrayList<Highscore> highscore;

	@JsonProperty
	private int userPosition;

	private CustomHighscore() {}

	@JsonIgnore
	public int getUserPosition() {
		return userPosition;
	}

	@JsonIgnore
	public ArrayList<Highscore> getHighscore() {
		return highscore;
	}
}
