/*
 * Represents one day of a coupon channel listing: a timestamp, a weekday, a date and a list of
 * Data entries. Each Data entry ties a time window to a nested Channel, a nested Type that
 * describes the coupon, and a list of Winner records. A field with a bare @JsonProperty takes its
 * field name as its JSON key, so renaming the field changes the key it binds to. Getters are
 * marked @JsonIgnore throughout, which leaves the fields as the binding points.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Applies only to this top-level class, where unknown keys are skipped. The nested classes carry
 * no such annotation, so how they treat unknown keys depends on the mapper's own settings.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
public class CouponsChannelsListDay {

	public static final class Data {

		/**
		 * One winner of a Data entry: profile fields, achievements, and a timestamp kept as a
		 * long.
		 */
		private static final class Winner {

			@JsonProperty( "userId" )
			private long userId;

			@JsonProperty( "state" )
			private String state;

			@JsonProperty( "profileImage" )
			private String profileImage;

			@JsonProperty( "age" )
			private int age;

			@JsonProperty( "birthDate" )
			private String birthDate;

			@JsonProperty( "rankTitle" )
			private String rankTitle;

			@JsonProperty( "username" )
			private String username;

			@JsonProperty( "achievements" )
			private List<Achievement> achievements;

			@JsonProperty( "timestamp" )
			private long timestamp;

			@JsonIgnore
			public final String getState() {
				return state;
			}

			@JsonIgnore
			public final long getUserId() {
				return userId;
			}

			@JsonIgnore
			public final String getProfileImage() {
				return profileImage;
			}

			@JsonIgnore
			public final int getAge() {
				return age;
			}

			@JsonIgnore
			public final String getBirthDate() {
				return birthDate;
			}

			@JsonIgnore
			public final String getRankTitle() {
				return rankTitle;
			}

			@JsonIgnore
			public final String getUsername() {
				return username;
			}

			@JsonIgnore
			public final List<Achievement> getAchievements() {
				return achievements;
			}

			@JsonIgnore
			public final long getTimestamp() {
				return this.timestamp;
			}
		}

		/**
		 * Within Data, "Channel" means this nested class, not com.valmerix.valmerix.model.Channel.
		 */
		public static final class Channel {

			@JsonProperty
			private int channelId;

			@JsonProperty
			private String title;

			@JsonProperty
			private String color;

			@JsonProperty
			private String logo;

			@JsonIgnore
			public final String getLogo() {
				return logo;
			}

			@JsonIgnore
			public final String getTitle() {
				return title;
			}

			@JsonIgnore
			public final int getChannelId() {
				return channelId;
			}

			@JsonIgnore
			public final String getColor() {
				return color;
			}
		}

		/**
		 * Coupon details for a Data entry. Its keys overlap those of CouponType, but it is a
		 * separate class, so a change to one does not carry over to the other.
		 */
		public static final class Type {

			@JsonProperty
			private int typeId;

			@JsonProperty
			private String title;

			@JsonProperty
			private String subtitle;

			@JsonProperty
			private String description;

			@JsonProperty
			private String linkTitle;

			@JsonProperty
			private String linkUrl;

			@JsonProperty
			private int pointsCost;

			@JsonProperty
			private int codesAvailable;

			@JsonProperty( "couponCodesAvailable" )
			private int couponCodesAvailable;

			@JsonProperty
			private String brandImage;

			@JsonProperty
			private String productImage;

			@JsonIgnore
			public final int getCouponCodesAvailable() {
				return couponCodesAvailable;
			}

			@JsonIgnore
			public final int getTypeId() {
				return typeId;
			}

			@JsonIgnore
			public final String getSubtitle() {
				return subtitle;
			}

			@JsonIgnore
			public final String getLinkUrl() {
				return linkUrl;
			}

			@JsonIgnore
			public final String getBrandImage() {
				return brandImage;
			}

			@JsonIgnore
			public final String getTitle() {
				return title;
			}

			@JsonIgnore
			public final String getProductImage() {
				return productImage;
			}

			@JsonIgnore
			public final int getPointsCost() {
				return pointsCost;
			}

			@JsonIgnore
			public final int getCodesAvailable() {
				return codesAvailable;
			}

			@JsonIgnore
			public final String getDescription() {
				return description;
			}

			@JsonIgnore
			public final String getLinkTitle() {
				return linkTitle;
			}
		}

		/**
		 * starttime and endtime are kept as long, unlike the int times in other models here, and
		 * the getters return them unchanged.
		 */
		@JsonProperty
		private long starttime;

		@JsonProperty
		private int id;

		@JsonProperty
		private Channel channel;

		@JsonProperty
		private long endtime;

		@JsonProperty
		private Type type;

		/**
		 * Null when the entry has no "winners" key; an empty array gives an empty list.
		 */
		@JsonProperty( "winners" )
		private List<Winner> winners;

		@JsonIgnore
		public final long getStarttime() {
			return starttime;
		}

		@JsonIgnore
		public final int getId() {
			return id;
		}

		@JsonIgnore
		public final Channel getChannel() {
			return channel;
		}

		@JsonIgnore
		public final long getEndtime() {
			return endtime;
		}

		@JsonIgnore
		public final Type getType() {
			return type;
		}

		@JsonIgnore
		public final List<Winner> getWinners() {
			return winners;
		}
	}

	@JsonProperty
	private long timestamp;

	@JsonProperty
	private String weekday;

	@JsonProperty
	private String date;

	/**
	 * Bound from the "data" key by field name; null when that key is absent.
	 */
	@JsonProperty
	private List<Data> data;

	@JsonIgnore
	public List<Data> getData() {
		return data;
	}

	@JsonIgnore
	public long getTimestamp() {
		return timestamp;
	}

	@JsonIgnore
	public String getWeekday() {
		return weekday;
	}

	@JsonIgnore
	public String getDate() {
		return date;
	}
}
