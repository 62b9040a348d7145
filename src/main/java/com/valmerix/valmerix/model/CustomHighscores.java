/*
 * Wraps a list of titled custom highscore tables, each with an id and rows of
 * GlobalHighscore.Highscore.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CustomHighscores {

	/**
	 * In this file the name CustomHighscore means this nested class, not the top-level
	 * CustomHighscore model with its own row type.
	 */
	public final static class CustomHighscore {

		@JsonProperty
		private List<GlobalHighscore.Highscore> highscore;

		@JsonProperty
		private int customHighscoreId;

		@JsonProperty
		private String title;

		private CustomHighscore() {}

		@JsonIgnore
		public final String getTitle() {
			return title;
		}

		@JsonIgnore
		public final int getCustomHighscoreId() {
			return customHighscoreId;
		}

		@JsonIgnore
		public final List<GlobalHighscore.Highscore> getHighscore() {
			return highscore;
		}
	}

	@JsonProperty
	private List<CustomHighscore> highscores;

	private CustomHighscores() {}

	@JsonIgnore
	public List<CustomHighscore> getHighscores() {
		return highscores;
	}
}
