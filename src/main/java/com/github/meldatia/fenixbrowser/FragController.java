/*
 * On view creation, picks the first screen from the network state: FragOffline goes into
 * frame_layout when Wi-Fi is switched off and mobile data is missing or not connected, FragInit
 * otherwise.
 */
package com.github.meldatia.fenixbrowser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FragController extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstance)
    {
        View view = inflater.inflate(R.layout.frag_controller, null, true);
        // Runs inside onCreateView, while the fragment is attached, so getActivity returns the
        // host here.
        checkAllSettings();

        return view;
    }

    private void checkAllSettings()
    {
        WifiManager wifiManager =
                (WifiManager)this.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi only has to be switched on, not connected, for the check below to treat the device
        // as online.
        ConnectivityManager cm =
                (ConnectivityManager)this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // the mobile data network is absent on devices without one
        if(!wifiManager.isWifiEnabled() && (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || !cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()))
        {
            this.loadOfflineScreen();
        }
        else
        {
            this.loadInitScreen();
        }
    }

    private void loadInitScreen()
    {
        // commit schedules the replacement rather than running it at once.
        getFragmentManager().beginTransaction().replace(R.id.frame_layout, new FragInit()).commit();
    }

    private void loadOfflineScreen()
    {
        getFragmentManager().beginTransaction().replace(R.id.frame_layout, new FragOffline()).commit();
    }
}
