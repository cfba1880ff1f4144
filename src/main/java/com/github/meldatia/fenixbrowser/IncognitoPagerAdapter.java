/*
 * Supplies the incognito tabs of a pager: every page is a fresh FragIncognito titled "Tab N", and
 * the page count is kept between 1 and 10 by the add and remove methods, with a toast when the
 * limit is hit.
 */
package com.github.meldatia.fenixbrowser;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class IncognitoPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private Fragment fragment;
    private int count;
    private String stringToast;
    private String[] tabTitles = new String[] { "Tab 1", "Tab 2", "Tab 3", "Tab 4", "Tab 5", "Tab 6", "Tab 7", "Tab 8", "Tab 9", "Tab 10" };

    public IncognitoPagerAdapter(FragmentManager fm, Context context, int count, String stringToast) {
        super(fm);
        this.context = context;
        this.count = count;
        this.stringToast = stringToast;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                fragment = new FragIncognito();
                break;
            case 1:
                fragment = new FragIncognito();
                break;
            case 2:
                fragment = new FragIncognito();
                break;
            case 3:
                fragment = new FragIncognito();
                break;
            case 4:
                fragment = new FragIncognito();
                break;
            case 5:
                fragment = new FragIncognito();
                break;
            case 6:
                fragment = new FragIncognito();
                break;
            case 7:
                fragment = new FragIncognito();
                break;
            case 8:
                fragment = new FragIncognito();
                break;
            case 9:
                fragment = new FragIncognito();
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only 10 titles exist, matching the cap of 10 in addOneCount.
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Stops at 10 tabs and shows the toast text given to the constructor instead of adding one.
     */
    public void addOneCount() {
        if (count < 10) {
            count++;
        } else {
            Toast.makeText(context, stringToast, Toast.LENGTH_SHORT).show();
        }
    }

    public void subOneCount() {
        // Never removes the last tab, so the count stays at least 1.
        if (count > 1) {
            count--;
        }
    }
}
