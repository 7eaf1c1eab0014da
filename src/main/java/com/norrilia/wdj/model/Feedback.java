/*
 * Carries a feedback entry's title, summary and icon URL as strings; each setter replaces its
 * field and each getter returns it, with null for anything never set.
 */
package com.norrilia.wdj.model;

public final class Feedback
{
  private String iconUrl;
  private String summary;
  private String title;

  public final String getIconUrl()
  {
    return this.iconUrl;
  }

  public final String getSummary()
  {
    return this.summary;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final void setIconUrl(String value)
  {
    this.iconUrl = value;
  }

  public final void setSummary(String value)
  {
    this.summary = value;
  }

  public final void setTitle(String value)
  {
    this.title = value;
  }
}
