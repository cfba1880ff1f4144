/*
 * Robolectric tests for the browser's extra window modes and its feedback response screen. The
 * new-window and incognito tests share useTabs, which checks the ten-tab cap, removes tabs down to
 * one and loads a page. The two modes differ only in which fragment hosts the tab and in how many
 * history rows the visit leaves. The feedback tests write a response into the in-memory Firebase
 * stub, which keeps one database per process, or store none, and then check which screen or dialog
 * appears.
 */
package com.github.meldatia.fenixbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class WindowsTest extends AppScreens {

    /** Taps a window's add and remove controls, then types an address in its first tab and goes. */
    private Fragment useTabs(Activity window) {
        ViewPager pager = (ViewPager) window.findViewById(R.id.view_pager);
        for (int i = 0; i < 10; i++) {
            // Starting from one tab, ten clicks go past the limit, so the count stays at 10 and
            // the last toast is max_tabs.
            window.findViewById(R.id.button_add_tab).performClick();
        }
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals(string(R.string.max_tabs), latestToast());
        // Page titles are one-based, so index 9 is "Tab 10".
        assertEquals("Tab 10", pager.getAdapter().getPageTitle(9));
        for (int i = 0; i < 10; i++) {
            window.findViewById(R.id.button_remove_tab).performClick();
        }
        idle();
        // Ten removals leave one tab, so the last tab is never removed.
        assertEquals(1, pager.getAdapter().getCount());

        Fragment tab = ((FragmentActivity) window).getSupportFragmentManager().getFragments().get(0);
        ((EditText) tab.getView().findViewById(R.id.edit_url)).setText("example.net");
        tab.getView().findViewById(R.id.button_go_link).performClick();
        WebView webView = tab.getView().findViewById(R.id.web_view);
        assertEquals("http://example.net", shadowOf(webView).getLastLoadedUrl());
        // The client's onPageFinished is called directly, and the callers read the history count
        // after this call.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://example.net");
        return tab;
    }

    @Test
    public void newWindowOpensTabsOfWebPagesFromOneToTen() {
        menu(R.id.action_new_window);
        assertEquals(string(R.string.new_mult_tab_mode), latestToast());

        Fragment tab = useTabs(next(activity, NewWindowMain.class));
        assertTrue(tab instanceof FragWebpage);
        // The single visited page leaves exactly one history row.
        assertEquals(1, new DBHistoric(activity).retrieveData().getCount());
    }

    @Test
    public void incognitoOpensTabsThatAddNoHistory() {
        menu(R.id.action_incognito);
        assertEquals(string(R.string.new_incognito_mode), latestToast());

        Fragment tab = useTabs(next(activity, NewIncognitoMode.class));
        assertTrue(tab instanceof FragIncognito);
        // The same visit in incognito leaves no history rows.
        assertEquals(0, new DBHistoric(activity).retrieveData().getCount());
    }

    @Test
    public void seeResponseShowsTheStoredResponse() {
        String code = send();
        drawer(R.id.nav_receive);
        tap(R.id.button_read_feedback);
        // The stub notifies related listeners inside setValue, so the open screen sees the
        // response at once.
        FirebaseDatabase.getInstance().getReference("feedback/" + code + "/response").setValue("Yes, in the next version");
        idle();

        tap(R.id.button_read_feedback_show_response);
        SeeResponseFeedback seeResponse = next(shown().getActivity(), SeeResponseFeedback.class);
        assertEquals("Yes, in the next version", ((TextView) seeResponse.findViewById(R.id.text_response)).getText().toString());
    }

    @Test
    public void seeResponseWithoutAnswerShowsTheNoResponseDialog() {
        drawer(R.id.nav_receive);
        tap(R.id.button_read_feedback_show_response);
        assertEquals(string(R.string.no_response), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
