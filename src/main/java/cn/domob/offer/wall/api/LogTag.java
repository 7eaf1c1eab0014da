package cn.domob.offer.wall.api;

public final class LogTag {
  private String value = null;
  public LogTag(String str) {
    value = str;
  }
}
