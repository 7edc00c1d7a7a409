package com.example.schre.stopwatch;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// The app's start: opens MainActivity as the launcher does, with Robolectric as the phone, and prints
// what the screen shows. Left out of the normal test run; the README gives its command.
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity.findViewById(R.id.myLayout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog gives null when no dialog was made, so check before reading its title.
        if (dialog != null && dialog.isShowing())
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.alertTitle)).getText());
    }

    /**
     * Walks the tree depth-first; buttons are TextViews too, so their labels print.
     */
    private static void print(View view) {
        if (view instanceof TextView)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
