/*
 * Sets up the tab pager for normal browsing. It loads the same activity_tabs layout as the
 * incognito window, and its add and remove buttons each change the adapter's count and then
 * refresh the pager.
 */
package com.github.meldatia.fenixbrowser;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

/**
 * Window of browser tabs. Each tab is a FragWebpage served by FenixPagerAdapter, from one tab up
 * to ten.
 */
public class NewWindowMain extends AppCompatActivity {

    private ViewPager viewPager;
    private FenixPagerAdapter fenixPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        viewPager = findViewById(R.id.view_pager);
        // The adapter is built with one tab to start and the max_tabs resource passed as text, so
        // any limit check happens inside the adapter.
        fenixPagerAdapter = new FenixPagerAdapter(getSupportFragmentManager(), this, 1, getResources().getString(R.string.max_tabs));
        viewPager.setAdapter(fenixPagerAdapter);

        findViewById(R.id.button_add_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing the count alone does not redraw the pager, so the refresh call is
                // always paired with it.
                fenixPagerAdapter.addOneCount();
                fenixPagerAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.button_remove_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fenixPagerAdapter.subOneCount();
                fenixPagerAdapter.notifyDataSetChanged();
            }
        });
    }
}
