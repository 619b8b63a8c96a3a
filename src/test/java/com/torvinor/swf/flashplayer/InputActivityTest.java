/*
 * Robolectric tests of the address screen. Launched from the launcher, Go opens
 * FlashBrowserActivity on the typed address. When the player opens it with from_player and url
 * extras, the field starts with that address and Go finishes with RESULT_OK and the new url. A
 * blank address opens nothing and shows the empty_address toast.
 */
package com.torvinor.swf.flashplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {

    /**
     * Builds the activity with the given intent, replaces the field's text with the address,
     * presses Go and returns the activity for inspection.
     */
    private InputActivity go(Intent intent, String address) {
        InputActivity activity = Robolectric.buildActivity(InputActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.address)).setText(address);
        activity.findViewById(R.id.go).performClick();
        return activity;
    }

    @Test
    public void goFromLauncherOpensThePlayerOnTheAddress() {
        Intent started = shadowOf(go(new Intent(Intent.ACTION_MAIN), "http://example.com/game")).getNextStartedActivity();
        assertEquals(FlashBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://example.com/game", started.getDataString());
    }

    @Test
    public void goFromThePlayerReturnsTheAddress() {
        Intent intent = new Intent().putExtra("from_player", true).putExtra("url", "http://old.example.com");
        InputActivity activity = Robolectric.buildActivity(InputActivity.class, intent).setup().get();
        // The url extra fills the field before anything is typed.
        assertEquals("http://old.example.com", ((EditText) activity.findViewById(R.id.address)).getText().toString());
        // A plain path comes back exactly as typed, with no scheme added.
        activity = go(intent, "/sdcard/game.swf");
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("/sdcard/game.swf", shadow.getResultIntent().getStringExtra("url"));
    }

    @Test
    public void emptyAddressOpensNothing() {
        // An address of spaces alone counts as empty.
        InputActivity activity = go(new Intent(Intent.ACTION_MAIN), "  ");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.empty_address), ShadowToast.getTextOfLatestToast());
    }
}
