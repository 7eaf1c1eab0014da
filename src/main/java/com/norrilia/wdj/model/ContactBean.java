/*
 * Holds one contact's address, nickname and phone as strings with plain getters and setters;
 * nothing is validated or normalised, and unset fields read as null.
 */
package com.norrilia.wdj.model;

public final class ContactBean
{
  private String address;
  private String nickname;
  private String phone;

  public final String getAddress()
  {
    return this.address;
  }

  public final String getNickname()
  {
    return this.nickname;
  }

  public final String getPhone()
  {
    return this.phone;
  }

  public final void setAddress(String value)
  {
    this.address = value;
  }

  public final void setNickname(String value)
  {
    this.nickname = value;
  }

  public final void setPhone(String value)
  {
    this.phone = value;
  }
}
