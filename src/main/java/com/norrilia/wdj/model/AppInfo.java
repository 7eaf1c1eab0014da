/*
 * Mutable serializable record of one app listing: text for category, contact, title, subtitle and
 * detail and image URLs, boxed Integer counters such as rank, sales, seq and totalCount, and a
 * Double price. Every accessor only stores or returns its field, so unset numbers read as null
 * rather than zero and callers must check before unboxing.
 */
package com.norrilia.wdj.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field stops older serialized instances from being read back.
 */
public final class AppInfo implements Serializable {

	private String category;
	private String contact;
	private String detailUrl;
	private String imageUrl;
	/**
	 * rank and ranking are separate fields with their own accessors, so setting one never changes
	 * the other.
	 */
	private Integer rank;
	private Integer ranking;
	private Integer sales;
	private Integer seq;
	private String subtitle;
	private String title;
	private Double price;
	private Integer totalCount;

	public final String getCategory() {
		return category;
	}

	public final String getContact() {
		return contact;
	}

	public final String getDetailUrl() {
		return detailUrl;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final Integer getRank() {
		return rank;
	}

	public final Integer getRanking() {
		return ranking;
	}

	public final Integer getSales() {
		return sales;
	}

	public final Integer getSeq() {
		return seq;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final String getTitle() {
		return title;
	}

	public final Integer getTotalCount() {
		return totalCount;
	}

	public final void setCategory(String value) {
		category = value;
	}

	public final void setContact(String value) {
		contact = value;
	}

	public final void setDetailUrl(String value) {
		detailUrl = value;
	}

	public final void setImageUrl(String value) {
		imageUrl = value;
	}

	public final void setRank(Integer value) {
		rank = value;
	}

	public final void setRanking(Integer value) {
		ranking = value;
	}

	public final void setSales(Integer value) {
		sales = value;
	}

	public final void setSeq(Integer value) {
		seq = value;
	}

	public final void setSubtitle(String value) {
		subtitle = value;
	}

	public final void setPrice(Double price) {
		this.price = price;
	}

	public final Double getPrice() {
		return price;
	}

	public final void setTitle(String value) {
		title = value;
	}

	public final void setTotalCount(Integer value) {
		totalCount = value;
	}
}
