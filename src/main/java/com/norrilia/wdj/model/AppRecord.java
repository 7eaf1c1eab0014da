/*
 * Mutable serializable record describing one app: author, category, description, name and website
 * as strings, with downloads, flag, level, rating and size as boxed Integers. Each setter
 * overwrites its field and each getter returns it unchanged, with no conversion, so fields never
 * set read as null.
 */
package com.norrilia.wdj.model;

import java.io.Serializable;

/**
 * Like AppInfo, it declares no serialVersionUID, so any change to the field list changes the
 * derived serialization id.
 */
public final class AppRecord implements Serializable
{

  private String author;
  private String category;
  private String description;
  private Integer downloads;
  private Integer flag;
  private String iconUrl;
  private Integer level;
  private String name;
  private Integer rating;
  /**
   * size is an Integer here while AppDetail keeps size as a String, so values moved between the
   * two need converting.
   */
  private Integer size;
  private String website;

  public final String getAuthor()
  {
    return this.author;
  }

  public final String getCategory()
  {
    return this.category;
  }

  public final String getDescription()
  {
    return this.description;
  }

  public final Integer getDownloads()
  {
    return this.downloads;
  }

  public final Integer getFlag()
  {
    return this.flag;
  }

  public final Integer getLevel()
  {
    return this.level;
  }

  public final String getName()
  {
    return this.name;
  }

  public final Integer getRating()
  {
    return this.rating;
  }

  public final Integer getSize()
  {
    return this.size;
  }

  public final String getWebsite()
  {
    return this.website;
  }

  public final void setAuthor(String value)
  {
    this.author = value;
  }

  public final void setCategory(String value)
  {
    this.category = value;
  }

  public final void setDescription(String value)
  {
    this.description = value;
  }

  public final void setDownloads(Integer value)
  {
    this.downloads = value;
  }

  public final void setFlag(Integer value)
  {
    this.flag = value;
  }

  public final void setIconUrl(String value)
  {
    this.iconUrl = value;
  }

  public final void setLevel(Integer value)
  {
    this.level = value;
  }

  public final void setName(String value)
  {
    this.name = value;
  }

  public final void setRating(Integer value)
  {
    this.rating = value;
  }

  public final void setSize(Integer value)
  {
    this.size = value;
  }

  public final void setWebsite(String value)
  {
    this.website = value;
  }
}
