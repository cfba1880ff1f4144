/*
 * Feeds a ViewPager with up to ten web page tabs, each page a new FragWebpage titled "Tab n". The
 * tab count starts at the constructor's value and moves by one through addOneCount and
 * subOneCount, which keep it at most 10 and show the given toast text when an eleventh tab is
 * asked for.
 */
package com.github.meldatia.fenixbrowser;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FenixPagerAdapter extends FragmentPagerAdapter
{
    public FenixPagerAdapter(FragmentManager fragmentManager, Context context, int count, String stringToast)
    {
        super(fragmentManager);
        this.context = context;
        this.count = count;
        this.stringToast = stringToast;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Positions 0 through 9 each build a new FragWebpage; the fragment field keeps the latest
        // one made.
        switch(position)
        {
            case 0:
                fragment = new FragWebpage();
                break;

            case 1:
                fragment = new FragWebpage();
                break;

            case 2:
                fragment = new FragWebpage();
                break;

            case 3:
                fragment = new FragWebpage();
                break;

            case 4:
                fragment = new FragWebpage();
                break;

            case 5:
                fragment = new FragWebpage();
                break;

            case 6:
                fragment = new FragWebpage();
                break;

            case 7:
                fragment = new FragWebpage();
                break;

            case 8:
                fragment = new FragWebpage();
                break;

            case 9:
                fragment = new FragWebpage();
                break;
        }

        return  fragment;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Position n maps to "Tab n+1"; the array has ten entries, matching the cap of 10 that
        // addOneCount keeps on count.
        return titles[position];
    }

    @Override
    public int getCount()
    {
        return count;
    }

    /**
     * The pager reads the new count only after notifyDataSetChanged is called on this adapter,
     * which neither counter method does.
     */
    public void addOneCount()
    {
        if(count < 10)
        {
            this.count += 1;
        }
        else
        {
            Toast.makeText(context, stringToast, Toast.LENGTH_SHORT).show();
        }
    }

    public void subOneCount()
    {
        // Stops at 1, so the last tab is never taken away.
        if(count > 1)
        {
            this.count -= 1;
        }
    }

    private Fragment fragment;
    private Context context;

    private String stringToast;

    private int count;

    private String[] titles = {"Tab 1", "Tab 2", "Tab 3", "Tab 4", "Tab 5", "Tab 6", "Tab 7", "Tab 8", "Tab 9", "Tab 10"};
}
