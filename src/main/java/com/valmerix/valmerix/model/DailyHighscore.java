/*
 * Maps one day's highscore table from JSON: calendar fields for the day, a list of Highscore rows
 * and an entries count. Every field uses a bare @JsonProperty, so each JSON key is the field name.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DailyHighscore {

	/**
	 * Row type of this table; it is separate from the Highscore classes in CustomHighscore and
	 * GlobalHighscore, even where the fields match.
	 */
	public static final class Highscore {

		@JsonProperty
		private int position;

		@JsonProperty
		private String username;

		@JsonProperty
		private long score;

		@JsonProperty
		private long datetime;

		@JsonProperty
		private int userId;

		@JsonIgnore
		public final String getUsername() {
			return username;
		}

		@JsonIgnore
		public final long getScore() {
			return score;
		}

		@JsonIgnore
		public final long getDatetime() {
			return datetime;
		}

		@JsonIgnore
		public final int getUserId() {
			return userId;
		}

		@JsonIgnore
		public final int getPosition() {
			return position;
		}
	}

	/**
	 * dayInMonth and day are separate keys stored as sent, and neither is derived from the other
	 * here.
	 */
	@JsonProperty
	private int dayInMonth;

	@JsonProperty
	private int day;

	@JsonProperty
	private int month;

	@JsonProperty
	private String dayName;

	@JsonProperty
	private int year;

	@JsonProperty
	private String monthName;

	@JsonProperty
	private int weekNumber;

	@JsonProperty
	private List<Highscore> highscore;

	/**
	 * Read from its own key rather than computed from the size of the highscore list.
	 */
	@JsonProperty
	private int entries;

	@JsonIgnore
	public int getDayInMonth() {
		return dayInMonth;
	}

	@JsonIgnore
	public int getDay() {
		return day;
	}

	@JsonIgnore
	public int getMonth() {
		return month;
	}

	@JsonIgnore
	public String getDayName() {
		return dayName;
	}

	@JsonIgnore
	public int getYear() {
		return year;
	}

	@JsonIgnore
	public String getMonthName() {
		return monthName;
	}

	@JsonIgnore
	public int getWeekNumber() {
		return weekNumber;
	}

	@JsonIgnore
	public List<Highscore> getHighscore() {
		return highscore;
	}

	@JsonIgnore
	public int getEntries() {
		return entries;
	}
}
