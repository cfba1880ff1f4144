/*
 * Sets up the incognito tab pager. The activity_tabs layout holds the ViewPager and two buttons,
 * and each button first changes the adapter's tab count and then tells the pager to rebuild its
 * pages from that count.
 */
package com.github.meldatia.fenixbrowser;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

/**
 * Incognito window. Each tab is a FragIncognito, which adds no history, served by
 * IncognitoPagerAdapter, from one tab up to ten.
 */
public class NewIncognitoMode extends AppCompatActivity {

    private ViewPager viewPager;
    private IncognitoPagerAdapter incognitoPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        viewPager = findViewById(R.id.view_pager);
        // The adapter starts with a count of 1 and gets the tab limit as the text of the max_tabs
        // string resource, not as a number.
        incognitoPagerAdapter = new IncognitoPagerAdapter(getSupportFragmentManager(), this, 1, getResources().getString(R.string.max_tabs));
        viewPager.setAdapter(incognitoPagerAdapter);

        findViewById(R.id.button_add_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // notifyDataSetChanged has to follow every count change, or the ViewPager finds a
                // page count it was not told about and its pages fall out of step with the
                // adapter.
                incognitoPagerAdapter.addOneCount();
                incognitoPagerAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.button_remove_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                incognitoPagerAdapter.subOneCount();
                incognitoPagerAdapter.notifyDataSetChanged();
            }
        });
    }
}
