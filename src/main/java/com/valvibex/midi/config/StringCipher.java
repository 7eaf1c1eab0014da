/*
 * decode returns its argument unchanged and the constructor keeps nothing of the seed, so callers
 * always get back exactly the text they passed in.
 */
package com.valvibex.midi.config;

/**
 * Decoder of the strings this package keeps hidden (the platform token, the plug-in key), seeded
 * by the platform name. No working decoder is written here: decode hands the text back as it is.
 */
public final class StringCipher {

  public StringCipher(String seed) {
  }

  public final String decode(String encoded) {
    return encoded;
  }
}
