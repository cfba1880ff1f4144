/*
 * Hosts the main screen: a toolbar with an options menu, a navigation drawer, and a frame whose
 * fragment is swapped for home, settings, feedback, responses or the about page. The drawer items
 * and menu actions are handled here by replacing that frame or starting other activities, instead
 * of by the navigation controller. It also shows the stored history in a dialog, clears it, and
 * exits the process on the second press of back.
 */
package com.github.meldatia.fenixbrowser;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private boolean block_app;
    private AppBarConfiguration mAppBarConfiguration;
    private DrawerLayout drawer;
    private ViewPager viewPager;
    /**
     * Number of back presses during this activity's life; it is never reset.
     */
    private int count;

    public MainActivity() {
        this.block_app = false;
        this.count = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // These six destinations are top-level, so the toolbar shows the drawer icon on them
        // instead of an up arrow.
        mAppBarConfiguration = new AppBarConfiguration.Builder(R.id.nav_home, R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_tools, R.id.nav_share, R.id.nav_send)
                .setDrawerLayout(drawer)
                .build();

        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        Fragment fragmentInitController = new FragController();
        FragmentManager fragmentManagerInit = getSupportFragmentManager();
        // Starts with FragController in the frame that all later menu and drawer choices replace.
        fragmentManagerInit.beginTransaction().replace(R.id.frame_layout, fragmentInitController).commit();

        // Set after setupWithNavController, this listener replaces the one NavigationUI installed,
        // so drawer taps go to onNavigationItemSelected and not to the nav graph.
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        count++;
        if (count > 1) {
            System.exit(0);
        } else {
            Fragment fragmentNew = new FragInit();
            FragmentManager fragmentManagerNew = getSupportFragmentManager();
            fragmentManagerNew.beginTransaction().replace(R.id.frame_layout, fragmentNew).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Any item not listed, the action-bar home button included, opens the left drawer;
        // returning true marks every item as handled.
        switch (id) {
            case R.id.action_incognito:
                incognitoMode();
                break;
            case R.id.action_settings:
                Fragment fragmentSettings = new FragSettings();
                FragmentManager fragmentManagerSettings = getSupportFragmentManager();
                fragmentManagerSettings.beginTransaction().replace(R.id.frame_layout, fragmentSettings).commit();
                break;
            case R.id.action_see_historic:
                seeHistoric();
                break;
            case R.id.action_crear_data:
                clearBrowseData();
                break;
            case R.id.action_new_window:
                addNewWindow();
                break;
            default:
                drawer.openDrawer(Gravity.LEFT);
        }

        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each listed item swaps a new fragment into the frame; other ids change nothing, but
        // returning true still shows them as selected.
        switch (item.getItemId()) {
            case R.id.nav_begin:
                Fragment fragmentBegin = new FragWebpage();
                FragmentManager fragmentManagerBegin = getSupportFragmentManager();
                fragmentManagerBegin.beginTransaction().replace(R.id.frame_layout, fragmentBegin).commit();
                break;
            case R.id.nav_settings:
                Fragment fragmentSettings = new FragSettings();
                FragmentManager fragmentManagerSettings = getSupportFragmentManager();
                fragmentManagerSettings.beginTransaction().replace(R.id.frame_layout, fragmentSettings).commit();
                break;
            case R.id.nav_send:
                Fragment fragmentFeedback = new FragFeedbackNew();
                FragmentManager fragmentManagerFeedback = getSupportFragmentManager();
                fragmentManagerFeedback.beginTransaction().replace(R.id.frame_layout, fragmentFeedback).commit();
                break;
            case R.id.nav_receive:
                Fragment fragmentResponse = new FragReadResponse();
                FragmentManager fragmentManagerResponse = getSupportFragmentManager();
                fragmentManagerResponse.beginTransaction().replace(R.id.frame_layout, fragmentResponse).commit();
                break;
            case R.id.nav_about:
                Fragment fragmentAbout = new FragAboutApp();
                FragmentManager fragmentManagerAbout = getSupportFragmentManager();
                fragmentManagerAbout.beginTransaction().replace(R.id.frame_layout, fragmentAbout).commit();
                break;
        }

        return true;
    }

    private void addNewWindow() {
        Intent newMultiWindow = new Intent(MainActivity.this, NewWindowMain.class);
        startActivity(newMultiWindow);
        Toast.makeText(MainActivity.this, getResources().getString(R.string.new_mult_tab_mode), Toast.LENGTH_SHORT).show();
    }

    private void incognitoMode() {
        Intent new_incognito_mode = new Intent(MainActivity.this, NewIncognitoMode.class);
        startActivity(new_incognito_mode);
        Toast.makeText(MainActivity.this, getResources().getString(R.string.new_incognito_mode), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads every history row as id, site, time and date, the order onPageFinished stores them in,
     * and shows one block per row separated by a blank line; an empty table gives a dialog with an
     * empty message.
     */
    private void seeHistoric() {
        DBHistoric dbHistoric = new DBHistoric(this);
        Cursor result_data = dbHistoric.retrieveData();
        StringBuilder buffer = new StringBuilder();

        while (result_data.moveToNext()) {
            buffer.append("ID: " + String.valueOf(result_data.getInt(0)) + "\n" + "Site: " + result_data.getString(1) + "\n" + getResources().getString(R.string.hour) + " " + result_data.getString(2) + "\n" + getResources().getString(R.string.date) + " " + result_data.getString(3) + "\n\n");
        }
        result_data.close();


        AlertDialog.Builder builder_alert = new AlertDialog.Builder(MainActivity.this);
        builder_alert.setTitle(getResources().getString(R.string.historic));
        builder_alert.setCancelable(true);
        builder_alert.setMessage(buffer.toString());
        builder_alert.show();
    }


    /**
     * On a successful delete the frame is refilled with a new FragWebpage; on failure only the
     * error toast appears.
     */
    private void clearBrowseData() {
        DBHistoric dbHistoric = new DBHistoric(this);

        if (dbHistoric.deleteData()) {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.clean_historic_suc), Toast.LENGTH_SHORT).show();
            Fragment fragmentNew = new FragWebpage();
            FragmentManager fragmentManagerNew = getSupportFragmentManager();
            fragmentManagerNew.beginTransaction().replace(R.id.frame_layout, fragmentNew).commit();
        } else {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.clean_historic_err), Toast.LENGTH_SHORT).show();
        }
    }

}
