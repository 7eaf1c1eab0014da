/*
 * Holds the timestamp, random value and verify code of one signature. All start empty, so a
 * signing that fails part-way leaves empty strings.
 */
package cn.domob.offer.wall.api;

final class SignResult {
  private String timestamp = "";
  private String random = "";
  private String verifyCode = "";

  protected final String getRandom() {
    return random;
  }

  protected final void setTimestamp(String time) {
    timestamp = time;
  }

  protected final String getVerifyCode() {
    return verifyCode;
  }

  protected final void setRandom(String random) {
    this.random = random;
  }

  protected final void setVerifyCode(String code) {
    verifyCode = code;
  }
}
