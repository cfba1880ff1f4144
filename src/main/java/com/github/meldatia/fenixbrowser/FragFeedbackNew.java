/*
 * Lets the user send a feedback message once. The click handler checks a minimum name and message
 * length. storageFeedback then looks for an earlier record in the local feedback table and, if
 * none is found, writes name, message, hour and day to the Firebase Realtime Database under a
 * random code. The same code is saved locally with a pending status, and the success dialog shows
 * it so the user can look up the answer later. The typed values reach storageFeedback through
 * instance fields, so it relies on onClick having filled userName and userMsg first.
 */
package com.github.meldatia.fenixbrowser;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class FragFeedbackNew extends Fragment {

    /**
     * Filled by the click handler and storageFeedback; code is also read by the asynchronous
     * completion callback after the remote write finishes.
     */
    private String userName, userMsg, hour, day, code;
    private int minName, minMsg;
    private EditText editNameFeed, editMsg;
    private Button btnMsg;
    private FirebaseDatabase firebaseDatabase;
    private ProgressBar barWait;
    private TextView txtWait;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_feedback_new, null, true);

        editMsg = view.findViewById(R.id.edit_feedback_msg);
        editNameFeed = view.findViewById(R.id.edit_feedback_new_name);
        btnMsg = view.findViewById(R.id.button_feedback_new_send);
        barWait = view.findViewById(R.id.progress_bar_feed_new);
        txtWait = view.findViewById(R.id.text_feed_sending);
        firebaseDatabase = FirebaseDatabase.getInstance();

        txtWait.setVisibility(View.INVISIBLE);
        barWait.setVisibility(View.INVISIBLE);

        btnMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName = editNameFeed.getText().toString();
                userMsg = editMsg.getText().toString();
                // The limits are set again on each click: a name needs at least 3 characters and a
                // message at least 20, so a 19-character message is refused.
                minName = 3;
                minMsg = 20;
                // An empty or too short name or message blocks sending. Both hints are shown
                // because the check does not say which field failed.
                if (userName.equalsIgnoreCase("") || userMsg.equalsIgnoreCase("") || userMsg.length() < minMsg || userName.length() < minName) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.min_name_2), Toast.LENGTH_SHORT).show();
                    Toast.makeText(getActivity(), getResources().getString(R.string.min_msg_20), Toast.LENGTH_SHORT).show();
                }
                else {
                    storageFeedback();
                }
            }
        });
        return view;
    }
    private void storageFeedback() {
        // Any existing row in the local feedback table means a feedback was already sent, so the
        // already-sent dialog is shown and nothing is written.
        Cursor verifyFeedback = new DBFeedback(getActivity()).getFeedbackRecords();
        int feedbackCount = verifyFeedback.getCount();
        verifyFeedback.close();
        if (feedbackCount != 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(getResources().getString(R.string.feedback_already_sent));
            alert.setMessage(getResources().getString(R.string.feedback_sent_please_cancel_one));
            alert.show();
        }
        else {
            txtWait.setVisibility(View.VISIBLE);
            barWait.setVisibility(View.VISIBLE);
            // Both values use the device's default time zone; the hour is 24-hour with seconds,
            // for example 14:05:09, and the day is day/month/year.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            Date currentTime = new Date();
            Date today = new Date();
            hour = sdf.format(currentTime);
            day = df.format(today);
            // the code lets the user look up the answer, so it must not be predictable
            Random random1 = new SecureRandom();
            // Each part lies in 0..999,999,999 and is joined without padding, so the code has 2 to
            // 18 digits; for example 42 and 7 give "427".
            int rand1 = random1.nextInt(1000000000);
            int rand2 = random1.nextInt(1000000000);
            code = String.valueOf(rand1) + String.valueOf(rand2);
            // Only these four fields are sent; the code is the node key rather than a field.
            Map<String, Object> feedback = new HashMap<>();
            feedback.put("name", userName);
            feedback.put("message_body", userMsg);
            feedback.put("hour", hour);
            feedback.put("day", day);
            // A failed local save only shows a toast, and the remote write below still takes
            // place.
            try {
                DBFeedback dbFeedback = new DBFeedback(getActivity());
                Cursor feedbackRecords = dbFeedback.getFeedbackRecords();
                int recordCount = feedbackRecords.getCount();
                feedbackRecords.close();
                // Updates an existing row if there is one, otherwise adds one, passing the code,
                // an empty second value and the pending-monitoring text.
                if (recordCount != 0) {
                    dbFeedback.updateFeedbackRecords(code, "", getResources().getString(R.string.pending_monitoring));
                }
                else {
                    dbFeedback.addNewFeedback(code, "", getResources().getString(R.string.pending_monitoring));
                }
            } catch (Exception excptLocalDB) {
                Toast.makeText(getActivity(), getResources().getString(R.string.storage_fail), Toast.LENGTH_SHORT).show();
            }
            // Writes to feedback/<code>; the callback runs later, so the wait indicators shown
            // above stay visible until the write completes.
            DatabaseReference databaseReference = firebaseDatabase.getReference("feedback");
            databaseReference.child(code).setValue(feedback).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        txtWait.setVisibility(View.VISIBLE);
                        barWait.setVisibility(View.VISIBLE);
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setTitle(getResources().getString(R.string.feedback_send));
                        alert.setMessage(getResources().getString(R.string.get_the_code) + " " + code + "\n" + "\n" + getResources().getString(R.string.consult_your_answer));
                        alert.show();
                        txtWait.setVisibility(View.INVISIBLE);
                        barWait.setVisibility(View.INVISIBLE);
                        // Clearing both fields means a second click fails the length check until
                        // new text is typed.
                        editMsg.setText("");
                        editNameFeed.setText("");
                    } else {
                        // The local row saved earlier is kept, so a later attempt finds it and
                        // shows the already-sent dialog.
                        Toast.makeText(getActivity(), getResources().getString(R.string.feedback_not_sent), Toast.LENGTH_SHORT).show();
                        txtWait.setVisibility(View.INVISIBLE);
                        barWait.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }
}
