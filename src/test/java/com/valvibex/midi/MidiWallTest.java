package com.valvibex.midi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvibex.midi.command.CommandQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The 米迪 wall as the app drives it: g.a set-up, g.a(user), g.a((e) null). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MidiWallTest {

    @Test
    public void setUpThenShowOpensTheWallDrawnByThePlugin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // shown before set-up: waits in the queue for the plug-in
        g.a((e) null);
        assertEquals(1, CommandQueue.getInstance().count());

        g.a(host, "");
        g.a(host, "YOUR_MIDI_APP_ID", "");
        assertEquals(0, CommandQueue.getInstance().count());
        g.a("someone!@extra");
        g.a((e) null);

        Application app = RuntimeEnvironment.getApplication();
        Intent first = shadowOf(app).getNextStartedActivity();
        Intent second = shadowOf(app).getNextStartedActivity();
        assertEquals(MyWallActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(MyWallActivity.class.getName(), second.getComponent().getClassName());

        MyWallActivity wall = Robolectric.buildActivity(MyWallActivity.class, second).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("米迪积分墙", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("用户: someone!@extra", ((TextView) content.getChildAt(1)).getText().toString());
    }
}
