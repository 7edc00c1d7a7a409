/*
 * A countdown timer and stopwatch whose whole screen is built in code inside onCreate. The screen
 * is a RelativeLayout of TextViews used as buttons, placed by numeric view ids and colored from a
 * day or night palette that can be swapped. Start, pause, lap and reset all work on one shared set
 * of long fields (startTime, timeSwapBuff, timerTime, updateTime), and a Runnable that reposts
 * itself on the main Handler turns those fields into the digits shown. In timer mode the hour,
 * minute, second and millisecond arrows change timerTime and the shown digits side by side, and
 * Start reads the digits back to learn the length. State changes are written to the default
 * SharedPreferences, and the end of onCreate reads those keys back to resume a session, restore
 * laps and choose a launch-count dialog.
 */
package com.example.schre.stopwatch;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {
    /**
     * timer is true in countdown mode and false in stopwatch mode, and it starts true so a first
     * launch opens as a timer. running is true while the update Runnable is reposting itself, and
     * the tick loop stops once it goes false.
     */
    boolean timer = true, running = false ;
    /**
     * startTime is the wall-clock millisecond the current run began from, timeInMilliseconds is
     * the time since then, timeSwapBuff adds up the time of earlier runs, updateTime is the value
     * last drawn, and repeatTime is the length a repeating timer restarts with. All are in
     * milliseconds.
     */
    long startTime = 0L, timeInMilliseconds = 0L, timeSwapBuff = 0L, updateTime = 0L, lap1, repeatTime = 1000L;
    /**
     * Toggled by the repeat symbol. It only has an effect when a countdown reaches zero in the
     * tick loop, and switching to stopwatch mode clears it.
     */
    boolean repeat = false;
    String lapText1 = "00:00:00.000", lapText2 = "00:00:00.000", lapText3 = "00:00:00.000";
    private AdView mAdView;
    /**
     * The countdown length in milliseconds that the arrow buttons edit. It is kept next to the
     * shown digits rather than derived from them, so every arrow handler changes both.
     */
    long timerTime = 0L;
    boolean night = false;
    /**
     * Set when a running countdown is paused, and cleared by reset, by any arrow, and by switching
     * to stopwatch. While it is set, pressing Start leaves repeatTime alone, so a repeat restarts
     * from the length originally set and not from the time left at the pause.
     */
    boolean isPaused = false;
    /**
     * Palette roles: myWhite fills the background and button faces, myBlack colors the large
     * digits, myDark marks a control that is active or usable, myLight marks one that is inactive,
     * and myBlue colors labels and lap times. The night toggle reassigns all five.
     */
    int myWhite = Color.rgb(255,255,255);
    int myBlack = Color.rgb(0,0,0);
    int myDark = Color.rgb(17,96,110);
    int myLight = Color.rgb(145,224,238);
    int myBlue = Color.rgb(33,194,222);
    /**
     * startUp tells the next Start press to keep a startTime restored from preferences rather than
     * take the current clock. stopStartUp tells it to seed timeSwapBuff from savedWrittenTime, so
     * a paused stopwatch resumes from its saved value.
     */
    boolean startUp = false, stopStartUp = false;
    /**
     * Paused time in milliseconds as last written to preferences. It is read once at creation and
     * used for both the stopwatch and the timer restore.
     */
    long savedWrittenTime = 0L;

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main looper
     * and the Runnable it runs may update views directly.
     */
    Handler customHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Preferences are read before super.onCreate because the saved values are needed to pick
        // colors and restore timing below. The one editor is captured as final so every listener
        // and the Runnable can write through it.
        SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor myEditor = myPreferences.edit();
        savedWrittenTime = myPreferences.getLong("savedWrittenTime", 0L);
        // repeatTime is seeded from the key that Start writes its startTime to. Pressing Start
        // again overwrites repeatTime unless the timer is paused.
        repeatTime = myPreferences.getLong("savedStartTime", 0L);

        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, in either direction, following the sensor. The layout math
        // below uses the portrait width and height.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(R.layout.activity_main);
        Boolean savedNight = myPreferences.getBoolean("savedNight", false);
        // The night palette has to be in place before any view is built, because each view copies
        // the color values when it is created. Later changes reach the views only through the
        // toggle listener.
        if(savedNight) {
            myWhite = Color.rgb(0, 0, 0);
            myBlack = Color.rgb(25, 200, 25);
            myDark = Color.rgb(251, 131, 131);
            myLight = Color.rgb(124, 4, 4);
            myBlue = Color.rgb(247, 8, 8);
            night = true;
        }
        // Result discarded.
        new keepRunning();

        final RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.myLayout);
        myLayout.setBackgroundColor(myWhite);
        getSupportActionBar().hide();

        // Screen size is read in pixels. Margins and widths below are fractions of it, and the
        // height to width ratio picks a tighter margin on wider screens.
        final Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        double ratio = (double)height/width;
        myLayout.setMinimumHeight(height);


        //view ids are handed out in order from 1; the layout rules below refer to them by number
        int myId = 1;
        //Screen density, used to pick the text sizes
        float density = getResources().getDisplayMetrics().density;
        // Example: a 1080 px wide screen gives a margin of 24. A ratio under 1.5, such as 960 wide
        // by 1280 high (about 1.33), shrinks the margin from 21 to 21*2/3 = 14.
        int margin = width/45;
        if (ratio < 1.5){
            margin = margin*2/3;
        }
        int smallText, medText, lrgText;
        // Text sizes go to setTextSize, which reads them as scaled pixels, so on denser screens a
        // smaller coefficient is used. Example at density 2 and width 720: small = (int)(10 +
        // 14.4) = 24, medium = 45, large = 66. At density 3 and width 1080: 23, 39, 52.
        if(density <= 2){
            smallText = (int)(10.0+.02*width);
            medText = (int)(24.0+.03*width);
            lrgText = (int)(30.0+.05*width);
        }
        else{
            smallText = (int)(7.0+.015*width);
            medText = (int)(18.0+.02*width);
            lrgText = (int)(20.0+.03*width);
        }



        // Two buttons of this width, plus three margins, fill the row. Example for width 1080 and
        // margin 24: (int)(540 - 36) = 504, and 24 + 504 + 24 + 504 + 24 = 1080.
        final int halfWidth = (int)(.5*width - 1.5*margin);
        // Width of the small arrow buttons. Example for width 1080: (10 + 54) * 2.3 = 147.2, so
        // 147 px.
        final int smallWidth = (int)((10.0+.05*width)*2.3);


        //rounded corner radius of the buttons
        final int radius = margin + 1;

        //Button for Timer Settings
        final TextView btnTimer = new TextView(this);
        btnTimer.setText("Timer");
        btnTimer.setTextSize(smallText);
        btnTimer.setGravity(Gravity.CENTER);
        // Ids come from the counter in creation order (Timer 1, Stopwatch 2, minute up 3, hour up
        // 4, second up 5, time 6, minute down 7, hour down 8, second down 9, milliseconds 10,
        // Start 11, Reset 12, the laps title 13, laps 14 to 16, night toggle 17, its title 18).
        // The numeric BELOW and RIGHT_OF rules later depend on this order.
        btnTimer.setId(myId);
        final int btnTId = myId;
        myId++;
        btnTimer.setPadding(8, 8, 8, 8);
        // Each button owns its own GradientDrawable, kept final so listeners can restroke it later
        // and set it as the background again to switch between the dark and light look.
        final GradientDrawable gd = new GradientDrawable();
        gd.setColor(myWhite);
        gd.setCornerRadius(radius);
        gd.setStroke(2, myDark);
        // Timer mode is selected at start, so its button is drawn dark and the Stopwatch button
        // light.
        btnTimer.setTextColor(myDark);
        btnTimer.setBackground(gd);
        final RelativeLayout.LayoutParams timerDimensions = new RelativeLayout.LayoutParams(halfWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        timerDimensions.setMargins(margin, 3*margin, 0, 0);
        timerDimensions.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        myLayout.addView(btnTimer, timerDimensions);


        //Button for Stopwatch Settings
        final TextView btnStopwatch = new TextView(this);
        btnStopwatch.setText("Stopwatch");
        btnStopwatch.setTextSize(smallText);
        btnStopwatch.setGravity(Gravity.CENTER);
        btnStopwatch.setId(myId);
        final int btnSId = myId;
        btnStopwatch.setPadding(8, 8, 8, 8);
        btnStopwatch.setTextColor(myLight);
        final GradientDrawable gds = new GradientDrawable();
        gds.setColor(myWhite);
        gds.setCornerRadius(radius);
        gds.setStroke(2, myLight);
        btnStopwatch.setBackground(gds);
        final RelativeLayout.LayoutParams stopDimensions = new RelativeLayout.LayoutParams(halfWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right margin matches the left one, which keeps the pair symmetric inside the screen
        // width.
        stopDimensions.setMargins(margin, 3*margin, margin, 0);
        stopDimensions.addRule(RelativeLayout.RIGHT_OF, btnTId);
        myId++;
        myLayout.addView(btnStopwatch, stopDimensions);



        //minute up Button
        final TextView minuteUp = new TextView(this);
        minuteUp.setText("^");
        minuteUp.setTextSize(smallText);
        minuteUp.setGravity(Gravity.CENTER);
        minuteUp.setId(myId);
        minuteUp.setPadding(8, 8, 8, 1);
        minuteUp.setTextColor(myDark);
        final GradientDrawable mds = new GradientDrawable();
        mds.setColor(myWhite);
        mds.setCornerRadius(radius);
        mds.setStroke(2, myDark);
        minuteUp.setBackground(mds);
        final RelativeLayout.LayoutParams muDimensions = new RelativeLayout.LayoutParams(smallWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        muDimensions.setMargins(margin, 4*margin, margin, 0);
        muDimensions.addRule(RelativeLayout.BELOW, btnSId);
        // The minute arrows are centered. The hour and second arrows to either side are placed by
        // a left margin computed from the screen width.
        muDimensions.addRule(RelativeLayout.CENTER_HORIZONTAL);
        myId++;
        myLayout.addView(minuteUp, muDimensions);


        //hour up button
        final TextView hourUp = new TextView(this);
        hourUp.setText("^");
        hourUp.setTextSize(smallText);
        hourUp.setGravity(Gravity.CENTER);
        hourUp.setId(myId);
        hourUp.setPadding(8, 8, 8, 1);
        hourUp.setTextColor(myDark);
        final GradientDrawable hrds = new GradientDrawable();
        hrds.setColor(myWhite);
        hrds.setCornerRadius(radius);
        hrds.setStroke(2, myDark);
        hourUp.setBackground(hrds);
        final RelativeLayout.LayoutParams hruDimensions = new RelativeLayout.LayoutParams(smallWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin puts the hour arrow one button width plus a margin left of the centered
        // minute arrow. Example with width 1080, smallWidth 147 and margin 24: 540 - 220 - 24 =
        // 296, so it ends at 443, a margin before the minute arrow at 466.
        hruDimensions.setMargins(width/2 - (int)(smallWidth*1.5) - margin, 4*margin, 0, 0);
        hruDimensions.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        hruDimensions.addRule(RelativeLayout.BELOW, btnSId);
        myId++;
        myLayout.addView(hourUp, hruDimensions);


        //second up button
        final TextView secondUp = new TextView(this);
        secondUp.setText("^");
        secondUp.setTextSize(smallText);
        secondUp.setGravity(Gravity.CENTER);
        secondUp.setId(myId);
        secondUp.setPadding(8, 8, 8, 1);
        secondUp.setTextColor(myDark);
        final GradientDrawable sds = new GradientDrawable();
        sds.setColor(myWhite);
        sds.setCornerRadius(radius);
        sds.setStroke(2, myDark);
        secondUp.setBackground(sds);
        final RelativeLayout.LayoutParams suDimensions = new RelativeLayout.LayoutParams(smallWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Mirror of the hour arrow. Example: 540 + 73 + 24 = 637, a margin past the end of the
        // minute arrow at 613.
        suDimensions.setMargins(width/2 + (int)(smallWidth*.5) + margin, 4*margin, 0, 0);
        suDimensions.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        suDimensions.addRule(RelativeLayout.BELOW, btnSId);
        myId++;
        myLayout.addView(secondUp, suDimensions);


        //TextView for Time
        final TextView txtTime = new TextView(this);
        txtTime.setText("00:00:00");
        txtTime.setTextSize(lrgText);
        txtTime.setId(myId);
        txtTime.setTextColor(myBlack);
        final RelativeLayout.LayoutParams timeDimensions = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeDimensions.setMargins(margin, 0, margin, 0);
        // Id 4 is the hour up arrow, so the digits sit under the row of up arrows.
        timeDimensions.addRule(RelativeLayout.BELOW, 4);
        timeDimensions.addRule(RelativeLayout.CENTER_HORIZONTAL);
        myId++;
        myLayout.addView(txtTime, timeDimensions);

        //TextView for Repeat Button
        final TextView txtRepeat = new TextView(this);
        txtRepeat.setText("↻");
        txtRepeat.setTextSize(lrgText);
        // Takes a fixed id instead of myId and does not advance the counter, so the minute down
        // arrow still receives id 7.
        txtRepeat.setId(99998);
        // The symbol starts in the light color.
        if(!repeat)
            txtRepeat.setTextColor(myLight);
        else
            txtRepeat.setTextColor(myLight);
        final RelativeLayout.LayoutParams repeatDimensions = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        repeatDimensions.setMargins(0, margin, 3*margin, 0);
        repeatDimensions.addRule(RelativeLayout.BELOW, btnSId);
        // Id 5 is the second up arrow, so the symbol sits at the right end of the up-arrow row,
        // below the Stopwatch button.
        repeatDimensions.addRule(RelativeLayout.RIGHT_OF, 5);
        myLayout.addView(txtRepeat, repeatDimensions);

        // The color only changes in timer mode, but the flag flips in either mode. The color is
        // chosen from the old value just before it flips, so turning repeat on paints it dark.
        txtRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer) {
                    if (repeat)
                        txtRepeat.setTextColor(myLight);
                    else
                        txtRepeat.setTextColor(myDark);
                }
                repeat = !repeat;
            }
        });


        //minute down Button
        final TextView minuteDown = new TextView(this);
        minuteDown.setText("^");
        minuteDown.setTextSize(smallText);
        minuteDown.setGravity(Gravity.CENTER);
        minuteDown.setId(myId);
        // Rotating the same caret by 180 degrees makes it point down. The padding is applied
        // before the rotation, so the thin edge ends up on top.
        minuteDown.setRotation(180);
        minuteDown.setPadding(8, 8, 8, 1);
        // Down arrows start light because a fresh timer at zero has nothing to subtract.
        minuteDown.setTextColor(myLight);
        final GradientDrawable mdd = new GradientDrawable();
        mdd.setColor(myWhite);
        mdd.setCornerRadius(radius);
        mdd.setStroke(2, myLight);
        minuteDown.setBackground(mdd);
        final RelativeLayout.LayoutParams mdDimensions = new RelativeLayout.LayoutParams(smallWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mdDimensions.setMargins(margin, 0, margin, 0);
        // Id 6 is the large time text, so the down-arrow row sits directly beneath the digits.
        mdDimensions.addRule(RelativeLayout.BELOW, 6);
        mdDimensions.addRule(RelativeLayout.CENTER_HORIZONTAL);
        myId++;
        myLayout.addView(minuteDown, mdDimensions);


        //hour down button
        final TextView hourDown = new TextView(this);
        hourDown.setText("^");
        hourDown.setTextSize(smallText);
        hourDown.setGravity(Gravity.CENTER);
        hourDown.setId(myId);
        hourDown.setPadding(8, 8, 8, 1);
        hourDown.setRotation(180);
        hourDown.setTextColor(myLight);
        final GradientDrawable hrdd = new GradientDrawable();
        hrdd.setColor(myWhite);
        hrdd.setCornerRadius(radius);
        hrdd.setStroke(2, myLight);
        hourDown.setBackground(hrdd);
        final RelativeLayout.LayoutParams hrdDimensions = new RelativeLayout.LayoutParams(smallWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        hrdDimensions.setMargins(width/2 - (int)(smallWidth*1.5) - margin, 0, 0, 0);
        hrdDimensions.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        hrdDimensions.addRule(RelativeLayout.BELOW, 6);
        myId++;
        myLayout.addView(hourDown, hrdDimensions);


        //second down button
        final TextView secondDown = new TextView(this);
        secondDown.setText("^");
        secondDown.setTextSize(smallText);
        secondDown.setGravity(Gravity.CENTER);
        secondDown.setId(myId);
        secondDown.setPadding(8, 8, 8, 1);
        secondDown.setRotation(180);
        secondDown.setTextColor(myLight);
        final GradientDrawable sdd = new GradientDrawable();
        sdd.setColor(myWhite);
        sdd.setCornerRadius(radius);
        sdd.setStroke(2, myLight);
        secondDown.setBackground(sdd);
        final RelativeLayout.LayoutParams sdDimensions = new RelativeLayout.LayoutParams(smallWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        sdDimensions.setMargins(width/2 + (int)(smallWidth*.5) + margin, 0, 0, 0);
        sdDimensions.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        sdDimensions.addRule(RelativeLayout.BELOW, 6);
        myId++;
        myLayout.addView(secondDown, sdDimensions);

        //TextView Milliseconds
        final TextView txtMilli = new TextView(this);
        txtMilli.setText("000");
        txtMilli.setTextSize(medText);
        txtMilli.setId(myId);
        txtMilli.setTextColor(myBlack);
        final RelativeLayout.LayoutParams MilliDimensions = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MilliDimensions.setMargins(0, margin, 0, 0);
        MilliDimensions.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Id 9 is the second down arrow, so the milliseconds sit under the down-arrow row.
        MilliDimensions.addRule(RelativeLayout.BELOW, 9);
        myId++;
        myLayout.addView(txtMilli, MilliDimensions);

        //milliseconds increase button
        final TextView milliRight = new TextView(this);
        milliRight.setText("^");
        milliRight.setTextSize(smallText);
        milliRight.setGravity(Gravity.CENTER);
        milliRight.setId(4000);
        milliRight.setPadding(8, 8, 8, 1);
        milliRight.setTextColor(myDark);
        final GradientDrawable gdm2 = new GradientDrawable();
        gdm2.setColor(myWhite);
        gdm2.setCornerRadius(radius);
        gdm2.setStroke(2, myDark);
        milliRight.setBackground(gdm2);
        final RelativeLayout.LayoutParams milliRightDimensions = new RelativeLayout.LayoutParams(smallWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Vertical offset is a fraction of the screen height. Example: 1920 / 32 = 60 px down. The
        // left margin 540 + 147 = 687 places the button right of the centered milliseconds.
        milliRightDimensions.setMargins(width/2 + smallWidth, height/32, 0, 0);
        milliRightDimensions.addRule(RelativeLayout.BELOW, 9);
        myLayout.addView(milliRight, milliRightDimensions);


        //milliseconds decrease button
        final TextView milliLeft = new TextView(this);
        milliLeft.setText("^");
        milliLeft.setTextSize(smallText);
        milliLeft.setGravity(Gravity.CENTER);
        milliLeft.setId(4000);
        milliLeft.setPadding(8, 8, 8, 1);
        milliLeft.setRotation(180);
        milliLeft.setTextColor(myLight);
        final GradientDrawable gdm3 = new GradientDrawable();
        gdm3.setColor(myWhite);
        gdm3.setCornerRadius(radius);
        gdm3.setStroke(2, myLight);
        milliLeft.setBackground(gdm3);
        final RelativeLayout.LayoutParams milliLeftDimensions = new RelativeLayout.LayoutParams(smallWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example with width 1080 and smallWidth 147: 540 - 294 = 246, so the button spans 246 to
        // 393, left of the centered milliseconds.
        milliLeftDimensions.setMargins(width/2 - 2*smallWidth, height/32, 0, 0);
        milliLeftDimensions.addRule(RelativeLayout.BELOW, 9);
        myLayout.addView(milliLeft, milliLeftDimensions);


        //Button for Start/Stop Timer
        final TextView btnStart = new TextView(this);
        btnStart.setText("Start");
        btnStart.setTextSize(smallText);
        btnStart.setGravity(Gravity.CENTER);
        btnStart.setId(myId);
        myId++;
        btnStart.setPadding(8, 8, 8, 8);
        final GradientDrawable sd = new GradientDrawable();
        sd.setColor(myWhite);
        sd.setCornerRadius(radius);
        sd.setStroke(2, myLight);
        // Start begins light, and turns dark once a nonzero time is set or when the saved state is
        // restored below.
        btnStart.setTextColor(myLight);
        btnStart.setBackground(sd);
        final RelativeLayout.LayoutParams StartDimensions = new RelativeLayout.LayoutParams(halfWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        StartDimensions.setMargins(margin, 2*margin, 0, 0);
        StartDimensions.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Id 10 is the millisecond text, so Start and Reset form the row under it.
        StartDimensions.addRule(RelativeLayout.BELOW, 10);
        myLayout.addView(btnStart, StartDimensions);


        //Button for Reset
        final TextView btnReset = new TextView(this);
        btnReset.setText("Reset");
        btnReset.setTextSize(smallText);
        btnReset.setGravity(Gravity.CENTER);
        btnReset.setId(myId);
        btnReset.setPadding(8, 8, 8, 8);
        btnReset.setTextColor(myLight);
        final GradientDrawable rds = new GradientDrawable();
        rds.setColor(myWhite);
        rds.setCornerRadius(radius);
        rds.setStroke(2, myLight);
        btnReset.setBackground(rds);
        final RelativeLayout.LayoutParams resetDimensions = new RelativeLayout.LayoutParams(halfWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        resetDimensions.setMargins(margin, 2*margin, margin, 0);
        // Id 11 is Start. Reset goes to its right in the same row.
        resetDimensions.addRule(RelativeLayout.RIGHT_OF, 11);
        resetDimensions.addRule(RelativeLayout.BELOW, 10);
        myId++;
        myLayout.addView(btnReset, resetDimensions);



        //TextView for Previous Times:
        final TextView txttimeTitle = new TextView(this);
        txttimeTitle.setText("Previous Times:");
        txttimeTitle.setTextSize(smallText);
        txttimeTitle.setId(myId);
        myId++;
        txttimeTitle.setTextColor(myBlue);
        final RelativeLayout.LayoutParams timeTitleDimensions = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeTitleDimensions.setMargins(margin, 2*margin, 0, 0);
        timeTitleDimensions.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Id 12 is Reset. The laps block starts under the Start/Reset row.
        timeTitleDimensions.addRule(RelativeLayout.BELOW, 12);
        myLayout.addView(txttimeTitle, timeTitleDimensions);

        //TextView for First Time:
        final TextView txtTime1 = new TextView(this);
        txtTime1.setText("00:00:00.000");
        txtTime1.setTextSize(smallText);
        txtTime1.setId(myId);
        myId++;
        txtTime1.setTextColor(myBlue);
        final RelativeLayout.LayoutParams Time1Dimensions = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Time1Dimensions.setMargins(2*margin, 1, 0, 0);
        Time1Dimensions.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Ids 13, 14 and 15 chain each lap line under the one before it.
        Time1Dimensions.addRule(RelativeLayout.BELOW, 13);
        myLayout.addView(txtTime1, Time1Dimensions);

        //TextView for Second Time:
        final TextView txtTime2 = new TextView(this);
        txtTime2.setText("00:00:00.000");
        txtTime2.setTextSize(smallText);
        txtTime2.setId(myId);
        myId++;
        txtTime2.setTextColor(myBlue);
        final RelativeLayout.LayoutParams Time2Dimensions = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Time2Dimensions.setMargins(2*margin, 1, 0, 0);
        Time2Dimensions.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        Time2Dimensions.addRule(RelativeLayout.BELOW, 14);
        myLayout.addView(txtTime2, Time2Dimensions);

        //TextView for Third Time:
        final TextView txtTime3 = new TextView(this);
        txtTime3.setText("00:00:00.000");
        txtTime3.setTextSize(smallText);
        txtTime3.setId(myId);
        myId++;
        txtTime3.setTextColor(myBlue);
        final RelativeLayout.LayoutParams Time3Dimensions = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Time3Dimensions.setMargins(2*margin, 1, 0, 0);
        Time3Dimensions.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        Time3Dimensions.addRule(RelativeLayout.BELOW, 15);
        myLayout.addView(txtTime3, Time3Dimensions);




        // Tick loop. It computes elapsed time from the wall clock, turns it into the value to show
        // (counting up for the stopwatch, down for the timer), handles a finished countdown, and
        // reposts itself with no delay while running is true. It is stopped by clearing running or
        // by removeCallbacks.
        final Runnable updateTimerThread = new Runnable() {

            public void run() {

                // Elapsed time comes from the wall clock and not from counting ticks, so a late or
                // skipped tick does not change the result.
                timeInMilliseconds = System.currentTimeMillis() - startTime;
                myEditor.commit();
                if(!timer) {
                    // Stopwatch: the total is the current run plus the earlier runs. Example: 4000
                    // ms banked by a pause plus 2500 ms since resuming shows 6500.
                    updateTime = timeInMilliseconds +
                            timeSwapBuff;
                }
                else {
                    // Countdown: the remaining time is the length minus everything run so far.
                    // Example: timerTime 10000 with 3000 banked and 2000 since resuming gives
                    // 5000.
                    updateTime = timerTime - (timeInMilliseconds +
                            timeSwapBuff);
                    // Below 1 means the countdown has reached or passed zero on this tick. A
                    // notification sound is played whichever branch follows.
                    if (updateTime < 1) {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        r.play();
                        // Repeat needs at least one second. Moving startTime forward by repeatTime
                        // cuts the elapsed time by that much, so the count restarts. Example: a
                        // 5000 ms timer at updateTime -10 becomes 4990, and the next tick measures
                        // from the shifted start.
                        if (repeat && repeatTime >= 1000L) {
                            startTime += repeatTime;
                            updateTime += repeatTime;
                        } else {
                            // Clearing running makes the repost check below fail, so this is the
                            // last tick. The saved flag is cleared so a relaunch does not try to
                            // resume.
                            running = false;
                            startTime = 0L;
                            timeInMilliseconds = 0L;
                            timeSwapBuff = 0L;
                            updateTime = 0L;
                            timerTime = 0L;
                            myEditor.putBoolean("savedRunning", false);
                            myEditor.commit();
                            // Recomputed from the fields just zeroed, so it is 0.
                            updateTime = timeInMilliseconds +
                                    timeSwapBuff;



                            Toast toast = Toast.makeText(getApplicationContext(), "Timer Done!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, height / 20);
                            toast.show();
                            // After a finished countdown, Start, Reset and the down arrows go
                            // light and the up arrows go dark, so only adding time looks usable.
                            sd.setStroke(2, myLight);
                            btnStart.setTextColor(myLight);
                            btnStart.setBackground(sd);
                            btnReset.setTextColor(myLight);
                            rds.setStroke(2, myLight);
                            btnReset.setBackground(rds);
                            milliLeft.setTextColor(myLight);
                            gdm3.setStroke(2, myLight);
                            milliLeft.setBackground(gdm3);
                            secondDown.setTextColor(myLight);
                            sdd.setStroke(2, myLight);
                            secondDown.setBackground(sdd);
                            hourDown.setTextColor(myLight);
                            hrdd.setStroke(2, myLight);
                            hourDown.setBackground(hrdd);
                            minuteDown.setTextColor(myLight);
                            mdd.setStroke(2, myLight);
                            minuteDown.setBackground(mdd);
                            milliRight.setTextColor(myDark);
                            gdm2.setStroke(2, myDark);
                            milliRight.setBackground(gdm2);
                            secondUp.setTextColor(myDark);
                            sds.setStroke(2, myDark);
                            secondUp.setBackground(sds);
                            hourUp.setTextColor(myDark);
                            hrds.setStroke(2, myDark);
                            hourUp.setBackground(hrds);
                            minuteUp.setTextColor(myDark);
                            mds.setStroke(2, myDark);
                            minuteUp.setBackground(mds);
                            btnStart.setText("Start");
                            btnReset.setText("Reset");
                            txtMilli.setText("000");
                            txtTime.setText("00:00:00");

                        }
                    }
                }
                // The loop ends here once running is false, whether from the finish branch above
                // or from a pause.
                if(running) {
                    // Splits milliseconds into fields. Example: 3723456 gives 3723 seconds, 1
                    // hour, 123 seconds left, 2 minutes, 3 seconds and 456 ms, shown as 01:02:03
                    // and 456.
                    int secs = (int) (updateTime / 1000);
                    int hrs = secs/3600;
                    secs = secs % 3600;
                    int mins = secs / 60;
                    secs = secs % 60;
                    int milliseconds = (int) (updateTime % 1000);
                    txtTime.setText(String.format("%02d", hrs) + ":"
                            + String.format("%02d", mins) + ":"
                            + String.format("%02d", secs));
                    txtMilli.setText(String.format("%03d", milliseconds));
                    // A delay of 0 queues the next tick right behind pending main-thread work, so
                    // the display refreshes as fast as the looper allows while running.
                    customHandler.postDelayed(this, 0);
                }
            }

        };



        //Timer Button Listener
        btnTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when leaving stopwatch mode. A tap while already in timer mode does
                // nothing.
                if(!timer) {
                    gd.setStroke(2, myDark);
                    btnTimer.setTextColor(myDark);
                    btnTimer.setBackground(gd);
                    btnStopwatch.setTextColor(myLight);
                    gds.setStroke(2, myLight);
                    btnStopwatch.setBackground(gds);
                    // Stops the loop before the fields are zeroed, so no tick can redraw an old
                    // value.
                    customHandler.removeCallbacks(updateTimerThread);
                    startTime = 0L;
                    timeInMilliseconds = 0L;
                    timeSwapBuff = 0L;
                    updateTime = 0L;
                    timerTime = 0L;
                    btnStart.setText("Start");
                    btnReset.setText("Reset");
                    txtMilli.setText("000");
                    txtTime.setText("00:00:00");
                    running = false;
                    timer = true;
                    myEditor.putBoolean("savedTimer", true);
                    myEditor.putBoolean("savedRunning", running);
                    // The saved paused value is cleared too, so a relaunch in timer mode starts
                    // from zero.
                    myEditor.putLong("savedWrittenTime", 0L);
                    myEditor.commit();
                    btnReset.setTextColor(myLight);
                    rds.setStroke(2, myLight);
                    btnReset.setBackground(rds);
                    sd.setStroke(2, myLight);
                    btnStart.setTextColor(myLight);
                    btnStart.setBackground(sd);
                    milliLeft.setTextColor(myLight);
                    gdm3.setStroke(2, myLight);
                    milliLeft.setBackground(gdm3);
                    secondDown.setTextColor(myLight);
                    sdd.setStroke(2, myLight);
                    secondDown.setBackground(sdd);
                    hourDown.setTextColor(myLight);
                    hrdd.setStroke(2, myLight);
                    hourDown.setBackground(hrdd);
                    minuteDown.setTextColor(myLight);
                    mdd.setStroke(2, myLight);
                    minuteDown.setBackground(mdd);
                    milliRight.setTextColor(myDark);
                    gdm2.setStroke(2, myDark);
                    milliRight.setBackground(gdm2);
                    secondUp.setTextColor(myDark);
                    sds.setStroke(2, myDark);
                    secondUp.setBackground(sds);
                    hourUp.setTextColor(myDark);
                    hrds.setStroke(2, myDark);
                    hourUp.setBackground(hrds);
                    minuteUp.setTextColor(myDark);
                    mds.setStroke(2, myDark);
                    minuteUp.setBackground(mds);
                    // Clears any pending stopwatch resume, so a later Start in timer mode does not
                    // load a stopwatch value into timeSwapBuff.
                    stopStartUp = false;

                }
            }
        });



        //Stopwatch Button Listener
        btnStopwatch.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Acts only when leaving timer mode. The countdown, its length and the repeat flag
                // are discarded.
                if(timer){
                    isPaused = false;
                    gd.setStroke(2, myLight);
                    btnTimer.setTextColor(myLight);
                    btnTimer.setBackground(gd);
                    btnStopwatch.setTextColor(myDark);
                    gds.setStroke(2, myDark);
                    btnStopwatch.setBackground(gds);
                    btnTimer.setBackground(gd);
                    myEditor.putBoolean("savedTimer", false);
                    myEditor.putBoolean("savedRunning", false);
                    myEditor.commit();
                    customHandler.removeCallbacks(updateTimerThread);
                    startTime = 0L;
                    timeInMilliseconds = 0L;
                    timeSwapBuff = 0L;
                    updateTime = 0L;
                    timerTime = 0L;
                    btnStart.setText("Start");
                    txtMilli.setText("000");
                    txtTime.setText("00:00:00");
                    running = false;
                    timer = false;
                    repeat = false;

                    txtRepeat.setTextColor(myLight);

                    btnReset.setTextColor(myLight);
                    rds.setStroke(2, myLight);
                    btnReset.setBackground(rds);
                    // In stopwatch mode Start is usable from zero, so it is dark while every arrow
                    // is light.
                    sd.setStroke(2, myDark);
                    btnStart.setTextColor(myDark);
                    btnStart.setBackground(sd);

                    secondDown.setTextColor(myLight);
                    sdd.setStroke(2, myLight);
                    secondDown.setBackground(sdd);
                    hourDown.setTextColor(myLight);
                    hrdd.setStroke(2, myLight);
                    hourDown.setBackground(hrdd);
                    minuteDown.setTextColor(myLight);
                    mdd.setStroke(2, myLight);
                    minuteDown.setBackground(mdd);

                    milliLeft.setTextColor(myLight);
                    gdm3.setStroke(2, myLight);
                    milliLeft.setBackground(gdm3);
                    milliRight.setTextColor(myLight);
                    gdm2.setStroke(2, myLight);
                    milliRight.setBackground(gdm2);

                    secondUp.setTextColor(myLight);
                    sds.setStroke(2, myLight);
                    secondUp.setBackground(sds);
                    hourUp.setTextColor(myLight);
                    hrds.setStroke(2, myLight);
                    hourUp.setBackground(hrds);
                    minuteUp.setTextColor(myLight);
                    mds.setStroke(2, myLight);
                    minuteUp.setBackground(mds);

                }
            }
        });




        //Start Button Listener
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // The button's label decides the action: "Start" begins or resumes, and the other
                // branch pauses.
                if(btnStart.getText()=="Start"){
                    // Normally the run is measured from now. After a restore, startTime has
                    // already been set from preferences, and the one-shot startUp flag keeps it.
                    if(!startUp)
                        startTime = System.currentTimeMillis();
                    else
                        startUp = false;
                    // A stopwatch restored while paused resumes from the saved total by banking it
                    // as earlier run time. Example: savedWrittenTime 65250 makes the display
                    // continue from 00:01:05.250.
                    if(stopStartUp) {
                        timeSwapBuff = savedWrittenTime;
                        stopStartUp = false;
                    }
                    // Starts the tick loop. startTime is saved so a later launch can work out how
                    // much time passed while the app was closed.
                    customHandler.postDelayed(updateTimerThread, 0);
                    btnStart.setText("Pause");
                    myEditor.putBoolean("savedRunning", true);
                    myEditor.putLong("savedStartTime", startTime);
                    myEditor.commit();
                    if(!timer) {
                        // In stopwatch mode the Reset button takes lap duty while running.
                        btnReset.setText("Lap");
                        btnReset.setTextColor(myDark);
                        rds.setStroke(2, myDark);
                        btnReset.setBackground(rds);
                    }
                    else{
                        // While a countdown runs, all arrows go light because their handlers
                        // ignore taps while running is true.
                        secondDown.setTextColor(myLight);
                        sdd.setStroke(2, myLight);
                        secondDown.setBackground(sdd);
                        hourDown.setTextColor(myLight);
                        hrdd.setStroke(2, myLight);
                        hourDown.setBackground(hrdd);
                        minuteDown.setTextColor(myLight);
                        mdd.setStroke(2, myLight);
                        minuteDown.setBackground(mdd);

                        milliLeft.setTextColor(myLight);
                        gdm3.setStroke(2, myLight);
                        milliLeft.setBackground(gdm3);
                        milliRight.setTextColor(myLight);
                        gdm2.setStroke(2, myLight);
                        milliRight.setBackground(gdm2);

                        secondUp.setTextColor(myLight);
                        sds.setStroke(2, myLight);
                        secondUp.setBackground(sds);
                        hourUp.setTextColor(myLight);
                        hrds.setStroke(2, myLight);
                        hourUp.setBackground(hrds);
                        minuteUp.setTextColor(myLight);
                        mds.setStroke(2, myLight);
                        minuteUp.setBackground(mds);
                    }
                    running = true;
                    // The length is read back from the shown digits. Example: 00:01:30 and 250
                    // give 3600000*0 + 60000 + 30000 + 250 = 90250 ms.
                    String[] nums = (txtTime.getText()+"").split(":");
                    int hrs = Integer.parseInt(nums[0]);
                    int mins = Integer.parseInt(nums[1]);
                    int secs = Integer.parseInt(nums[2]);
                    int milliseconds = Integer.parseInt((txtMilli.getText()+"").replaceAll("\\D+",""));
                    long myTime = hrs*3600*1000 + mins*60*1000 + secs*1000 + milliseconds;
                    // A fresh start sets the repeat length to the time shown. A resume after a
                    // pause keeps the earlier length.
                    if(!isPaused)
                        repeatTime = myTime;
                    // Saved with startTime so a relaunch can compute either the time left (timer)
                    // or the total so far (stopwatch).
                    myEditor.putLong("savedTimerTime", myTime);
                    myEditor.commit();

                } else {
                    // Pause. Reset goes back to resetting, and in timer mode the arrows become
                    // usable again.
                    running = false;
                    btnReset.setText("Reset");
                    if(timer) {
                        isPaused = true;
                        secondDown.setTextColor(myDark);
                        sdd.setStroke(2, myDark);
                        secondDown.setBackground(sdd);
                        hourDown.setTextColor(myDark);
                        hrdd.setStroke(2, myDark);
                        hourDown.setBackground(hrdd);
                        minuteDown.setTextColor(myDark);
                        mdd.setStroke(2, myDark);
                        minuteDown.setBackground(mdd);
                        milliLeft.setTextColor(myDark);
                        gdm3.setStroke(2, myDark);
                        milliLeft.setBackground(gdm3);
                        milliRight.setTextColor(myDark);
                        gdm2.setStroke(2, myDark);
                        milliRight.setBackground(gdm2);
                        secondUp.setTextColor(myDark);
                        sds.setStroke(2, myDark);
                        secondUp.setBackground(sds);
                        hourUp.setTextColor(myDark);
                        hrds.setStroke(2, myDark);
                        hourUp.setBackground(hrds);
                        minuteUp.setTextColor(myDark);
                        mds.setStroke(2, myDark);
                        minuteUp.setBackground(mds);
                    }
                    // Banks this run so the next resume only measures new time.
                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    btnStart.setText("Start");
                    // Works out to the same countdown length as before the pause. Example:
                    // timerTime 10000 paused after 3000 gives updateTime 7000 and timeSwapBuff
                    // 3000, and 7000 + 3000 = 10000, so a resume still subtracts the total run
                    // time from 10000.
                    timerTime = updateTime + timeSwapBuff;
                    String[] nums = (txtTime.getText()+"").split(":");
                    int hrs = Integer.parseInt(nums[0]);
                    int mins = Integer.parseInt(nums[1]);
                    int secs = Integer.parseInt(nums[2]);
                    int milliseconds = Integer.parseInt((txtMilli.getText()+"").replaceAll("\\D+",""));
                    // The value on screen at the moment of pausing is saved, and onCreate shows it
                    // again after a relaunch.
                    long myTime = hrs*3600*1000 + mins*60*1000 + secs*1000 + milliseconds;
                    myEditor.putBoolean("savedRunning", false);
                    myEditor.putLong("savedWrittenTime", myTime);
                    myEditor.commit();
                }
            }
        });




        //Reset Button Listener
        btnReset.setOnClickListener(new View.OnClickListener() {            @Override
            public void onClick(View view) {if(!timer) {
                // Stopwatch running: record a lap. Stopwatch stopped: clear everything.
                if (running) {
                    // The stopwatch is restarted from zero, so each lap line holds the time since
                    // the previous lap, not the total.
                    startTime = System.currentTimeMillis();
                    timeSwapBuff = 0L;
                    lap1 = timeInMilliseconds;
                    long secs = lap1/1000;
                    long hrs = secs/3600;
                    secs = secs % 3600;
                    long mins = secs / 60;
                    long secz = secs % 60;
                    int milliseconds = (int) (lap1 % 1000);
                    // Shift down: the old second line moves to third, the old first line moves to
                    // second, and the current reading becomes first. The old third line is
                    // dropped. Example text: 00:01:05.250.
                    lapText3 = txtTime2.getText().toString();
                    lapText2 = txtTime1.getText().toString();
                    txtTime1.setText(txtTime.getText() + "." + txtMilli.getText());
                    lapText1 = txtTime1.getText().toString();
                    txtTime2.setText(lapText2);
                    txtTime3.setText(lapText3);



                    Toast toast = Toast.makeText(getApplicationContext(), "Lap Time: " + lapText1, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, height / 20);
                    toast.show();
                    // Saving the new start with an offset of 0 lets a relaunch rebuild the running
                    // stopwatch from the moment of this lap.
                    myEditor.putLong("savedStartTime", System.currentTimeMillis());
                    myEditor.putLong("savedTimerTime", 0L);
                    myEditor.putString("savedLap1", lapText1);
                    myEditor.putString("savedLap2", lapText2);
                    myEditor.putString("savedLap3", lapText3);
                    myEditor.commit();
                }
                else {
                    // Stopped stopwatch: clear the counters and the saved paused value. Lap lines
                    // are kept.
                    startTime = 0L;
                    timeInMilliseconds = 0L;
                    timeSwapBuff = 0L;
                    updateTime = 0L;
                    timerTime = 0L;
                    btnStart.setText("Start");
                    txtMilli.setText("000");
                    txtTime.setText("00:00:00");
                    stopStartUp = false;
                    btnReset.setTextColor(myLight);
                    rds.setStroke(2, myLight);
                    btnReset.setBackground(rds);
                    myEditor.putBoolean("savedRunning", false);
                    myEditor.putLong("savedWrittenTime", 0L);
                    myEditor.commit();
                }
            }
            else{
                    // Timer mode: a full reset whether running or not. The loop is stopped and the
                    // controls go back to the fresh-timer look.
                    isPaused = false;
                    startTime = 0L;
                    timeInMilliseconds = 0L;
                    timeSwapBuff = 0L;
                    updateTime = 0L;
                    timerTime = 0L;
                    running = false;
                    customHandler.removeCallbacks(updateTimerThread);
                    btnStart.setText("Start");
                    txtMilli.setText("000");
                    txtTime.setText("00:00:00");
                    btnReset.setTextColor(myLight);
                    rds.setStroke(2, myLight);
                    btnReset.setBackground(rds);
                    sd.setStroke(2, myLight);
                    btnStart.setTextColor(myLight);
                    btnStart.setBackground(sd);
                    secondDown.setTextColor(myLight);
                    sdd.setStroke(2, myLight);
                    secondDown.setBackground(sdd);
                    hourDown.setTextColor(myLight);
                    hrdd.setStroke(2, myLight);
                    hourDown.setBackground(hrdd);
                    minuteDown.setTextColor(myLight);
                    mdd.setStroke(2, myLight);
                    minuteDown.setBackground(mdd);
                    milliLeft.setTextColor(myLight);
                    gdm3.setStroke(2, myLight);
                    milliLeft.setBackground(gdm3);
                    milliRight.setTextColor(myDark);
                    gdm2.setStroke(2, myDark);
                    milliRight.setBackground(gdm2);
                    secondUp.setTextColor(myDark);
                    sds.setStroke(2, myDark);
                    secondUp.setBackground(sds);
                    hourUp.setTextColor(myDark);
                    hrds.setStroke(2, myDark);
                    hourUp.setBackground(hrds);
                    minuteUp.setTextColor(myDark);
                    mds.setStroke(2, myDark);
                    minuteUp.setBackground(mds);
                    myEditor.putBoolean("savedRunning", false);
                    // timerTime was zeroed above, so the saved paused value becomes 0.
                    myEditor.putLong("savedWrittenTime", timerTime);
                    myEditor.commit();
                }
            }
        });




        //milliseconds Listeners=========================================================================================
        milliLeft.setOnTouchListener(new View.OnTouchListener() {
            // Reacts to both press and drag, so holding or swiping keeps adjusting
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on the initial press and on every move event while the finger stays down,
                // so a drag subtracts many milliseconds. Returning true claims the gesture, so
                // move events keep arriving.
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Edits are only accepted while a countdown is set up but not running.
                    if (timer && !running)
                    {
                        // At 1 ms or less, the length is zeroed and a Reset click is simulated,
                        // which clears the display before the decrement below.
                        if (timerTime > 1) {
                            timerTime -= 1L;
                        }
                        else {
                            timerTime = 0L;
                            btnReset.performClick();
                        }
                        isPaused = false;
                        myEditor.putLong("savedWrittenTime", timerTime);
                        myEditor.commit();
                        // The display is decremented on its own with borrowing, in parallel with
                        // timerTime.
                        int milliseconds = Integer.parseInt((txtMilli.getText() + "").replaceAll("\\D+", ""));
                        String[] nums = (txtTime.getText() + "").split(":");
                        int hrs = Integer.parseInt(nums[0]);
                        int mins = Integer.parseInt(nums[1]);
                        int secs = Integer.parseInt(nums[2]);
                        // Borrowing example: 00:01:00.000 becomes 00:00:59.999, and at
                        // 00:00:00.000 everything stays zero.
                        if (milliseconds > 0)
                            milliseconds -= 1;
                        else if (secs > 0) {
                            secs -= 1;
                            milliseconds = 999;
                        } else if (mins > 0) {
                            mins -= 1;
                            secs = 59;
                            milliseconds = 999;
                        } else if (hrs > 0) {
                            hrs -= 1;
                            mins = 59;
                            secs = 59;
                            milliseconds = 999;
                        } else {
                            hrs = 0;
                            mins = 0;
                            secs = 0;
                            milliseconds = 0;
                        }
                        txtTime.setText(String.format("%02d", hrs) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
                        txtMilli.setText(String.format("%03d", milliseconds));

                    }
                    return true;
                }
                return false;
            }
        });

        // Subtracts one second when the timer is set up but not running. At 1000 ms or less it
        // zeroes the length and simulates Reset.
        secondDown.setOnClickListener(new View.OnClickListener() {            @Override
        public void onClick(View view) {            if (timer && !running) {
            isPaused = false;
            if (timerTime > 1000) {
                timerTime -= 1000L;
            }
            else {
                timerTime = 0L;
                btnReset.performClick();
            }
            myEditor.putLong("savedWrittenTime", timerTime);
            myEditor.commit();
            int milliseconds = Integer.parseInt((txtMilli.getText() + "").replaceAll("\\D+", ""));
            String[] nums = (txtTime.getText() + "").split(":");
            int hrs = Integer.parseInt(nums[0]);
            int mins = Integer.parseInt(nums[1]);
            int secs = Integer.parseInt(nums[2]);
            // Borrowing leaves the milliseconds unchanged. Example: 00:01:00.500 becomes
            // 00:00:59.500.
            if (secs > 0)
                secs -= 1;
            else if (mins > 0) {
                mins -= 1;
                secs = 59;
            } else if (hrs > 0) {
                hrs -= 1;
                mins = 59;
                secs = 59;
            } else {
                hrs = 0;
                mins = 0;
                secs = 0;
                milliseconds = 0;
            }
            txtTime.setText(String.format("%02d", hrs) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            txtMilli.setText(String.format("%03d", milliseconds));
        }
        }
        });

        // Adds one second to the length and the display, with carrying. A tap while running or in
        // stopwatch mode does nothing.
        secondUp.setOnClickListener(new View.OnClickListener() {            @Override
        public void onClick(View view) {            if (timer && !running) {
            isPaused = false;
            timerTime += 1000L;
            myEditor.putLong("savedWrittenTime", timerTime);
            myEditor.commit();
            String[] nums = (txtTime.getText() + "").split(":");
            int hrs = Integer.parseInt(nums[0]);
            int mins = Integer.parseInt(nums[1]);
            int secs = Integer.parseInt(nums[2]);
            // Example: 00:00:59 becomes 00:01:00, and 00:59:59 becomes 01:00:00.
            if (secs < 59)
                secs += 1;
            else if (mins < 59) {
                mins += 1;
                secs = 0;
            } else {
                hrs += 1;
                mins = 0;
                secs = 0;
            }
            int milliseconds = Integer.parseInt((txtMilli.getText() + "").replaceAll("\\D+", ""));
            // A nonzero length makes Start, Reset and the down arrows usable, so they are drawn
            // dark.
            btnReset.setTextColor(myDark);
            rds.setStroke(2, myDark);
            btnReset.setBackground(rds);
            sd.setStroke(2, myDark);
            btnStart.setTextColor(myDark);
            btnStart.setBackground(sd);
            txtTime.setText(String.format("%02d", hrs) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            txtMilli.setText(String.format("%03d", milliseconds));
            secondDown.setTextColor(myDark);
            sdd.setStroke(2, myDark);
            secondDown.setBackground(sdd);
            hourDown.setTextColor(myDark);
            hrdd.setStroke(2, myDark);
            hourDown.setBackground(hrdd);
            minuteDown.setTextColor(myDark);
            mdd.setStroke(2, myDark);
            minuteDown.setBackground(mdd);
            milliLeft.setTextColor(myDark);
            gdm3.setStroke(2, myDark);
            milliLeft.setBackground(gdm3);
        }
        }
        });

        // Adds one millisecond on every press or move event, so dragging across the button adds
        // quickly. Returning true keeps the move events coming.
        milliRight.setOnTouchListener(new View.OnTouchListener() {

            // Reacts to both press and drag, so holding or swiping keeps adjusting
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN)

                {
                    if (timer && !running) {
                        isPaused = false;
                        timerTime += 1L;
                        myEditor.putLong("savedWrittenTime", timerTime);
                        myEditor.commit();
                        String[] nums = (txtTime.getText() + "").split(":");
                        int hrs = Integer.parseInt(nums[0]);
                        int mins = Integer.parseInt(nums[1]);
                        int secs = Integer.parseInt(nums[2]);
                        int milliseconds = Integer.parseInt((txtMilli.getText() + "").replaceAll("\\D+", ""));
                        // Carries through each field. Example: 00:00:59.999 becomes 00:01:00.000.
                        if (milliseconds < 999)
                            milliseconds += 1;
                        else if (secs < 59) {
                            secs += 1;
                            milliseconds = 0;
                        } else if (mins < 59) {
                            mins += 1;
                            secs = 0;
                            milliseconds = 0;
                        } else {
                            hrs += 1;
                            mins = 0;
                            secs = 0;
                            milliseconds = 0;
                        }
                        btnReset.setTextColor(myDark);
                        rds.setStroke(2, myDark);
                        btnReset.setBackground(rds);
                        sd.setStroke(2, myDark);
                        btnStart.setTextColor(myDark);
                        btnStart.setBackground(sd);
                        txtTime.setText(String.format("%02d", hrs) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
                        txtMilli.setText(String.format("%03d", milliseconds));
                        secondDown.setTextColor(myDark);
                        sdd.setStroke(2, myDark);
                        secondDown.setBackground(sdd);
                        hourDown.setTextColor(myDark);
                        hrdd.setStroke(2, myDark);
                        hourDown.setBackground(hrdd);
                        minuteDown.setTextColor(myDark);
                        mdd.setStroke(2, myDark);
                        minuteDown.setBackground(mdd);
                        milliLeft.setTextColor(myDark);
                        gdm3.setStroke(2, myDark);
                        milliLeft.setBackground(gdm3);
                    }
                    return true;
                }
                return false;
            }
        });

        // Subtracts one minute. At 60000 ms or less it zeroes the length and simulates Reset
        // before the display is adjusted.
        minuteDown.setOnClickListener(new View.OnClickListener() {            @Override
        public void onClick(View view) {            if(timer && !running) {
            if (timerTime > 60000L) {
                timerTime -= 60000L;
            }
            else {
                timerTime = 0L;
                btnReset.performClick();
            }
            isPaused = false;
            myEditor.putLong("savedWrittenTime", timerTime);
            myEditor.commit();
            int milliseconds = Integer.parseInt((txtMilli.getText() + "").replaceAll("\\D+", ""));
            String[] nums = (txtTime.getText() + "").split(":");
            int hrs = Integer.parseInt(nums[0]);
            int mins = Integer.parseInt(nums[1]);
            int secs = Integer.parseInt(nums[2]);
            // Borrowing example: 01:00:30 becomes 00:59:30, and the seconds and milliseconds are
            // unchanged.
            if (mins > 0)
                mins -= 1;
            else if (hrs > 0) {
                hrs -= 1;
                mins = 59;
            } else {
                hrs = 0;
                mins = 0;
                secs = 0;
                milliseconds = 0;
            }
            txtTime.setText(String.format("%02d", hrs) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            txtMilli.setText(String.format("%03d", milliseconds));
        }

        }
        });

        // Adds one minute. Past 59 minutes it carries into the hour and sets the minutes to 0,
        // with the seconds kept.
        minuteUp.setOnClickListener(new View.OnClickListener() {            @Override
        public void onClick(View view) {            if(timer && !running) {
            isPaused = false;
            timerTime += 60000L;
            myEditor.putLong("savedWrittenTime", timerTime);
            myEditor.commit();
            String[] nums = (txtTime.getText() + "").split(":");
            int hrs = Integer.parseInt(nums[0]);
            int mins = Integer.parseInt(nums[1]);
            int secs = Integer.parseInt(nums[2]);
            if (mins < 59)
                mins += 1;
            else {
                hrs += 1;
                mins = 0;
            }
            int milliseconds = Integer.parseInt((txtMilli.getText() + "").replaceAll("\\D+", ""));
            btnReset.setTextColor(myDark);
            rds.setStroke(2,myDark);
            btnReset.setBackground(rds);
            sd.setStroke(2, myDark);
            btnStart.setTextColor(myDark);
            btnStart.setBackground(sd);
            secondDown.setTextColor(myDark);
            sdd.setStroke(2, myDark);
            secondDown.setBackground(sdd);
            milliLeft.setTextColor(myDark);
            gdm3.setStroke(2, myDark);
            milliLeft.setBackground(gdm3);
            hourDown.setTextColor(myDark);
            hrdd.setStroke(2, myDark);
            hourDown.setBackground(hrdd);
            minuteDown.setTextColor(myDark);
            mdd.setStroke(2, myDark);
            minuteDown.setBackground(mdd);
            txtTime.setText(String.format("%02d", hrs) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            txtMilli.setText(String.format("%03d", milliseconds));
        }
        }
        });

        // Subtracts one hour. At 3600000 ms or less it zeroes the length and simulates Reset.
        hourDown.setOnClickListener(new View.OnClickListener() {            @Override
        public void onClick(View view) {
            if (timer && !running) {
                if (timerTime > 3600000L) {
                    timerTime -= 3600000L;
                }
                else {
                    timerTime = 0L;
                    btnReset.performClick();
                }
                isPaused = false;
                myEditor.putLong("savedWrittenTime", timerTime);
                myEditor.commit();
                int milliseconds = Integer.parseInt((txtMilli.getText() + "").replaceAll("\\D+", ""));
                String[] nums = (txtTime.getText() + "").split(":");
                int hrs = Integer.parseInt(nums[0]);
                int mins = Integer.parseInt(nums[1]);
                int secs = Integer.parseInt(nums[2]);
                // With no hour left to take, the whole display is zeroed.
                if (hrs > 0)
                    hrs -= 1;
                else {
                    hrs = 0;
                    mins = 0;
                    secs = 0;
                    milliseconds = 0;
                }

                txtTime.setText(String.format("%02d", hrs) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
                txtMilli.setText(String.format("%03d", milliseconds));
            }
        }
        });

        // Adds one hour. The hours are not capped, and %02d simply prints more digits past 99.
        hourUp.setOnClickListener(new View.OnClickListener() {            @Override
        public void onClick(View view) {            if(timer && !running) {
            isPaused = false;
            timerTime += 3600000L;
            myEditor.putLong("savedWrittenTime", timerTime);
            myEditor.commit();
            String[] nums = (txtTime.getText()+"").split(":");
            int hrs = Integer.parseInt(nums[0]);
            int mins = Integer.parseInt(nums[1]);
            int secs = Integer.parseInt(nums[2]);
            hrs += 1;
            int milliseconds = Integer.parseInt((txtMilli.getText()+"").replaceAll("\\D+",""));
            btnReset.setTextColor(myDark);
            rds.setStroke(2,myDark);
            btnReset.setBackground(rds);
            sd.setStroke(2, myDark);
            btnStart.setTextColor(myDark);
            btnStart.setBackground(sd);
            secondDown.setTextColor(myDark);
            sdd.setStroke(2, myDark);
            secondDown.setBackground(sdd);
            hourDown.setTextColor(myDark);
            hrdd.setStroke(2, myDark);
            hourDown.setBackground(hrdd);
            minuteDown.setTextColor(myDark);
            mdd.setStroke(2, myDark);
            minuteDown.setBackground(mdd);
            milliLeft.setTextColor(myDark);
            gdm3.setStroke(2, myDark);
            milliLeft.setBackground(gdm3);
            txtTime.setText(String.format("%02d", hrs)+":"+String.format("%02d", mins)+":"+String.format("%02d", secs));
            txtMilli.setText(String.format("%03d", milliseconds));
        }
        }
        });


        final TextView mode = new TextView(this);
        // The label reflects the saved setting, since the palette was already chosen from it at
        // creation.
        if(!savedNight)
            mode.setText("Disabled");
        else
            mode.setText("Enabled");
        mode.setTextSize(smallText);
        mode.setGravity(Gravity.CENTER);
        mode.setId(myId);
        myId++;
        mode.setPadding(8, 8, 8, 8);
        mode.setTextColor(myDark);
        final GradientDrawable modegd = new GradientDrawable();
        modegd.setColor(myWhite);
        modegd.setCornerRadius(radius);
        modegd.setStroke(2, myDark);
        mode.setBackground(modegd);
        final RelativeLayout.LayoutParams modeDimensions = new RelativeLayout.LayoutParams(halfWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        modeDimensions.setMargins(margin, 2*margin, margin, 0);
        modeDimensions.addRule(RelativeLayout.RIGHT_OF, 11);
        // Id 14 is the first lap line and id 11 is Start, so the toggle sits to the right of the
        // lap list.
        modeDimensions.addRule(RelativeLayout.BELOW, 14);
        myLayout.addView(mode, modeDimensions);



        //TextView for Night Mode title
        final TextView modeTitle = new TextView(this);
        modeTitle.setText("Night Mode");
        modeTitle.setTextSize(smallText);
        modeTitle.setGravity(Gravity.CENTER);
        modeTitle.setId(myId);
        myId++;
        modeTitle.setPadding(8, 8, 8, 8);
        modeTitle.setTextColor(myBlue);
        final RelativeLayout.LayoutParams modeTitleDimensions = new RelativeLayout.LayoutParams(halfWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        modeTitleDimensions.setMargins(margin, 0, margin, 0);
        modeTitleDimensions.addRule(RelativeLayout.RIGHT_OF, 11);
        // Id 13 is the laps title, so this label sits level with it, above the toggle.
        modeTitleDimensions.addRule(RelativeLayout.BELOW, 13);
        myLayout.addView(modeTitle, modeTitleDimensions);


        //Night mode listener
        mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //first find colors of stuff
                boolean resetDark, startDark, timerDark, stopDark, upmDark, downmDark, leftmDark, rightmDark;


                // Which controls look active exists only as their current text color. Every check
                // must run before the palette swap below, because after it myDark holds the other
                // palette's value and nothing would match.
                int resetColor = btnReset.getCurrentTextColor();
                if(resetColor == myDark)
                    resetDark = true;
                else
                    resetDark = false;
                int startColor = btnStart.getCurrentTextColor();
                if(startColor == myDark)
                    startDark = true;
                else
                    startDark = false;
                int timerColor = btnTimer.getCurrentTextColor();
                if(timerColor == myDark)
                    timerDark = true;
                else
                    timerDark = false;
                int stopColor = btnStopwatch.getCurrentTextColor();
                if(stopColor == myDark)
                    stopDark = true;
                else
                    stopDark = false;
                int upmColor = minuteUp.getCurrentTextColor();
                if(upmColor == myDark)
                    upmDark = true;
                else
                    upmDark = false;
                int downmColor = minuteDown.getCurrentTextColor();
                if(downmColor == myDark)
                    downmDark = true;
                else
                    downmDark = false;
                int leftmColor = milliLeft.getCurrentTextColor();
                if(leftmColor == myDark)
                    leftmDark = true;
                else
                    leftmDark = false;
                int rightmColor = milliRight.getCurrentTextColor();
                if(rightmColor == myDark)
                    rightmDark = true;
                else
                    rightmDark = false;
                // Flips the palette and saves the choice, and onCreate reads it on the next
                // launch.
                if(!night) {
                    night = true;
                    mode.setText("Enabled");
                    myWhite = Color.rgb(0,0,0);
                    myBlack = Color.rgb(25,200,25);
                    myDark = Color.rgb(251,131,131);
                    myLight = Color.rgb(124,4,4);
                    myBlue = Color.rgb(247,8,8);
                    myEditor.putBoolean("savedNight", true);
                    myEditor.commit();

                }
                else{
                    night = false;
                    mode.setText("Disabled");
                    myWhite = Color.rgb(255,255,255);
                    myBlack = Color.rgb(0,0,0);
                    myDark = Color.rgb(17,96,110);
                    myLight = Color.rgb(145,224,238);
                    myBlue = Color.rgb(33,194,222);
                    myEditor.putBoolean("savedNight", false);
                    myEditor.commit();

                }
                // The repeat symbol's color is rebuilt from the flag rather than sampled.
                if(!repeat)
                    txtRepeat.setTextColor(myLight);
                else
                    txtRepeat.setTextColor(myDark);
                myLayout.setBackgroundColor(myWhite);
                txtTime.setTextColor(myBlack);
                txtMilli.setTextColor(myBlack);
                modeTitle.setTextColor(myBlue);
                txttimeTitle.setTextColor(myBlue);
                txtTime1.setTextColor(myBlue);
                txtTime2.setTextColor(myBlue);
                txtTime3.setTextColor(myBlue);

                mode.setTextColor(myDark);
                modegd.setColor(myWhite);
                modegd.setStroke(2, myDark);
                mode.setBackground(modegd);

                // Each control is repainted in the new palette with the same role it had, and its
                // drawable fill is reset to the new background.
                if(resetDark){
                    btnReset.setTextColor(myDark);
                    rds.setStroke(2, myDark);
                }
                else{
                    btnReset.setTextColor(myLight);
                    rds.setStroke(2, myLight);
                }
                rds.setColor(myWhite);
                btnReset.setBackground(rds);

                if(rightmDark){
                    milliRight.setTextColor(myDark);
                    gdm2.setStroke(2, myDark);
                }
                else{
                    milliRight.setTextColor(myLight);
                    gdm2.setStroke(2, myLight);
                }
                rds.setColor(myWhite);
                milliRight.setBackground(gdm2);

                if(startDark){
                    btnStart.setTextColor(myDark);
                    sd.setStroke(2, myDark);
                }
                else{
                    btnStart.setTextColor(myLight);
                    sd.setStroke(2, myLight);
                }
                sd.setColor(myWhite);
                btnStart.setBackground(sd);

                if(timerDark){
                    btnTimer.setTextColor(myDark);
                    gd.setStroke(2, myDark);
                }
                else{
                    btnTimer.setTextColor(myLight);
                    gd.setStroke(2, myLight);
                }
                gd.setColor(myWhite);
                btnTimer.setBackground(gd);

                if(stopDark){
                    btnStopwatch.setTextColor(myDark);
                    gds.setStroke(2, myDark);
                }
                else{
                    btnStopwatch.setTextColor(myLight);
                    gds.setStroke(2, myLight);
                }
                gds.setColor(myWhite);
                btnStopwatch.setBackground(gds);

                // The state of the minute up arrow decides the whole up group, including
                // milliRight, so this group overrides the milliRight choice made above.
                if(upmDark){
                    hourUp.setTextColor(myDark);
                    minuteUp.setTextColor(myDark);
                    secondUp.setTextColor(myDark);
                    milliRight.setTextColor(myDark);
                    mds.setStroke(2, myDark);
                    hrds.setStroke(2, myDark);
                    sds.setStroke(2, myDark);
                    gdm2.setStroke(2, myDark);
                }
                else{
                    hourUp.setTextColor(myLight);
                    minuteUp.setTextColor(myLight);
                    secondUp.setTextColor(myLight);
                    milliRight.setTextColor(myLight);
                    mds.setStroke(2, myLight);
                    hrds.setStroke(2, myLight);
                    sds.setStroke(2, myLight);
                    gdm2.setStroke(2, myLight);
                }
                mds.setColor(myWhite);
                hrds.setColor(myWhite);
                sds.setColor(myWhite);
                gdm2.setColor(myWhite);
                hourUp.setBackground(hrds);
                secondUp.setBackground(sds);
                minuteUp.setBackground(mds);
                milliRight.setBackground(gdm2);

                // The state of the minute down arrow decides the whole down group, including
                // milliLeft.
                if(downmDark){
                    hourDown.setTextColor(myDark);
                    minuteDown.setTextColor(myDark);
                    secondDown.setTextColor(myDark);
                    milliLeft.setTextColor(myDark);
                    mdd.setStroke(2, myDark);
                    hrdd.setStroke(2, myDark);
                    sdd.setStroke(2, myDark);
                    gdm3.setStroke(2, myDark);
                }
                else{
                    hourDown.setTextColor(myLight);
                    minuteDown.setTextColor(myLight);
                    secondDown.setTextColor(myLight);
                    milliLeft.setTextColor(myLight);
                    mdd.setStroke(2, myLight);
                    sdd.setStroke(2, myLight);
                    hrdd.setStroke(2, myLight);
                    gdm3.setStroke(2, myLight);
                }
                mdd.setColor(myWhite);
                hrdd.setColor(myWhite);
                sdd.setColor(myWhite);
                gdm3.setColor(myWhite);
                hourDown.setBackground(hrdd);
                secondDown.setBackground(sdd);
                minuteDown.setBackground(mdd);
                milliLeft.setBackground(gdm3);
            }
        });




        // A banner ad anchored to the bottom edge and centered. Its request is built with default
        // settings.
        AdView adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(AdSize.SMART_BANNER);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params1);
        myLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // Restores the last session. The defaults (timer mode, not running, zero times) give a
        // fresh timer on the first launch.
        Boolean savedTimer = myPreferences.getBoolean("savedTimer", true);
        Boolean savedRunning = myPreferences.getBoolean("savedRunning", false);
        Long savedStartTime = myPreferences.getLong("savedStartTime", 0L);
        Long savedTimerTime = myPreferences.getLong("savedTimerTime", 0L);

        if(!savedTimer) {
            // Timer mode is the initial state, so this simulated click really switches to
            // stopwatch mode and zeroes the counters.
            btnStopwatch.performClick();
            if(!savedRunning){
                int secs = (int) (savedWrittenTime/1000);
                int hrs = secs/3600;
                secs = secs % 3600;
                int mins = secs / 60;
                secs = secs % 60;
                int milliseconds = (int) (savedWrittenTime % 1000);

                // A nonzero saved total means Reset has something to clear, so it is drawn dark.
                if(savedWrittenTime>0) {
                    btnReset.setTextColor(myDark);
                    rds.setStroke(2, myDark);
                    btnReset.setBackground(rds);
                }
                txtTime.setText(String.format("%02d", hrs)+":"+String.format("%02d", mins)+":"+String.format("%02d", secs));
                txtMilli.setText(String.format("%03d", milliseconds));
                // The next Start press banks savedWrittenTime so the count continues from the
                // value shown.
                stopStartUp = true;
            }
            else{
                // Moves the start back by the total shown when Start was last pressed. Example:
                // started at 00:00:10.000 and reopened 5000 ms later, elapsed is 15000, showing
                // 00:00:15.
                startTime = savedStartTime - savedTimerTime;
                // Makes the simulated Start keep this startTime instead of taking the current
                // clock.
                startUp = true;
                btnStart.performClick();
            }
        }
        else if(savedRunning){
            // Time left equals the saved length minus the time since it was started, clamped at 0.
            // Example: 60000 started 20000 ms ago leaves 40000.
            timerTime = savedTimerTime + savedStartTime - System.currentTimeMillis();
            if(timerTime<=0)
                timerTime = 0L;
            // Example: 40000 ms gives 00:00:40 and 000. Start then reads these digits back as the
            // length.
            txtTime.setText(String.format("%02d:%02d:%02d", timerTime/3600000, timerTime/60000%60, timerTime/1000%60));
            txtMilli.setText(String.format("%03d", timerTime%1000));
            // Resumes with startTime taken as now and counts down from the time left.
            btnStart.performClick();
            sd.setStroke(2, myDark);
            btnStart.setTextColor(myDark);
            btnStart.setBackground(sd);
        }
        else{
            // A paused or set-up timer shows its saved length, and Start is dark only if there is
            // time to count down.
            timerTime = savedWrittenTime;
            int secs = (int) (timerTime/1000);
            int hrs = secs/3600;
            secs = secs % 3600;
            int mins = secs / 60;
            secs = secs % 60;
            int milliseconds = (int) (timerTime % 1000);
            txtTime.setText(String.format("%02d", hrs)+":"+String.format("%02d", mins)+":"+String.format("%02d", secs));
            txtMilli.setText(String.format("%03d", milliseconds));
            if(timerTime>0) {
                sd.setStroke(2, myDark);
                btnStart.setTextColor(myDark);
                btnStart.setBackground(sd);
            }
            else{
                sd.setStroke(2, myLight);
                btnStart.setTextColor(myLight);
                btnStart.setBackground(sd);
            }
        }




        //run when loading previous times
        txtTime1.setText(myPreferences.getString("savedLap1", "00:00:00.000"));
        // The default matches the initial text, so a launch with nothing saved shows zeros.
        txtTime2.setText(myPreferences.getString("savedLap2", "00:00:00.000"));
        txtTime3.setText(myPreferences.getString("savedLap3", "00:00:00.000"));




        //increase the amount of times they log in
        Long loginNum = myPreferences.getLong("timesLoggedIn", 0L);
        // A count of 0 means first launch, which shows the welcome dialog. A count of 4 means the
        // fifth launch, which shows the rating request.
        if(loginNum == 0){
            createDialog();
        }
        else if (loginNum == 4){
            rateDialog();
        }
        // The count goes up on every launch, so each dialog appears once.
        long saveNum = loginNum + 1;
        myEditor.putLong("timesLoggedIn", saveNum);
        myEditor.commit();

    }




    /**
     * Shows the feature notice with the palette colors. The text and title are colored with spans,
     * and the window background is filled with myWhite so the dialog follows night mode.
     */
    public void createDialog () {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // These title and message values are placeholders that are replaced with colored text
        // after the dialog is shown.
        builder.setTitle("bl")
                .setMessage("")
                .setPositiveButton("Got It!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        // Buttons can only be looked up once the dialog has been created, which show() guarantees,
        // so the recoloring follows it.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(myBlue);
        SpannableStringBuilder span = new SpannableStringBuilder();
        String message = "You can now control the milliseconds in timer mode. Simply tap the up or down button to change milliseconds by 1, or swipe over for bigger adjustments. Additionally, Timer can now be set to repeat for times of 1 second or higher.";
        SpannableString messageSpannable= new SpannableString(message);
        // A single span covers the whole string and colors it in the palette's dark role.
        messageSpannable.setSpan(new ForegroundColorSpan(myDark), 0, message.length(), 0);
        span.append(messageSpannable);
        alert.setMessage(span);
        SpannableStringBuilder spanTitle = new SpannableStringBuilder();
        String title = "Welcome to the New Update!";
        SpannableString titleSpannable= new SpannableString(title);
        titleSpannable.setSpan(new ForegroundColorSpan(myDark), 0, title.length(), 0);
        spanTitle.append(titleSpannable);
        alert.setTitle(spanTitle);
        // The rounded default frame is replaced by a plain drawable in the current background
        // color.
        GradientDrawable gdm = new GradientDrawable();
        gdm.setColor(myWhite);
        alert.getWindow().setBackgroundDrawable(gdm);

    }




    /**
     * Asks for a store review. The positive button opens the app's store page, and the negative
     * button just closes the dialog.
     */
    public void rateDialog () {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("bl")
                .setMessage("")
                .setPositiveButton("Sure Thing", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Tries the store app's URI scheme first. If no activity handles it,
                        // ActivityNotFoundException is thrown and the web page is opened instead.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=myApp.example.stopwatch")));
                        } catch (ActivityNotFoundException e) {

                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=myApp.example.stopwatch")));
                        }
                    }
                })
                .setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        // Both buttons take the palette's label color, and this works only after show().
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(myBlue);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(myBlue);

        SpannableStringBuilder span = new SpannableStringBuilder();
        String message = "If you have been enjoying this app, please consider leaving us a good review at the Play Store. It really does help a lot!";
        SpannableString messageSpannable= new SpannableString(message);
        messageSpannable.setSpan(new ForegroundColorSpan(myDark), 0, message.length(), 0);
        span.append(messageSpannable);
        alert.setMessage(span);
        SpannableStringBuilder spanTitle = new SpannableStringBuilder();
        String title = "Are You Enjoying This App?";
        SpannableString titleSpannable= new SpannableString(title);
        titleSpannable.setSpan(new ForegroundColorSpan(myDark), 0, title.length(), 0);
        spanTitle.append(titleSpannable);
        alert.setTitle(spanTitle);

        GradientDrawable gdm = new GradientDrawable();
        gdm.setColor(myWhite);
        alert.getWindow().setBackgroundDrawable(gdm);

    }

    @Override
    protected void onDestroy(){
        // Passing null removes every pending callback and message, which ends the tick loop so it
        // does not keep touching views after the activity is gone.
        customHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
