package com.github.meldatia.fenixbrowser;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the feedback response that FragReadResponse keeps under the "response" key of the
 * "shared" preferences.
 */
public class SeeResponseFeedback extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_response);

        SharedPreferences preferences = getSharedPreferences("shared", Context.MODE_PRIVATE);
        TextView txtResponse = findViewById(R.id.text_response);
        txtResponse.setText(preferences.getString("response", ""));
    }
}
