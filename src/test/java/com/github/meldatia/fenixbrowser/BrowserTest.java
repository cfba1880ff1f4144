/*
 * Drives the browser screens end to end through AppScreens: typing a site or search on the start
 * screen, the page controls, the history, downloads, screenshots, printing and the settings
 * switches. Robolectric loads no real pages, so the tests read what the app asked of the WebView,
 * the DownloadManager and the print and notification services through their shadows. The three
 * nested shadows stand in for behaviour Robolectric lacks and are turned on per test with @Config.
 * Settings and history live in SQLite tables that each test reads back directly.
 */
package com.github.meldatia.fenixbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.print.PrintAttributes;
import android.provider.OpenableColumns;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class BrowserTest extends AppScreens {

    /** A WebView that also counts stopLoading, which Robolectric's own shadow leaves out. */
    @Implements(WebView.class)
    public static class StoppableWebView extends ShadowWebView {
        int stops;

        @Implementation
        protected void stopLoading() {
            stops++;
        }
    }

    /** A WebView whose settings keep Safe Browsing, on as in a real WebView, which Robolectric drops. */
    @Implements(WebView.class)
    public static class SafeBrowsingWebView extends ShadowWebView {
        /**
         * One settings object per shadow, so a value the app sets is the one a later getSettings
         * returns. Safe Browsing starts as true, and a false reading therefore proves the app
         * turned it off.
         */
        private final WebSettings settings = new RoboWebSettings() {
            private boolean safeBrowsing = true;

            @Override
            public boolean getSafeBrowsingEnabled() {
                return safeBrowsing;
            }

            @Override
            public void setSafeBrowsingEnabled(boolean enabled) {
                safeBrowsing = enabled;
            }
        };

        @Implementation
        protected WebSettings getSettings() {
            return settings;
        }
    }

    /** The print system: keeps the name of each job it is sent. */
    @Implements(PrintManager.class)
    public static class PrintSystem {
        /**
         * Static, so it outlives a single test in the same JVM. The print test clears it before
         * tapping.
         */
        static final List<String> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            jobs.add(name);
            // The app gets null instead of a PrintJob, so only the job name is checked.
            return null;
        }
    }

    private void go(String site) {
        type(R.id.edit_init_site, site);
        // The go button on the start screen decides between a plain site and a search from the
        // text typed.
        tap(R.id.image_init_go);
    }

    private WebView webView() {
        return shown().getView().findViewById(R.id.web_view);
    }

    private void finishLoading(String url) {
        // loadUrl alone fires no callback here, so the app's WebViewClient is given onPageFinished
        // by hand, as a real page load would.
        webView().loadUrl(url);
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), url);
    }

    private Cursor settings() {
        // Row columns 1 to 6 hold the six switch values, stored as "yes" or "no".
        Cursor cursor = new DBSettings(activity).getSettings();
        cursor.moveToNext();
        return cursor;
    }

    private String download(String mimeType) {
        // The arguments are URL, user agent, an empty content disposition, the MIME type and a
        // length of 10. With no disposition the file name can only come from the MIME type.
        shadowOf(webView()).getDownloadListener().onDownloadStart("http://example.com/file", "agent", "", mimeType, 10);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        int count = shadowOf(manager).getRequestCount();
        // Each call adds a request, so the last one (count − 1) is the request from this download.
        return shadowOf(shadowOf(manager).getRequest(count - 1)).getDestination().getPath();
    }

    @Test
    public void aSiteOpensInAWebPage() {
        go("example.com");
        assertTrue(shown() instanceof FragWebpage);
        assertEquals("http://example.com", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void anEmptyFieldOnlyAsksForASite() {
        go("");
        assertTrue(shown() instanceof FragInit);
        assertEquals(string(R.string.no_site), latestToast());
    }

    @Test
    public void otherTextIsSearchedOnDuckDuckGo() {
        go("red apples");
        assertTrue(shown() instanceof FragWebpageSearch);
        // The space becomes '+' in the query.
        assertEquals("http://duckduckgo.com?q=red+apples", shadowOf(webView()).getLastLoadedUrl());

        drawer(R.id.nav_settings);
        // The settings button leads back to the start screen, where the next site is typed.
        tap(R.id.button_settings);
        go("salt & pepper #1+2");
        // Reserved characters are percent-encoded: '&' → %26, '#' → %23, '+' → %2B, while spaces
        // still become '+'.
        assertEquals("http://duckduckgo.com?q=salt+%26+pepper+%231%2B2", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void linkOrSearchRule() {
        // Pairs of typed text and expected fragment name. Only some dotted domains open as sites,
        // and "example.net" goes to search; words and blank text are always searched.
        String[][] cases = {{"wikipedia.org", "FragWebpage"}, {"data.gov", "FragWebpage"},
                {"europa.eu", "FragWebpage"}, {"printer", "FragWebpageSearch"}, {"education", "FragWebpageSearch"},
                {"reuse", "FragWebpageSearch"}, {"  ", "FragWebpageSearch"},
                {"example.net", "FragWebpageSearch"}};
        for (String[] c : cases) {
            drawer(R.id.nav_settings);
            tap(R.id.button_settings);
            go(c[0]);
            // The typed text is the failure message, so a failing case names itself.
            assertEquals(c[0], c[1], shown().getClass().getSimpleName());
        }
    }

    @Test
    @Config(shadows = StoppableWebView.class)
    public void browseControlsReachTheWebView() {
        go("example.com");
        type(R.id.edit_url, "example.org/news");
        tap(R.id.button_go_link);
        assertEquals("http://example.org/news", shadowOf(webView()).getLastLoadedUrl());
        type(R.id.edit_url, "https://example.org");
        tap(R.id.button_go_link);
        assertEquals("https://example.org", shadowOf(webView()).getLastLoadedUrl());

        shadowOf(webView()).pushEntryToHistory("http://example.com");
        shadowOf(webView()).pushEntryToHistory("http://example.org");
        // With two entries pushed, back and forward both have somewhere to go, and each button
        // should reach the WebView exactly once.
        tap(R.id.image_web_back);
        tap(R.id.image_web_forward);
        tap(R.id.image_web_reload);
        tap(R.id.image_web_stop);
        assertEquals(1, shadowOf(webView()).getGoBackInvocations());
        assertEquals(1, shadowOf(webView()).getGoForwardInvocations());
        assertEquals(1, shadowOf(webView()).getReloadInvocations());
        assertEquals(1, ((StoppableWebView) shadowOf(webView())).stops);

        // Once a load finishes, the URL field shows the finished address, not what was typed.
        finishLoading("http://example.org/page");
        assertEquals("http://example.org/page", text(R.id.edit_url));
    }

    @Test
    public void finishedPagesAreListedInTheHistoric() {
        go("example.com");
        finishLoading("http://example.com");
        drawer(R.id.nav_settings);
        tap(R.id.button_settings);
        go("red apples");
        finishLoading("http://duckduckgo.com?q=red apples");

        menu(R.id.action_see_historic);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String historic = ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // IDs count from 1 in load order. The hour and date come from the clock, so only their
        // shape is checked. The second entry keeps the space in the query unencoded, exactly as
        // finished.
        assertTrue(historic, historic.matches("(?s)ID: 1\nSite: http://example.com\nHour: \\d\\d:\\d\\d:\\d\\d\nDate: \\d\\d/\\d\\d/\\d{4}\n\n"
                + "ID: 2\nSite: http://duckduckgo.com\\?q=red apples\n.*"));
    }

    @Test
    public void clearDataEmptiesTheHistoricAndShowsAWebPage() {
        go("example.com");
        finishLoading("http://example.com");
        finishLoading("http://example.org");
        drawer(R.id.nav_about);

        menu(R.id.action_crear_data);
        // Both pages finished earlier are gone after the menu action, even though the About screen
        // was shown when it ran.
        assertEquals(0, new DBHistoric(activity).retrieveData().getCount());
        assertEquals(string(R.string.clean_historic_suc), latestToast());
        assertTrue(shown() instanceof FragWebpage);

        menu(R.id.action_crear_data);
        // The table is now empty, so a second clear removes no rows and shows the error text.
        assertEquals(string(R.string.clean_historic_err), latestToast());
    }

    @Test
    public void aDownloadIsEnqueuedInDownloadsNamedByItsType() {
        go("example.com");
        // A known type gives the file a matching extension in the public Downloads folder, with a
        // number after the fixed prefix, and no rename hint.
        assertTrue(download("application/pdf").matches(".*/" + Environment.DIRECTORY_DOWNLOADS + "/fenix_browser_\\d+\\.pdf"));
        assertEquals(string(R.string.begin_download), latestToast());
        assertFalse(ShadowToast.showedToast(string(R.string.rename_file)));

        // An unknown type leaves the file without an extension and shows the hint to rename it.
        assertTrue(download("application/x-unknown").matches(".*/fenix_browser_\\d+"));
        assertTrue(ShadowToast.showedToast(string(R.string.rename_file)));
    }

    @Test
    public void downloadNameByMimeType() {
        go("red apples");
        // Type matching ignores case, since "IMAGE/PNG" still yields .png.
        assertTrue(download("IMAGE/PNG").endsWith(".png"));
        assertTrue(download("text/plain").endsWith(".txt"));
        assertTrue(download("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet").endsWith(".xlsx"));
        assertTrue(download("application/x-7z-compressed").endsWith(".7z"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScreenshotIsSavedAsJpegInDownloads() throws Exception {
        // As on a phone, the public folders lie in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Screenshots need a drawn view, hence native graphics mode for this test.
        go("example.com");
        tap(R.id.image_screenshot);

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // Exactly one file proves a single tap writes a single screenshot.
        File[] shots = downloads.listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().matches("fenix_screenshot_\\d+\\.jpg"));
        try (FileInputStream in = new FileInputStream(shots[0])) {
            // 0xFF 0xD8 is the start-of-image marker every JPEG file opens with.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertEquals(string(R.string.screenshot_success), latestToast());
        assertEquals(string(R.string.new_screenshot), latestNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification's tap intent carries a content URI. Querying it must report the same
        // file name and byte size as the file on disk.
        Intent open = shadowOf(latestNotification().contentIntent).getSavedIntent();
        assertEquals("content", open.getData().getScheme());
        try (Cursor file = activity.getContentResolver().query(open.getData(), null, null, null, null)) {
            file.moveToNext();
            assertEquals(shots[0].getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(shots[0].length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The vibrator is still running when the test checks it right after the save.
        assertTrue(shadowOf(activity.getSystemService(android.os.Vibrator.class)).isVibrating());
    }

    @Test
    public void aScreenshotThatCannotBeWrittenShowsTheError() throws Exception {
        go("example.com");
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The Downloads folder is replaced by a plain file of the same name, so the screenshot
        // cannot be written there.
        assertTrue(downloads.delete() && downloads.createNewFile());
        tap(R.id.image_screenshot);
        assertEquals(string(R.string.screenshot_error), latestToast());
    }

    @Test
    @Config(shadows = PrintSystem.class)
    public void printSendsAJobThenVibratesAndNotifies() {
        go("example.com");
        // Cleared after go so that only jobs from the tap are counted.
        PrintSystem.jobs.clear();
        tap(R.id.image_pdf);
        // One job, named by the app, reached the print system.
        assertEquals("[Fenix Browser Print]", PrintSystem.jobs.toString());
        assertTrue(shadowOf(activity.getSystemService(android.os.Vibrator.class)).isVibrating());
        assertEquals(string(R.string.begin_pdf), latestNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    @Config(shadows = SafeBrowsingWebView.class)
    public void settingsAreSeededSavedAndAppliedToPages() {
        menu(R.id.action_settings);
        // Opening the settings screen first stores a row, with "yes" in the JavaScript column and
        // the switch shown on.
        assertEquals("yes", settings().getString(1));
        assertTrue(((Switch) shown().getView().findViewById(R.id.switch_javascript)).isChecked());
        tap(R.id.switch_javascript);
        assertEquals("no", settings().getString(1));

        tap(R.id.button_settings);
        assertTrue(shown() instanceof FragInit);
        go("example.com");
        // The page follows the stored values: JavaScript off after the tap, and Safe Browsing off
        // from the secure-navigation column's starting "no".
        assertFalse(webView().getSettings().getJavaScriptEnabled());
        assertFalse(webView().getSettings().getSafeBrowsingEnabled());

        drawer(R.id.nav_settings);
        // One tap turns secure navigation on, which the next page built after it picks up.
        tap(R.id.switch_secure_navigation);
        tap(R.id.button_settings);
        go("red apples");
        assertTrue(webView().getSettings().getSafeBrowsingEnabled());

        drawer(R.id.nav_settings);
        // Reopened settings show both switches read back from the table.
        assertFalse(((Switch) shown().getView().findViewById(R.id.switch_javascript)).isChecked());
        assertTrue(((Switch) shown().getView().findViewById(R.id.switch_secure_navigation)).isChecked());
    }

    @Test
    public void eachSwitchSavesItsOwnColumn() {
        drawer(R.id.nav_settings);
        int[] switches = {R.id.switch_javascript, R.id.switch_block_image, R.id.switch_location,
                R.id.switch_automatic_window, R.id.switch_secure_navigation, R.id.switch_multiple_window};
        // Starting values of columns 1 to 6, in the same order as the switches.
        String[] before = {"yes", "no", "yes", "yes", "no", "yes"};
        for (int i = 0; i < 6; i++) {
            tap(switches[i]);
            for (int column = 1; column <= 6; column++) {
                // After tapping switch i (counting from 0), columns 1 to i+1 have been flipped
                // once each and the rest are untouched.
                boolean flipped = column <= i + 1;
                // The test of flipped == isYes picks the value. Column 1 after the first tap is
                // flipped and was "yes", true == true → "no". Column 2 is unflipped and was "no",
                // false == false → "no".
                String expected = flipped == before[column - 1].equals("yes") ? "no" : "yes";
                assertEquals("after switch " + (i + 1) + ", column " + column, expected, settings().getString(column));
            }
        }
    }

    @Test
    public void aboutShowsTheAboutText() {
        drawer(R.id.nav_about);
        assertTrue(shown() instanceof FragAboutApp);
        // The About fragment's root view is the TextView itself.
        assertEquals(string(R.string.about_text), ((android.widget.TextView) shown().getView()).getText().toString());
    }

    @Test
    public void backShowsTheStartScreen() {
        drawer(R.id.nav_about);
        // Back from About lands on the start screen, not out of the app.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof FragInit);
    }

    @Test
    public void drawerBeginShowsAWebPage() {
        drawer(R.id.nav_begin);
        assertTrue(shown() instanceof FragWebpage);
        // The page opened from the drawer's begin item allows multiple windows in its settings.
        assertTrue(webView().getSettings().supportMultipleWindows());
    }
}
