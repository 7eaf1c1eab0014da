package com.lantetix.net;

/** The parser of the config reply: a ResponseParser. */
public final class ConfigParser extends ResponseParser {
}
