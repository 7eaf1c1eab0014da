/*
 * Wraps a single label string, null until setLabel is called.
 */
package com.norrilia.wdj.model;

public final class LabelBean
{
  private String label;

  public final String getLabel()
  {
    return this.label;
  }

  public final void setLabel(String value)
  {
    this.label = value;
  }
}
