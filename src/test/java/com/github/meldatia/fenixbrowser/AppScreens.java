/*
 * Gives each test a freshly started MainActivity and small steps that act on whichever fragment
 * frame_layout holds at that moment. Robolectric's main looper is paused, so every step that posts
 * work (drawer, menu, tap) ends with idle() to run fragment changes and listeners before the test
 * reads the screen. The send and record helpers share the DBFeedback table, so later checks see
 * what an earlier send stored.
 */
package com.github.meldatia.fenixbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts MainActivity and works its screens as a user would: drawer, menu, taps and typing. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScreens {

    protected MainActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    protected static void idle() {
        // Runs every task already queued on the main looper, such as fragment transactions.
        // Without this the old fragment would still be shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment shown() {
        // Answers whatever fragment sits in frame_layout at the time of the call, so each helper
        // below acts on the current screen, not on one saved earlier.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    protected void drawer(int id) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Uses the menu's own action path with flag 0, the same route a tap on the drawer item
        // takes, so the activity's selection handler runs.
        navigationView.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    protected void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    protected void type(int id, String text) {
        ((EditText) shown().getView().findViewById(id)).setText(text);
    }

    protected void tap(int id) {
        shown().getView().findViewById(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    protected String string(int id) {
        return activity.getResources().getString(id);
    }

    /** Sends a feedback from the drawer's send screen; answers the code stored for it. */
    protected String send() {
        drawer(R.id.nav_send);
        type(R.id.edit_feedback_new_name, "Ana");
        type(R.id.edit_feedback_msg, "Pages load well, but the tabs are small");
        tap(R.id.button_feedback_new_send);
        // Column 1 of the first feedback row holds the code that the send screen generated and
        // stored.
        return record().getString(1);
    }

    protected Cursor record() {
        // The cursor is moved to its first row and handed back open. On an empty table moveToNext
        // returns false and later reads would fail.
        Cursor cursor = new DBFeedback(activity).getFeedbackRecords();
        cursor.moveToNext();
        return cursor;
    }

    protected Notification latestNotification() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 of every notification posted so far. The tests that use this post a single
        // notification before reading it.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the activity that the given one started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent the given activity last started and runs it through the full
        // create–start–resume cycle in a new activity of the given type.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
