/*
 * Runs a private-browsing screen around a WebView. On creation it reads the user's browser options
 * from the local settings table into the string flags, applies them while loading the address in
 * the URL box, and empties the stored current-site records. Toolbar icons for back, forward,
 * reload, stop, screenshot and print, and the go button, all pass through one onClick switch.
 * Downloads go to the system DownloadManager under a random file name whose extension is chosen
 * from the MIME type. loadBrowseSettings has to run before loadCurrentUrl, because loadCurrentUrl
 * reads the flags it sets.
 */
package com.github.meldatia.fenixbrowser;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class FragIncognito extends Fragment implements View.OnClickListener {

    private ImageView imageBack, imageGo, imageForward, imageScreenshot, imagePdf;
    private EditText editUrl;
    /**
     * url holds the last address loaded; imgName and imgFullPath are set by each screenshot and
     * used in its notification.
     */
    private String url, imgName, imgFullPath;
    private Button button_go_link;
    private WebView webView;
    /**
     * These defaults stay in force when the settings table is empty; each flag is expected to be
     * "yes" or "no", and any other value leaves the matching WebView setting unchanged.
     */
    private String js = "yes";
    private String blkImg = "no";
    private String loc = "yes";
    private String winAuto = "yes";
    private String safeNav = "no";
    private String multWin = "yes";
    private ProgressBar progressBar;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_incognito, null, true);

        editUrl = view.findViewById(R.id.edit_url);
        imageBack = view.findViewById(R.id.image_web_back);
        imageGo = view.findViewById(R.id.image_web_reload);
        imageForward = view.findViewById(R.id.image_web_forward);
        imageScreenshot = view.findViewById(R.id.image_screenshot);
        imagePdf = view.findViewById(R.id.image_pdf);
        webView = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.progress_bar);
        button_go_link = view.findViewById(R.id.button_go_link);

        // The order matters: the flags must be read before loadCurrentUrl applies them and starts
        // the first load.
        loadBrowseSettings();
        loadCurrentUrl();
        // Empties the records kept by DBCurSite each time this view is created.
        deleteAllDataRecords();

        imageBack.setOnClickListener(this);
        imageGo.setOnClickListener(this);
        imageForward.setOnClickListener(this);
        imageScreenshot.setOnClickListener(this);
        imagePdf.setOnClickListener(this);
        button_go_link.setOnClickListener(this);
        view.findViewById(R.id.image_web_stop).setOnClickListener(this);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Loading the link here and returning true keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The URL box is filled with the page's final address, so a redirect shows its
                // target once loading ends.
                String currentSite = view.getUrl();
                editUrl.setText(currentSite);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Each download gets a fresh name from a number in 0..999,999,999, for example
                // fenix_browser_123456 followed by the extension chosen below.
                String fileName = "fenix_browser_" + Integer.toString(new Random().nextInt(1000000000));
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // The whole MIME string must equal one entry, ignoring case, so IMAGE/PNG gets
                // .png, but a type that carries parameters, such as text/plain; charset=utf-8,
                // falls through to the last branch.
                if (mimeType.equalsIgnoreCase("video/x-msvideo")) {
                    fileName += ".avi";
                }
                else if (mimeType.equalsIgnoreCase("image/bmp")) {
                    fileName += ".bmp";
                }
                else if (mimeType.equalsIgnoreCase("application/x-bzip")) {
                    fileName += ".bz";
                }
                else if (mimeType.equalsIgnoreCase("text/csv")) {
                    fileName += ".csv";
                }
                else if (mimeType.equalsIgnoreCase("application/msword")) {
                    fileName += ".doc";
                }
                else if (mimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                    fileName += ".docx";
                }
                else if (mimeType.equalsIgnoreCase("application/epub+zip")) {
                    fileName += ".epub";
                }
                else if (mimeType.equalsIgnoreCase("application/gzip")) {
                    fileName += ".gz";
                }
                else if (mimeType.equalsIgnoreCase("image/gif")) {
                    fileName += ".gif";
                }
                else if (mimeType.equalsIgnoreCase("text/html")) {
                    fileName += ".html";
                }
                else if (mimeType.equalsIgnoreCase("application/java-archive")) {
                    fileName += ".jar";
                }
                else if (mimeType.equalsIgnoreCase("image/jpeg")) {
                    fileName += ".jpg";
                }
                else if (mimeType.equalsIgnoreCase("application/json")) {
                    fileName += ".json";
                }
                else if (mimeType.equalsIgnoreCase("audio/mpeg")) {
                    fileName += ".mp3";
                }
                else if (mimeType.equalsIgnoreCase("video/mpeg")) {
                    fileName += ".mpeg";
                }
                else if (mimeType.equalsIgnoreCase("application/vnd.oasis.opendocument.presentation")) {
                    fileName += ".odp";
                }
                else if (mimeType.equalsIgnoreCase("application/vnd.oasis.opendocument.spreadsheet")) {
                    fileName += ".ods";
                }
                else if (mimeType.equalsIgnoreCase("application/vnd.oasis.opendocument.text")) {
                    fileName += ".odt";
                }
                else if (mimeType.equalsIgnoreCase("image/png")) {
                    fileName += ".png";
                }
                else if (mimeType.equalsIgnoreCase("application/pdf")) {
                    fileName += ".pdf";
                }
                else if (mimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                    fileName += ".pptx";
                }
                else if (mimeType.equalsIgnoreCase("application/vnd.ms-powerpoint")) {
                    fileName += ".ppt";
                }
                else if (mimeType.equalsIgnoreCase("application/vnd.rar")) {
                    fileName += ".rar";
                }
                else if (mimeType.equalsIgnoreCase("application/rtf")) {
                    fileName += ".rtf";
                }
                else if (mimeType.equalsIgnoreCase("application/x-tar")) {
                    fileName += ".tar";
                }
                else if (mimeType.equalsIgnoreCase("text/plain")) {
                    fileName += ".txt";
                }
                else if (mimeType.equalsIgnoreCase("audio/wav")) {
                    fileName += ".wav";
                }
                else if (mimeType.equalsIgnoreCase("video/webm")) {
                    fileName += ".webm";
                }
                else if (mimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                    fileName += ".xlsx";
                }
                else if (mimeType.equalsIgnoreCase("application/vnd.ms-excel")) {
                    fileName += ".xls";
                }
                else if (mimeType.equalsIgnoreCase("application/zip")) {
                    fileName += ".zip";
                }
                else if (mimeType.equalsIgnoreCase("video/3gpp")) {
                    fileName += ".3gp";
                }
                else if (mimeType.equalsIgnoreCase("application/x-7z-compressed")) {
                    fileName += ".7z";
                }
                else {
                    // An unknown type keeps a name without an extension, and the user is asked to
                    // rename the file; the download still proceeds.
                    Toast.makeText(getActivity(), getResources().getString(R.string.rename_file), Toast.LENGTH_LONG).show();
                }
                // The file is saved in the public Downloads folder, and the system notification
                // stays visible and reports completion.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.allowScanningByMediaScanner();
                DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManager.enqueue(request);
                Toast.makeText(getActivity(), getResources().getString(R.string.begin_download), Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }
    @Override
    public void onClick(View v) {
        // Views with any other id reach the default branch and do nothing.
        switch (v.getId()) {
            case R.id.image_web_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.image_web_forward:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.image_web_reload:
                webView.reload();
                break;
            case R.id.image_screenshot:
                getScreenshotBrowse();
                break;
            case R.id.image_pdf:
                printBrowseDocument();
                break;
            case R.id.button_go_link:
                String readUrl = editUrl.getText().toString();
                if (!readUrl.contains("http://") && !readUrl.contains("https://")) {
                    url = "http://" + readUrl;
                }
                else {
                    url = readUrl;
                }
                webView.loadUrl(url);
                break;
            case R.id.image_web_stop:
                webView.stopLoading();
                break;
            default:
                break;
        }
    }
    /**
     * Suppresses the warnings for the pre-API-26 vibrate(long) call and the
     * NotificationCompat.Builder constructor that takes no channel.
     */
    @SuppressWarnings("deprecation")
    private void printBrowseDocument() {
        PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
        // The adapter renders the page currently shown in the WebView, which is what the system
        // print dialog prints.
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        if (printManager != null) {
            printManager.print("Fenix Browser Print", printAdapter, new PrintAttributes.Builder().build());
            // print only opens the print dialog, so the vibration and notification follow the
            // request, not the writing of any file.
            Vibrator vb = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // From API 26 a 500 ms one-shot VibrationEffect is used; older versions get
            // vibrate(500).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vb.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            }
            else {
                vb.vibrate(500);
            }
            Intent notifiToPdfOptions = new Intent(Intent.ACTION_GET_CONTENT);
            // Tapping the notification opens a content picker aimed at the Downloads folder with a
            // PDF type.
            notifiToPdfOptions.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()), "application/pdf");
            PendingIntent intent = PendingIntent.getActivity(getActivity(), 0, notifiToPdfOptions, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder notifiPdfOptions = new NotificationCompat.Builder(getActivity()).setSmallIcon(R.drawable.logo_final_pequeno).setContentTitle(getResources().getString(R.string.begin_pdf)).setContentText(getResources().getString(R.string.pdf_result_file)).setContentIntent(intent);
            NotificationManager notifiPdfManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 0 is also used by the screenshot notification, so each one replaces the other.
            notifiPdfManager.notify(0, notifiPdfOptions.build());
        }
    }
    private void getScreenshotBrowse() {
        try {
            // Captures the whole activity window, not only the WebView, by drawing the decor view
            // onto a bitmap of its current size; a view that has not been laid out has zero size,
            // createBitmap then throws, and the catch reports the error.
            View v = getActivity().getWindow().getDecorView().getRootView();
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // White is painted first so transparent areas do not turn black when saved as JPEG,
            // which has no alpha channel.
            c.drawColor(Color.WHITE);
            v.draw(c);
            String imgNameFinal = "fenix_screenshot_" + Integer.toString(new Random().nextInt(1000000000));
            String imgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + imgNameFinal + ".jpg";
            imgName = imgNameFinal;
            imgFullPath = imgPath;
            FileOutputStream fos = new FileOutputStream(imgPath);
            // The stream is closed even when writing fails.
            try {
                // Quality 100 keeps the most detail, at the cost of the largest file.
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.screenshot_success), Toast.LENGTH_SHORT).show();
            Intent notifi = new Intent(Intent.ACTION_VIEW);
            // The file is shared through the <package>.fileprovider authority; if that provider
            // cannot serve the Downloads path, getUriForFile throws after the image has already
            // been written.
            Uri imgPathUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(imgFullPath));
            // Tapping the notification opens the saved JPEG in an image viewer, which gets it
            // through the app's FileProvider and may read it. NEW_TASK is set because the intent
            // is started from outside an activity.
            notifi.setDataAndType(imgPathUri, "image/jpeg");
            notifi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PendingIntent i = PendingIntent.getActivity(getActivity(), 0, notifi, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity()).setSmallIcon(R.drawable.logo_final_pequeno).setContentTitle(getResources().getString(R.string.new_screenshot)).setContentText(getResources().getString(R.string.file) + " " + imgName + ".jpg. " + getResources().getString(R.string.click_to_see)).setContentIntent(i);
            NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // Same notification id 0 as the print notification, so the newer one replaces the
            // older one.
            manager.notify(0, builder.build());
            Vibrator vb = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vb.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            }
            else {
                vb.vibrate(500);
            }
        } catch (Exception excpt) {
            Toast.makeText(getActivity(), getResources().getString(R.string.screenshot_error), Toast.LENGTH_SHORT).show();
        }
    }
    private void loadBrowseSettings() {
        DBSettings dbSettings = new DBSettings(getActivity());
        Cursor cSettings = dbSettings.getSettings();
        // moveToNext moves to the first row, and the getCount check keeps the defaults when the
        // table is empty; only that row is read, and columns 1 to 6 are read by position while
        // column 0 is skipped.
        cSettings.moveToNext();
        if (cSettings.getCount() != 0) {
            js = cSettings.getString(1);
            blkImg = cSettings.getString(2);
            loc = cSettings.getString(3);
            winAuto = cSettings.getString(4);
            safeNav = cSettings.getString(5);
            multWin = cSettings.getString(6);
        }
        cSettings.close();
    }
    private void loadCurrentUrl() {
        try {
            url = editUrl.getText().toString();
            if (!url.contains("http://") && !url.contains("https://")) {
                url = "http://" + url;
            }
            editUrl.setText(url);
            // File access and the app cache are turned off, and history, form data, SSL choices
            // and find matches are cleared before the first load, so the session starts with no
            // stored state.
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAppCacheEnabled(false);
            // Geolocation starts off here and is turned back on below only when loc is "yes".
            webView.getSettings().setGeolocationEnabled(false);
            webView.clearHistory();
            webView.clearFormData();
            webView.clearSslPreferences();
            webView.clearMatches();
            // JavaScript and DOM storage are switched on or off together.
            if (js.equalsIgnoreCase("yes")) {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
            }
            else if (js.equalsIgnoreCase("no")) {
                webView.getSettings().setJavaScriptEnabled(false);
                webView.getSettings().setDomStorageEnabled(false);
            }
            // Blocking network images also stops images from loading automatically, and "no"
            // restores both.
            if (blkImg.equalsIgnoreCase("yes")) {
                webView.getSettings().setBlockNetworkImage(true);
                webView.getSettings().setLoadsImagesAutomatically(false);
            }
            else if (blkImg.equalsIgnoreCase("no")) {
                webView.getSettings().setBlockNetworkImage(false);
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
            if (loc.equalsIgnoreCase("yes")) {
                webView.getSettings().setGeolocationEnabled(true);
            }
            else if (loc.equalsIgnoreCase("no")) {
                webView.getSettings().setGeolocationEnabled(false);
            }
            if (winAuto.equalsIgnoreCase("yes")) {
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            }
            else if (winAuto.equalsIgnoreCase("no")) {
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            }
            // Safe Browsing exists in WebView settings from API 26.
            if (safeNav.equalsIgnoreCase("yes") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webView.getSettings().setSafeBrowsingEnabled(true);

            }
            else if (safeNav.equalsIgnoreCase("no") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webView.getSettings().setSafeBrowsingEnabled(false);
            }
            if (multWin.equalsIgnoreCase("yes")) {
                webView.getSettings().setSupportMultipleWindows(true);
            }
            else if (multWin.equalsIgnoreCase("no")) {
                webView.getSettings().setSupportMultipleWindows(false);
            }
            webView.loadUrl(url);
        } catch (Exception except) {
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.clearSslPreferences();
        }
    }
    private void deleteAllDataRecords() {
        // Calls deleteUrlRecords on a new DBCurSite for this activity, which runs once per
        // onCreateView.
        DBCurSite dbCurSite = new DBCurSite(getActivity());
        dbCurSite.deleteUrlRecords();
    }
}
