/*
 * Serializable data object for one offer, filled mainly by JsonParser.parseOfferList. Equality
 * depends only on source. compareTo orders offers only by whether price equals "INSTALLED",
 * ignoring case, so no other field affects sorting.
 */
package com.solretix.android.offers;

import java.io.Serializable;

final class Offer implements Serializable, Comparable {

	private int rank;
	private String appId;
	private String name = null;
	private String description = null;
	private String iconUrl = null;
	private String price = null;
	private String size = null;
	private String category = null;
	/**
	 * equals calls source.equals, so it needs a non-null source; the "" default covers an offer
	 * that is never given one.
	 */
	private String source = "";
	private String rewardType = null;
	private String packageName = null;
	private String downloadUrl;
	private String appVersion;
	private String reward;
	private String trackUrl;
	private String appType;
	private String rewardAmount;
	private String title;
	private long timestamp;
	private int status;
	private String logoUrl;

	public final String getLogoUrl() {
		return logoUrl;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public final String getTitle() {
		return title;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setRewardAmount(String rewardAmount) {
		this.rewardAmount = rewardAmount;
	}

	/**
	 * Offers whose price is "INSTALLED" sort after all others, and two offers in the same group
	 * compare equal. For example, an INSTALLED offer compared with a priced one returns 1.
	 */
	@Override
	public final int compareTo(Object obj) {
		Offer offer = ((Offer) obj);
		if ("INSTALLED".equalsIgnoreCase(price) == "INSTALLED".equalsIgnoreCase(offer.price)) { return 0; }
		if ("INSTALLED".equalsIgnoreCase(price)) { return 1; }
		return -1;
	}

	public final int getStatus() {
		return status;
	}

	protected final void setTrackUrl(String trackUrl) {
		this.trackUrl = trackUrl;
	}

	public final int getRank() {
		return rank;
	}

	protected final void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Two offers with the same source are equal even if every other field differs. This is why
	 * adapter.offers.remove in LaunchClickListener removes the first offer with that source.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj == null) { return false; }
		if (this == obj) { return true; }
		if (!(obj instanceof Offer)) { return false; }
		return source.equals(((Offer) obj).source);
	}

	public final String getRewardAmount() {
		return rewardAmount;
	}

	protected final void setReward(String reward) {
		this.reward = reward;
	}

	protected final String getTrackUrl() {
		return trackUrl;
	}

	protected final void setName(String name) {
		this.name = name;
	}

	protected final String getAppType() {
		return appType;
	}

	/**
	 * This setter stores into description, not rewardType. parseOfferList passes field h here, so
	 * getDescription returns h.
	 */
	protected final void setRewardType(String description) {
		this.description = description;
	}

	protected final String getAppVersion() {
		return appVersion;
	}

	protected final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	protected final String getReward() {
		return reward;
	}

	protected final void setPrice(String price) {
		this.price = price;
	}

	public final String getName() {
		return name;
	}

	protected final void setSize(String size) {
		this.size = size;
	}

	public final String getDescription() {
		return description;
	}

	protected final void setCategory(String category) {
		this.category = category;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	protected final void setSource(String source) {
		this.source = source;
	}

	public final String getPrice() {
		return price;
	}

	/**
	 * Stores into rewardType. parseOfferList passes field d here, so getRewardType returns d.
	 */
	protected final void setRewardType2(String rewardType) {
		this.rewardType = rewardType;
	}

	public final String getSize() {
		return size;
	}

	protected final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getCategory() {
		return category;
	}

	protected final void setAppId(String appId) {
		this.appId = appId;
	}

	public final String getSource() {
		return source;
	}

	protected final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final String getRewardType() {
		return rewardType;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final String getAppId() {
		return appId;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

}
