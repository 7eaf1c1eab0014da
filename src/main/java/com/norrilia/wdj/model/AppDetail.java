/*
 * Holds an app's name, size and version as plain strings through getter and setter pairs with no
 * checks, so each field reads as null until its setter is called.
 */
package com.norrilia.wdj.model;

public final class AppDetail
{
  private String name;
  private String size;
  private String version;

  public final String getName()
  {
    return this.name;
  }

  public final String getSize()
  {
    return this.size;
  }

  public final String getVersion()
  {
    return this.version;
  }

  public final void setName(String value)
  {
    this.name = value;
  }

  public final void setSize(String value)
  {
    this.size = value;
  }

  public final void setVersion(String value)
  {
    this.version = value;
  }
}
