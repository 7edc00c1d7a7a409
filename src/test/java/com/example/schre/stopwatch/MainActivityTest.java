/*
 * Robolectric tests that drive MainActivity only through its views, checking the timer, the
 * stopwatch, laps, night mode, the finish sound and toast, and the rating prompt. The main looper
 * runs on its own thread, so every view access goes through onMain, while the test thread sleeps
 * to let real time pass. Each test must call open() before any other helper. The controller,
 * activity and player list are shared fields. reopen() destroys the activity and builds a new one,
 * so anything that survives it must have been saved by the app itself.
 */
package com.example.schre.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

// The main looper runs on its own thread, as on a phone, while the timer's updates re-post themselves.
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class MainActivityTest {
    /**
     * View ids looked up with findViewById. After a second lap, LAP_1 holds the newest lap and
     * LAP_2 the one before. MILLI_BUTTON is the id that both millisecond buttons share.
     */
    private static final int TIMER = 1, STOPWATCH = 2, MINUTE_UP = 3, HOUR_UP = 4, SECOND_UP = 5, TIME = 6,
            MINUTE_DOWN = 7, HOUR_DOWN = 8, SECOND_DOWN = 9, MILLIS = 10, START = 11, RESET = 12, PREVIOUS = 13,
            LAP_1 = 14, LAP_2 = 15, NIGHT_MODE = 17, REPEAT = 99998, MILLI_BUTTON = 4000;
    /**
     * Replaced by each open(), so after reopen() every helper reads the new activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Filled by the create listener in the order players are made, so players.get(0) is the first
     * player a test creates.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    // The phone's part: a notification sound, and the ringer (a ringtone's stream) turned up.
    @Before
    public void giveTheHostANotificationSound() {
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Registers the default notification sound with a 500 ms duration and no preparation
        // delay, so a shadow player given that source has media info to prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private void open() {
        // setup() takes the activity through create, start, resume and visible. In this looper
        // mode it has to run on the main thread.
        controller = onMain(() -> Robolectric.buildActivity(MainActivity.class).setup());
        activity = controller.get();
    }

    // The app is closed, then opened again.
    private void reopen() {
        // Tears the activity down fully before the new one is built.
        onMain(() -> controller.pause().stop().destroy());
        open();
    }

    /**
     * runOnMainSync blocks until the action has run. The list carries the value out because a
     * lambda cannot assign a local; a null result, as in touchMilli, is stored and returned like
     * any other.
     */
    private static <T> T onMain(Supplier<T> action) {
        List<T> result = new ArrayList<>();
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> result.add(action.get()));
        return result.get(0);
    }

    private String view(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return onMain(() -> view(id));
    }

    private void click(int id) {
        onMain(() -> activity.findViewById(id).performClick());
    }

    // The millisecond buttons share one id; the down one is rotated.
    private void touchMilli(boolean down, int action) {
        // Only direct children of myLayout are checked. A rotation of 180 tells the down button
        // from the up one. Every button that matches gets the event.
        onMain(() -> {
            ViewGroup layout = (ViewGroup) activity.findViewById(R.id.myLayout);
            for (int i = 0; i < layout.getChildCount(); i++) {
                View button = layout.getChildAt(i);
                if (button.getId() == MILLI_BUTTON && (button.getRotation() == 180) == down)
                    button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
            }
            return null;
        });
    }

    private String shown() {
        // Both views are read in one main-thread run so they belong to the same update, e.g.
        // "01:01:01.002".
        return onMain(() -> view(TIME) + "." + view(MILLIS));
    }

    private long shownMillis() {
        // Example: "01:01:01.002" splits into 01, 01, 01 and 002, giving ((1*60+1)*60+1)*1000+2 =
        // 3661002.
        String[] parts = shown().split("[:.]");
        return ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 1000
                + Long.parseLong(parts[3]);
    }

    private int background() {
        // Throws ClassCastException if the background is not a plain color.
        return onMain(() -> ((ColorDrawable) activity.findViewById(R.id.myLayout).getBackground()).getColor());
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void opensOnTimerScreenWithWelcomeDialog() {
        open();

        assertEquals("Timer", text(TIMER));
        assertEquals("Stopwatch", text(STOPWATCH));
        assertEquals("00:00:00.000", shown());
        assertEquals("Start", text(START));
        assertEquals("Reset", text(RESET));
        assertEquals("Previous Times:", text(PREVIOUS));
        assertEquals("Disabled", text(NIGHT_MODE));
        assertFalse(activity.getSupportActionBar().isShowing());
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.myLayout);
        // The last child of the layout is expected to be the ad banner.
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Welcome to the New Update!", title(dialog));
    }

    @Test
    public void timerIsSetWithTheUpAndDownButtons() {
        open();
        click(HOUR_UP);
        click(MINUTE_UP);
        click(SECOND_UP);
        // From these three events on the up button, the test expects exactly two milliseconds to
        // be added.
        touchMilli(false, MotionEvent.ACTION_DOWN);
        touchMilli(false, MotionEvent.ACTION_MOVE);
        touchMilli(false, MotionEvent.ACTION_UP);
        assertEquals("01:01:01.002", shown());
        touchMilli(true, MotionEvent.ACTION_DOWN);
        // The earlier DOWN took 002 to 001. These clicks take one hour and one minute off.
        click(HOUR_DOWN);
        click(MINUTE_DOWN);
        assertEquals("00:00:01.001", shown());
        click(SECOND_DOWN);
        assertEquals("00:00:00.001", shown());
        // A MOVE on the down button takes off the last millisecond.
        touchMilli(true, MotionEvent.ACTION_MOVE);
        assertEquals("00:00:00.000", shown());
    }

    @Test
    public void downPressBelowZeroResetsTheTimer() {
        open();
        click(SECOND_UP);
        click(SECOND_UP);
        for (int i = 0; i < 4; i++)
            touchMilli(false, MotionEvent.ACTION_DOWN);
        assertEquals("00:00:02.004", shown());
        // There are no minutes to remove, so the timer is expected to reset rather than go
        // negative.
        click(MINUTE_DOWN);
        assertEquals("00:00:00.000", shown());
        assertEquals("Start", text(START));
    }

    @Test
    public void timerCountsDownPausesGoesOnAndResets() throws InterruptedException {
        open();
        for (int i = 0; i < 3; i++)
            click(SECOND_UP);
        click(START);
        assertEquals("Pause", text(START));
        // The test thread sleeps while the main looper keeps counting down from 3000 ms.
        Thread.sleep(500);
        long left = shownMillis();
        assertTrue(left + " left", left > 0 && left <= 2500);
        click(START);
        assertEquals("Start", text(START));
        String paused = shown();
        Thread.sleep(300);
        assertEquals(paused, shown());
        click(START);
        Thread.sleep(300);
        long later = shownMillis();
        // After resuming, at least 300 ms more must be gone, so the pause must not have eaten any
        // time.
        assertTrue(later + " left", later > 0 && later <= left - 300);
        click(RESET);
        assertEquals("00:00:00.000", shown());
        assertEquals("Start", text(START));
    }

    @Test
    public void timerEndsWithSoundAndToast() throws InterruptedException {
        open();
        click(SECOND_UP);
        click(START);
        // 1500 ms is past the end of a 1 s timer.
        Thread.sleep(1500);
        assertEquals("00:00:00.000", shown());
        assertEquals("Start", text(START));
        assertEquals("Timer Done!", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void repeatingTimerStartsAgainAtItsEnd() throws InterruptedException {
        open();
        click(REPEAT);
        click(SECOND_UP);
        click(START);
        // With repeat on, at 1300 ms the timer should have restarted, and no toast should appear.
        Thread.sleep(1300);
        assertEquals("Pause", text(START));
        assertNull(ShadowToast.getTextOfLatestToast());
        long left = shownMillis();
        assertTrue(left + " left", left > 0 && left < 1000);
    }

    @Test
    public void runningTimerKeepsItsTimeOverTwoReopenings() throws InterruptedException {
        open();
        for (int i = 0; i < 10; i++)
            click(SECOND_UP);
        click(START);
        Thread.sleep(500);
        reopen();
        long left = shownMillis();
        // About 500 ms of a 10 s countdown has passed, and closing the app must not stop it.
        assertTrue(left + " left", left > 8000 && left <= 9500);
        Thread.sleep(500);
        reopen();
        assertEquals("Pause", text(START));
        assertNull(ShadowToast.getTextOfLatestToast());
        long later = shownMillis();
        assertTrue(later + " left", later > 7000 && later <= left - 500);
    }

    @Test
    public void stopwatchCountsUpTakesLapsPausesAndResets() throws InterruptedException {
        open();
        click(STOPWATCH);
        click(START);
        // While the stopwatch runs, the reset button becomes the lap button.
        assertEquals("Lap", text(RESET));
        Thread.sleep(500);
        click(START);
        click(START);
        click(RESET);
        String first = text(LAP_1);
        // Zero-padded fixed-width strings compare in time order.
        assertTrue(first, first.compareTo("00:00:00.500") >= 0 && first.compareTo("00:00:01.500") < 0);
        assertEquals("Lap Time: " + first, ShadowToast.getTextOfLatestToast());
        click(RESET);
        assertEquals(first, text(LAP_2));
        // Only a few ms pass between the two laps, so the new lap must count from the previous lap
        // and not from the start.
        assertTrue(text(LAP_1).compareTo("00:00:00.400") < 0);
        click(START);
        assertEquals("Reset", text(RESET));
        String paused = shown();
        Thread.sleep(200);
        assertEquals(paused, shown());
        click(RESET);
        assertEquals("00:00:00.000", shown());
        reopen();
        assertEquals("00:00:00.000", shown());
    }

    @Test
    public void nightModeRecoloursTheScreenAndIsKept() {
        open();
        // The third click below enables night mode again before reopening.
        click(NIGHT_MODE);
        assertEquals("Enabled", text(NIGHT_MODE));
        assertEquals(Color.BLACK, background());
        click(NIGHT_MODE);
        assertEquals("Disabled", text(NIGHT_MODE));
        assertEquals(Color.WHITE, background());
        click(NIGHT_MODE);
        reopen();
        assertEquals("Enabled", text(NIGHT_MODE));
        assertEquals(Color.BLACK, background());
    }

    @Test
    public void stopwatchTimeAndLapsComeBackAndKeepCountingAfterReopening() throws InterruptedException {
        open();
        click(STOPWATCH);
        click(START);
        Thread.sleep(200);
        click(RESET);
        String lap = text(LAP_1);
        Thread.sleep(1000);
        click(START);
        String paused = shown();
        long pausedMillis = shownMillis();
        reopen();
        assertEquals(paused, shown());
        assertEquals(lap, text(LAP_1));
        click(START);
        assertEquals("Lap", text(RESET));
        // Keeps the destroyed activity to check that its display stops updating.
        MainActivity closed = activity;
        reopen();
        Supplier<String> closedShows = () -> ((TextView) closed.findViewById(MILLIS)).getText().toString();
        String stopped = onMain(closedShows);
        Thread.sleep(300);
        assertEquals(stopped, onMain(closedShows));
        assertEquals("Pause", text(START));
        long counted = shownMillis();
        // Counting goes on from the paused time plus at least the 300 ms slept.
        assertTrue(counted + " counted", counted >= pausedMillis + 300 && counted < pausedMillis + 1100);
    }

    @Test
    public void fifthOpeningAsksForARatingInTheStore() {
        Dialog dialog = openFiveTimes();
        assertEquals("Are You Enjoying This App?", title(dialog));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=myApp.example.stopwatch", store.getDataString());
    }

    @Test
    public void ratingOpensTheWebPageWhereNoStoreAnswers() {
        // Makes startActivity fail when no activity resolves the intent. Only https VIEW intents
        // resolve, through the fake browser, so the app has to fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        press(openFiveTimes(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=myApp.example.stopwatch",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noThanksClosesTheRatingAndOpensNothing() {
        press(openFiveTimes(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * open() and four reopen() calls make five openings.
     */
    private Dialog openFiveTimes() {
        open();
        for (int i = 0; i < 4; i++)
            reopen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(onMain(dialog::isShowing));
        return dialog;
    }

    private void press(Dialog dialog, int button) {
        onMain(() -> ((AlertDialog) dialog).getButton(button).performClick());
        assertFalse(onMain(dialog::isShowing));
    }
}
