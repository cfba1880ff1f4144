/*
 * Shows a browser page whose WebView first runs a search for text left in the current-site table,
 * then handles navigation buttons, downloads, printing and screenshots. onCreateView loads the
 * stored browse flags into the string fields, applies them to the WebView in loadCurrentUrl, and
 * only then deletes the current-site records, so the stored text is used once. The WebViewClient
 * shows the progress bar while a page loads and writes each finished page to the history table
 * with its date and time. onClick sends each button to a WebView call or a helper, and the print
 * and screenshot helpers both end by vibrating and posting notification id 0.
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
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Fragment that wires the search layout to one WebView and serves as the click listener for all
 * its buttons.
 */
public class FragWebpageSearch extends Fragment implements View.OnClickListener {

    private EditText editUrl;
    private ImageView imageBack;
    private ImageView imageGo;
    private ImageView imageForward;
    private ImageView imageScreenshot;
    private ImageView imagePdf;
    private WebView webView;
    private ProgressBar progressBar;
    private Button button_go_link;
    /**
     * URL last typed or read from the current-site table; reused by the go button and the initial
     * search.
     */
    private String url;
    /**
     * Page URL, time and date captured in onPageFinished and passed straight to the history table.
     */
    private String site;
    private String time;
    private String day;
    /**
     * Set by each screenshot and read back when its notification is built.
     */
    private String imgFullPath;
    private String imgName;

    /**
     * Browse flags holding "yes" or "no"; these defaults stay when the settings table has no row.
     */
    private String js = "yes";
    private String blkImg = "no";
    private String loc = "yes";
    private String winAuto = "yes";
    private String safeNav = "no";
    private String multWin = "yes";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the attach flag has no effect, so the inflated layout root itself is
        // returned.
        View vista = inflater.inflate(R.layout.frag_webpage_search, null, true);

        editUrl = vista.findViewById(R.id.edit_url);
        imageBack = vista.findViewById(R.id.image_web_back);
        imageGo = vista.findViewById(R.id.image_web_reload);
        imageForward = vista.findViewById(R.id.image_web_forward);
        imageScreenshot = vista.findViewById(R.id.image_screenshot);
        imagePdf = vista.findViewById(R.id.image_pdf);
        webView = vista.findViewById(R.id.web_view);
        progressBar = vista.findViewById(R.id.progress_bar);
        button_go_link = vista.findViewById(R.id.button_go_link);

        // Order matters: the flags must be read before loadCurrentUrl applies them, and the stored
        // URL is deleted only after it has been read.
        loadBrowseSettings();
        loadCurrentUrl();
        deleteAllDataRecords();

        imageBack.setOnClickListener(this);
        imageGo.setOnClickListener(this);
        imageForward.setOnClickListener(this);
        imageScreenshot.setOnClickListener(this);
        imagePdf.setOnClickListener(this);
        button_go_link.setOnClickListener(this);
        vista.findViewById(R.id.image_web_stop).setOnClickListener(this);

        // The client is installed before any later navigation, but loadCurrentUrl has already
        // started the first load above.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the final URL from the view, which after redirects can differ from the url
                // argument.
                String currentUrl = view.getUrl();
                editUrl.setText(currentUrl);
                site = view.getUrl();
                // Formats dates as "dd/MM/yyyy" and times on a 24-hour "HH:mm:ss" clock, and
                // stores them as text.
                SimpleDateFormat day_format = new SimpleDateFormat("dd/MM/yyyy");
                Date day_ob = new Date();
                day = day_format.format(day_ob);
                SimpleDateFormat hour_format = new SimpleDateFormat("HH:mm:ss");
                Date date_ob = new Date();
                time = hour_format.format(date_ob);
                progressBar.setVisibility(View.GONE);
                // Every finished page load adds one history row, reloads and repeated visits
                // included.
                new DBHistoric(getActivity()).storeData(site, time, day);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Names each file with a random number from 0 to 999,999,999, so a PDF gets a name
                // like "fenix_browser_123456789.pdf".
                String name = "fenix_browser_";
                int number_name = new Random().nextInt(1000000000);
                name = name + Integer.toString(number_name);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                // Matching is case-insensitive but exact, so a type carrying parameters such as
                // "text/plain; charset=utf-8" reaches the else branch.
                if (mimetype.equalsIgnoreCase("video/x-msvideo")) {
                    name = name + ".avi";
                } else if (mimetype.equalsIgnoreCase("image/bmp")) {
                    name = name + ".bmp";
                } else if (mimetype.equalsIgnoreCase("application/x-bzip")) {
                    name = name + ".bz";
                } else if (mimetype.equalsIgnoreCase("text/csv")) {
                    name = name + ".csv";
                } else if (mimetype.equalsIgnoreCase("application/msword")) {
                    name = name + ".doc";
                } else if (mimetype.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                    name = name + ".docx";
                } else if (mimetype.equalsIgnoreCase("application/epub+zip")) {
                    name = name + ".epub";
                } else if (mimetype.equalsIgnoreCase("application/gzip")) {
                    name = name + ".gz";
                } else if (mimetype.equalsIgnoreCase("image/gif")) {
                    name = name + ".gif";
                } else if (mimetype.equalsIgnoreCase("text/html")) {
                    name = name + ".html";
                } else if (mimetype.equalsIgnoreCase("application/java-archive")) {
                    name = name + ".jar";
                } else if (mimetype.equalsIgnoreCase("image/jpeg")) {
                    name = name + ".jpg";
                } else if (mimetype.equalsIgnoreCase("application/json")) {
                    name = name + ".json";
                } else if (mimetype.equalsIgnoreCase("audio/mpeg")) {
                    name = name + ".mp3";
                } else if (mimetype.equalsIgnoreCase("video/mpeg")) {
                    name = name + ".mpeg";
                } else if (mimetype.equalsIgnoreCase("application/vnd.oasis.opendocument.presentation")) {
                    name = name + ".odp";
                } else if (mimetype.equalsIgnoreCase("application/vnd.oasis.opendocument.spreadsheet")) {
                    name = name + ".ods";
                } else if (mimetype.equalsIgnoreCase("application/vnd.oasis.opendocument.text")) {
                    name = name + ".odt";
                } else if (mimetype.equalsIgnoreCase("image/png")) {
                    name = name + ".png";
                } else if (mimetype.equalsIgnoreCase("application/pdf")) {
                    name = name + ".pdf";
                } else if (mimetype.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                    name = name + ".pptx";
                } else if (mimetype.equalsIgnoreCase("application/vnd.ms-powerpoint")) {
                    name = name + ".ppt";
                } else if (mimetype.equalsIgnoreCase("application/vnd.rar")) {
                    name = name + ".rar";
                } else if (mimetype.equalsIgnoreCase("application/rtf")) {
                    name = name + ".rtf";
                } else if (mimetype.equalsIgnoreCase("application/x-tar")) {
                    name = name + ".tar";
                } else if (mimetype.equalsIgnoreCase("text/plain")) {
                    name = name + ".txt";
                } else if (mimetype.equalsIgnoreCase("audio/wav")) {
                    name = name + ".wav";
                } else if (mimetype.equalsIgnoreCase("video/webm")) {
                    name = name + ".webm";
                } else if (mimetype.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                    name = name + ".xlsx";
                } else if (mimetype.equalsIgnoreCase("application/vnd.ms-excel")) {
                    name = name + ".xls";
                } else if (mimetype.equalsIgnoreCase("application/zip")) {
                    name = name + ".zip";
                } else if (mimetype.equalsIgnoreCase("video/3gpp")) {
                    name = name + ".3gp";
                } else if (mimetype.equalsIgnoreCase("application/x-7z-compressed")) {
                    name = name + ".7z";
                } else {
                    // An unknown type leaves the name without an extension; the download still
                    // proceeds and the toast asks the user to rename the file.
                    Toast.makeText(getActivity(), getResources().getString(R.string.rename_file), Toast.LENGTH_LONG).show();
                }

                // Saves into the shared public Downloads directory and shows the system
                // notification while downloading and after completion.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.allowScanningByMediaScanner();

                DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
                Toast.makeText(getActivity(), getResources().getString(R.string.begin_download), Toast.LENGTH_SHORT).show();
            }
        });

        return vista;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; back and forward are ignored when the WebView has
        // no history in that direction.
        switch (v.getId()) {
            case R.id.image_web_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.image_web_stop:
                webView.stopLoading();
                break;
            case R.id.image_web_reload:
                webView.reload();
                break;
            case R.id.image_web_forward:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.image_pdf:
                printBrowseDocument();
                break;
            case R.id.image_screenshot:
                getScreenshotBrowse();
                break;
            case R.id.button_go_link:
                String temporaryUrl = editUrl.getText().toString();
                if (!temporaryUrl.contains("http://") && !temporaryUrl.contains("https://")) {
                    url = "http://" + temporaryUrl;
                } else {
                    url = temporaryUrl;
                }

                webView.loadUrl(url);
                break;
            default:
                break;
        }
    }


    /**
     * Sends the page to the system print dialog, which can save it as a PDF, then vibrates and
     * posts a notification that opens a PDF picker on the Downloads directory.
     */
    private void printBrowseDocument() {
        PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);

        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        // The vibration and notification happen only when the print service was found.
        if (null != printManager) {
            // print() only opens the dialog, so the notification below is posted before the user
            // has saved anything.
            printManager.print("Fenix Browser Print", printAdapter, new PrintAttributes.Builder().build());

            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // VibrationEffect exists from API 26; older devices use the plain duration
                // overload, both for 500 ms.
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(500);
            }

            Intent pdf_intent = new Intent(Intent.ACTION_GET_CONTENT);
            String PathDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            pdf_intent.setDataAndType(Uri.parse(PathDirectory), "application/pdf");
            PendingIntent pending_intent = PendingIntent.getActivity(
                    getActivity(),
                    0,
                    pdf_intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getActivity())
                            .setSmallIcon(R.drawable.logo_final_pequeno)
                            .setContentTitle(getResources().getString(R.string.begin_pdf))
                            .setContentText(getResources().getString(R.string.pdf_result_file))
                            .setContentIntent(pending_intent);

            NotificationManager mNotifyMgr =
                    (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification id 0 is also used by the screenshot notification, so whichever is
            // posted later replaces the earlier one.
            mNotifyMgr.notify(0, mBuilder.build());
        }
    }


    /**
     * Captures the visible part of the WebView as a JPEG in Downloads, then posts a notification
     * that opens it and vibrates; any exception along the way skips the remaining steps and shows
     * the error toast instead.
     */
    private void getScreenshotBrowse() {
        try {
            // The bitmap has the WebView's on-screen size, so only the visible area is captured; a
            // zero width or height makes createBitmap throw, which lands in the catch block.
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Filling with white first keeps transparent regions from turning black, since JPEG
            // has no alpha channel.
            canvas.drawColor(Color.WHITE);
            webView.draw(canvas);

            String name = "fenix_screenshot_";
            int number_name = new Random().nextInt(1000000000);
            name = name + Integer.toString(number_name);
            // Builds the path as "<Downloads>/fenix_screenshot_<random>.jpg", using the same
            // random range as downloads.
            String pathDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + name + ".jpg";
            imgName = name;
            imgFullPath = pathDirectory;
            FileOutputStream fileOutputStream;
            fileOutputStream = new FileOutputStream(pathDirectory);
            // Quality 100 is the highest JPEG quality setting. The stream is closed even when
            // writing fails.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.screenshot_success), Toast.LENGTH_SHORT).show();

            Intent result_intent = new Intent(Intent.ACTION_VIEW);
            // The viewer gets the file through the app's FileProvider and may read it.
            result_intent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(imgFullPath)), "image/jpeg");
            result_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PendingIntent pending_intent = PendingIntent.getActivity(
                    getActivity(),
                    0,
                    result_intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getActivity())
                            .setSmallIcon(R.drawable.logo_final_pequeno)
                            .setContentTitle(getResources().getString(R.string.new_screenshot))
                            .setContentText(getResources().getString(R.string.file) + " " + imgName + ".jpg. " + getResources().getString(R.string.click_to_see))
                            .setContentIntent(pending_intent);

            NotificationManager mNotifyMgr =
                    (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.notify(0, mBuilder.build());

            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(500);
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), getResources().getString(R.string.screenshot_error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reads the first row of the settings table into the six flag fields; column 0 is not read and
     * columns 1 to 6 map in order to js, blkImg, loc, winAuto, safeNav and multWin.
     */
    private void loadBrowseSettings() {
        DBSettings settings = new DBSettings(getActivity());
        Cursor result_settings = settings.getSettings();
        // The cursor must be moved onto the first row before getString; with zero rows the move
        // fails and the count check keeps the defaults.
        result_settings.moveToNext();

        if (result_settings.getCount() != 0) {
            js = result_settings.getString(1);
            blkImg = result_settings.getString(2);
            loc = result_settings.getString(3);
            winAuto = result_settings.getString(4);
            safeNav = result_settings.getString(5);
            multWin = result_settings.getString(6);
        }
        result_settings.close();
    }
    

    /**
     * A flag value other than "yes" or "no" (case-insensitive) leaves that WebView setting
     * unchanged. A null flag throws and goes to the catch block. With no stored text the settings
     * still apply and no search is loaded.
     */
    private void loadCurrentUrl() {
        // Any exception, from a null flag or from the URL encoding, skips the remaining settings
        // and the search and clears the WebView's cache, form data, history and SSL choices.
        try {
            DBCurSite currentSite = new DBCurSite(getActivity());
            url = currentSite.getUrlRecord();
            editUrl.setText(url);
            // These four settings are applied on every call regardless of the stored flags.
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAppCacheEnabled(true);

            if (js.equalsIgnoreCase("yes")) {
                // JavaScript and DOM storage are switched together.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
            } else if (js.equalsIgnoreCase("no")) {
                webView.getSettings().setJavaScriptEnabled(false);
                webView.getSettings().setDomStorageEnabled(false);
            }

            if (blkImg.equalsIgnoreCase("yes")) {
                // Blocking images sets both flags so neither network nor other images load.
                webView.getSettings().setBlockNetworkImage(true);
                webView.getSettings().setLoadsImagesAutomatically(false);
            } else if (blkImg.equalsIgnoreCase("no")) {
                webView.getSettings().setBlockNetworkImage(false);
                webView.getSettings().setLoadsImagesAutomatically(true);
            }

            if (loc.equalsIgnoreCase("yes")) {
                webView.getSettings().setGeolocationEnabled(true);
            } else if (loc.equalsIgnoreCase("no")) {
                webView.getSettings().setGeolocationEnabled(false);
            }

            if (winAuto.equalsIgnoreCase("yes")) {
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            } else if (winAuto.equalsIgnoreCase("no")) {
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            }

            // Safe Browsing exists in WebView settings from API 26.
            if (safeNav.equalsIgnoreCase("yes") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webView.getSettings().setSafeBrowsingEnabled(true);
            } else if (safeNav.equalsIgnoreCase("no") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webView.getSettings().setSafeBrowsingEnabled(false);
            }

            if (multWin.equalsIgnoreCase("yes")) {
                webView.getSettings().setSupportMultipleWindows(true);
            } else if (multWin.equalsIgnoreCase("no")) {
                webView.getSettings().setSupportMultipleWindows(false);
            }

            if (url != null) {
                // The stored text is sent as a DuckDuckGo query, URL-encoded so that "fenix
                // browser" becomes "q=fenix+browser".
                webView.loadUrl("http://duckduckgo.com?q=" + URLEncoder.encode(url, "UTF-8"));
            }
        } catch (Exception ex) {
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.clearSslPreferences();
        }
    }


    /**
     * Empties the current-site table so the same search is not repeated the next time this
     * fragment is created.
     */
    private void deleteAllDataRecords() {
        DBCurSite dbCurSite = new DBCurSite(getActivity());
        dbCurSite.deleteUrlRecords();
    }

}
