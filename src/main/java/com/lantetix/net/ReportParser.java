package com.lantetix.net;

/** The parser of a report's reply: a ResponseParser. */
public final class ReportParser extends ResponseParser {
}
