/*
 * Shows the about screen by inflating frag_about with no parent, returning the view unattached for
 * the fragment framework to place.
 */
package com.github.meldatia.fenixbrowser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FragAboutApp extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstance)
    {
        return inflater.inflate(R.layout.frag_about, null, true);
    }
}
