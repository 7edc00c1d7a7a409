package com.example.schre.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void opensOnTimerScreenWithWelcomeDialog() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Timer", text(1));
        assertEquals("Stopwatch", text(2));
        assertEquals("00:00:00", text(6));
        assertEquals("000", text(10));
        assertEquals("Start", text(11));
        assertEquals("Reset", text(12));
        assertEquals("Previous Times:", text(13));
        assertEquals("Disabled", text(17));
        assertFalse(activity.getSupportActionBar().isShowing());
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.myLayout);
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Welcome to the New Update!", title(dialog));
    }
}
