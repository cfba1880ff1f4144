/*
 * Checks the feedback flow against Firebase and the local DBFeedback table. Sending stores a local
 * row (code in column 1, response in 2, status in 3) and writes under feedback/<code>. Tracking
 * listens for a response at that path, and cancel removes both the remote node and the local row.
 * Each test starts from send() in AppScreens, so the local record and the remote path share one
 * code.
 */
package com.github.meldatia.fenixbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class FeedbackTest extends AppScreens {

    private static Object stored(String path) {
        // A one-slot array, so the anonymous listener can write the value the method returns.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Only the first snapshot is kept, so later changes at the path do not replace it.
                value[0] = value[0] == null ? snapshot.getValue() : value[0];
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Read right after the listener is added. It holds a value only if onDataChange ran before
        // addValueEventListener returned, and null otherwise.
        return value[0];
    }

    private String latestDialogTitle() {
        // Title of the most recent AlertDialog, read through its shadow.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void sendStoresAPendingRecordWritesFirebaseAndShowsTheCode() {
        String code = send();

        // Column 3 holds the status, which is "pending" right after a send.
        assertEquals(string(R.string.pending_monitoring), record().getString(3));
        Map<?, ?> feedback = (Map<?, ?>) stored("feedback/" + code);
        assertEquals("Ana", feedback.get("name"));
        assertEquals("Pages load well, but the tabs are small", feedback.get("message_body"));
        assertTrue(((String) feedback.get("hour")).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(((String) feedback.get("day")).matches("\\d\\d/\\d\\d/\\d{4}"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(code));
        // The message field is cleared after a successful send.
        assertEquals("", text(R.id.edit_feedback_msg));
    }

    @Test
    public void aSecondSendShowsTheAlreadySentDialogAndKeepsTheFirst() {
        String code = send();
        type(R.id.edit_feedback_new_name, "Ana");
        type(R.id.edit_feedback_msg, "One more thing about the tabs");
        // The same screen is still shown, so this is a second send with a new message.
        tap(R.id.button_feedback_new_send);

        assertEquals(string(R.string.feedback_already_sent), latestDialogTitle());
        assertEquals(1, new DBFeedback(activity).getFeedbackRecords().getCount());
        // The first row and its code stay unchanged; the second send adds no row.
        assertEquals(code, record().getString(1));
    }

    @Test
    public void anEmptyNameOrMessageShowsBothHintsAndSendsNothing() {
        drawer(R.id.nav_send);
        type(R.id.edit_feedback_new_name, "Ana");
        tap(R.id.button_feedback_new_send);

        // With the message empty, both hints are shown, and the message-length hint comes last.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(string(R.string.min_msg_20), latestToast());
        assertEquals(0, new DBFeedback(activity).getFeedbackRecords().getCount());
    }

    @Test
    public void trackingWaitsThenStoresAndNotifiesTheResponseWhenItIsWritten() {
        String code = send();
        drawer(R.id.nav_receive);
        tap(R.id.button_read_feedback);
        // The first tap starts tracking: the status shows waiting and a dialog confirms it.
        assertEquals("Status: " + string(R.string.waiting_response), text(R.id.text_waiting_status));
        assertEquals(string(R.string.new_monitoring), latestDialogTitle());
        // A second tap while tracking is already running only warns.
        tap(R.id.button_read_feedback);
        assertEquals(string(R.string.caution), latestDialogTitle());

        // Writing the response child is what the tracking listener waits for. idle lets its
        // callback run.
        FirebaseDatabase.getInstance().getReference("feedback").child(code).child("response").setValue("Thanks, bigger tabs are coming");
        idle();

        assertEquals("Thanks, bigger tabs are coming", latestNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The response text goes to column 2, and the status in column 3 changes to received.
        assertEquals("Thanks, bigger tabs are coming", record().getString(2));
        assertEquals(string(R.string.received_response), record().getString(3));
        assertEquals("Status: " + string(R.string.received_response), text(R.id.text_waiting_status));
        tap(R.id.button_read_feedback);
        // Once an answer is stored, tracking refuses to start again.
        assertEquals(string(R.string.answer_already_received), latestDialogTitle());
    }

    @Test
    public void aResponseWrittenAfterLeavingTheScreenIsStillNotifiedAndStored() {
        String code = send();
        drawer(R.id.nav_receive);
        tap(R.id.button_read_feedback);
        // Moving to another screen does not stop the listener started on the receive screen.
        drawer(R.id.nav_about);

        FirebaseDatabase.getInstance().getReference("feedback").child(code).child("response").setValue("Thanks");
        idle();

        assertEquals("Thanks", latestNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Thanks", record().getString(2));
        assertEquals(string(R.string.received_response), record().getString(3));
    }

    @Test
    public void trackingWithNothingSentAsksToSendFirst() {
        drawer(R.id.nav_receive);
        tap(R.id.button_read_feedback);
        // With no local record there is no code to track, so only a toast is shown.
        assertEquals(string(R.string.send_before), latestToast());
    }

    @Test
    public void cancelRemovesTheFeedbackFromFirebaseAndTheLocalRecord() {
        String code = send();
        drawer(R.id.nav_receive);
        tap(R.id.button_read_feed_cancel);

        // The remote node under the code is gone, so the listener sees null.
        assertNull(stored("feedback/" + code));
        assertEquals(0, new DBFeedback(activity).getFeedbackRecords().getCount());
        assertEquals("Status:", text(R.id.text_waiting_status));
        // The labels fall back to their bare prefixes once nothing is tracked.
        assertEquals("Código:", text(R.id.text_waiting_code));
        assertEquals(string(R.string.deleted_monitoring_suc), latestToast());

        tap(R.id.button_read_feed_cancel);
        // With the row removed, a second cancel finds nothing to delete.
        assertEquals(string(R.string.nothing_to_delete), latestToast());
    }
}
