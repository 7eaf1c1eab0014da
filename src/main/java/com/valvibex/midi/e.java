package com.valvibex.midi;

/**
 * What g.a(e) passes to show the wall: a Request.
 */
public interface e extends Request {
}
