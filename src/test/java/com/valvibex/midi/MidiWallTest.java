/*
 * Checks the 米迪 wall's entry points under Robolectric and the CommandQueue they go through. A call
 * made before setWallActivity and init is held in the CommandQueue singleton and run by init, so
 * the first test expects two wall activities. The second test uses a separate queue, with one
 * thread enqueuing while the test thread drains it, and checks that nothing is lost or thrown.
 */
package com.valvibex.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvibex.midi.command.CommandQueue;
import com.valvibex.midi.command.MidiCommand;
import com.valvibex.midi.config.ActionNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The 米迪 wall as the app drives it: MidiWall.setWallActivity and init, setUserParam, showAppOffers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MidiWallTest {

    @Test
    public void setUpThenShowOpensTheWallDrawnByThePlugin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // shown before set-up: waits in the queue for the plug-in
        MidiWall.showAppOffers(null);
        // The early call is held: exactly one command waits in the singleton queue.
        assertEquals(1, CommandQueue.getInstance().count());

        MidiWall.setWallActivity(host, "");
        MidiWall.init(host, "YOUR_MIDI_APP_ID", "");
        // init runs the held call and empties the queue; that started the first MyWallActivity.
        assertEquals(0, CommandQueue.getInstance().count());
        MidiWall.setUserParam("someone!@extra");
        MidiWall.showAppOffers(null);

        Application app = RuntimeEnvironment.getApplication();
        // There are two starts, from the held call and the call after setUserParam; only the
        // second is built and checked for the user line.
        Intent first = shadowOf(app).getNextStartedActivity();
        Intent second = shadowOf(app).getNextStartedActivity();
        assertEquals(MyWallActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(MyWallActivity.class.getName(), second.getComponent().getClassName());

        MyWallActivity wall = Robolectric.buildActivity(MyWallActivity.class, second).setup().get();
        // The first child of the content frame is the wall's layout; its first two TextViews hold
        // the title and the user line.
        ViewGroup content = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("米迪积分墙", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("用户: someone!@extra", ((TextView) content.getChildAt(1)).getText().toString());
    }

    @Test
    public void callsQueuedOnOneThreadWhileAnotherRunsTheQueueAreKeptIntact() throws Exception {
        // A fresh queue rather than the singleton, so the first test's queue is untouched.
        final CommandQueue queue = new CommandQueue();
        ActionNames names = ActionNames.getInstance();
        final String[] actions = {names.getGetPointsAction(), names.getRequestAdSourceAction(),
                names.getRequestAdSourceListAction(), names.getSetEarnPointsListenerAction()};
        // An exception on the caller thread would not fail the test by itself, so it is kept here
        // and asserted null.
        final Throwable[] failed = new Throwable[1];
        Thread caller = new Thread(new Runnable() {
            public void run() {
                try {
                    // Enqueues the four actions in rounds for one second.
                    for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) {
                        for (String action : actions) queue.enqueue(new MidiCommand(action, null, null));
                    }
                } catch (Throwable t) {
                    failed[0] = t;
                }
            }
        });
        caller.start();
        // Drains on this thread for as long as the caller runs, so enqueue and executeAll overlap.
        while (caller.isAlive()) {
            queue.executeAll();
        }
        // One last drain picks up commands enqueued after the final pass, so the queue must then
        // be empty.
        queue.executeAll();
        assertNull(failed[0]);
        assertEquals(0, queue.count());
    }
}
