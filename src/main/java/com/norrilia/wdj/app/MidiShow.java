/*
 * Subclass that adds nothing; all behavior comes from MyWallActivity.
 */
package com.norrilia.wdj.app;

import com.valvibex.midi.MyWallActivity;

public class MidiShow extends MyWallActivity {
}
