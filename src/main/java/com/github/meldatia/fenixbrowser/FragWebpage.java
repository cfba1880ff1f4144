/*
 * Turns the fragment's view into a small browser around a WebView. On view creation it reads
 * stored settings into string fields, applies them and opens the last stored URL, then deletes the
 * stored URL records, and this order matters because each step reads what the one before it left.
 * One click handler sends toolbar taps to navigation, stop, screenshot and print actions. Each
 * finished page is passed with its date and time to DBHistoric, and each download goes to the
 * system DownloadManager with a random name and an extension chosen from its MIME type.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class FragWebpage extends Fragment implements View.OnClickListener{

    /**
     * Setting flags held as "yes" or "no" strings. These defaults stay when the settings cursor
     * has no rows, and loadCurrentUrl compares them ignoring case, so any other value leaves the
     * matching WebView setting untouched.
     */
    private String js = "yes";
    private String blkImg = "no";
    private String loc = "yes";
    private String winAuto = "yes";
    private String safeNav = "no";
    private String multWin = "yes";
    /**
     * Name and full path of the last screenshot, set in getScreenshotBrowse and used there for the
     * FileProvider Uri and the notification text.
     */
    private String imgName;
    private String imgFullPath;

    private WebView webView;
    private EditText editUrl;
    private ImageView imageBack, imageGo, imageForward, imageScreenshot, imagePdf;
    private Button button_go_link;
    private ProgressBar progressBar;

    /**
     * URL to load, set from the stored record in loadCurrentUrl and from the address bar in
     * onClick.
     */
    private String url;

    /**
     * Last history entry, overwritten in onPageFinished just before being passed to DBHistoric.
     */
    private String site;
    private String time;
    private String day;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated with a null parent, so no layout params from container are applied, and the
        // attach flag has no effect without a parent.
        View view = inflater.inflate(R.layout.frag_webpage, null, true);

        editUrl = view.findViewById(R.id.edit_url);
        imageBack = view.findViewById(R.id.image_web_back);
        imageGo = view.findViewById(R.id.image_web_reload);
        imageForward = view.findViewById(R.id.image_web_forward);
        imageScreenshot = view.findViewById(R.id.image_screenshot);
        imagePdf = view.findViewById(R.id.image_pdf);
        webView = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.progress_bar);
        button_go_link = view.findViewById(R.id.button_go_link);

        // Settings must be loaded before loadCurrentUrl applies them, and the stored URL must be
        // read before deleteAllDataRecords removes its records.
        loadBrowseSettings();
        loadCurrentUrl();
        deleteAllDataRecords();

        imageBack.setOnClickListener(this);
        imageGo.setOnClickListener(this);
        imageForward.setOnClickListener(this);
        imageScreenshot.setOnClickListener(this);
        imagePdf.setOnClickListener(this);
        button_go_link.setOnClickListener(this);
        // The stop button has no field, so it is wired only here and handled by its id in onClick.
        view.findViewById(R.id.image_web_stop).setOnClickListener(this);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                super.onPageStarted(view, url, favicon);
                // Shown on every page start and hidden again in onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
                // Loads every followed link in this same WebView, and returning true tells WebView
                // the navigation was already handled here.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);
                // Takes the URL from the view and writes it to the address bar, so the bar follows
                // link taps and back or forward moves, not just typed addresses.
                String currentUrl = view.getUrl();
                editUrl.setText(currentUrl);

                //Implementación Historiales

                //Obtener sitio web
                site = view.getUrl();

                //Obtener fecha de búsqueda
                SimpleDateFormat DateFor = new SimpleDateFormat ("dd/MM/yyyy");
                Date date = new Date();
                day = DateFor.format(date);

                //Obtener hora de búsqueda
                SimpleDateFormat HourFor = new SimpleDateFormat ("HH:mm:ss");
                // A second Date is created, so the stored date and time come from two instants a
                // moment apart.
                Date hour = new Date();
                time = HourFor.format(hour);

                progressBar.setVisibility(View.GONE);

                // A new helper is made for each finished page, and the values are passed as site,
                // time, day.
                DBHistoric dbHistoric = new DBHistoric(getActivity());
                dbHistoric.storeData(site, time, day);
            }
        });

        webView.setDownloadListener(new DownloadListener(){
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength){
                // The suffix is a random number from 0 to 999,999,999, for example 42 gives
                // "fenix_browser_42" before an extension is added.
                String nameFile = "fenix_browser_" + Integer.toString((new Random()).nextInt(1000000000));
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                // Matches the MIME type ignoring case and appends one extension, for example
                // "IMAGE/PNG" turns "fenix_browser_42" into "fenix_browser_42.png".
                if(mimetype.equalsIgnoreCase("video/x-msvideo")){
                    nameFile += ".avi";
                }else if(mimetype.equalsIgnoreCase("image/bmp")){
                    nameFile += ".bmp";
                }else if(mimetype.equalsIgnoreCase("application/x-bzip")){
                    nameFile += ".bz";
                }else if(mimetype.equalsIgnoreCase("text/csv")){
                    nameFile += ".csv";
                }else if(mimetype.equalsIgnoreCase("application/msword")){
                    nameFile += ".doc";
                }else if(mimetype.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")){
                    nameFile += ".docx";
                }else if(mimetype.equalsIgnoreCase("application/epub+zip")){
                    nameFile += ".epub";
                }else if(mimetype.equalsIgnoreCase("application/gzip")){
                    nameFile += ".gz";
                }else if(mimetype.equalsIgnoreCase("image/gif")){
                    nameFile += ".gif";
                }else if(mimetype.equalsIgnoreCase("text/html")){
                    nameFile += ".html";
                }else if(mimetype.equalsIgnoreCase("application/java-archive")){
                    nameFile += ".jar";
                }else if(mimetype.equalsIgnoreCase("image/jpeg")){
                    nameFile += ".jpg";
                }else if(mimetype.equalsIgnoreCase("application/json")){
                    nameFile += ".json";
                }else if(mimetype.equalsIgnoreCase("audio/mpeg")){
                    nameFile += ".mp3";
                }else if(mimetype.equalsIgnoreCase("video/mpeg")){
                    nameFile += ".mpeg";
                }else if(mimetype.equalsIgnoreCase("application/vnd.oasis.opendocument.presentation")){
                    nameFile += ".odp";
                }else if(mimetype.equalsIgnoreCase("application/vnd.oasis.opendocument.spreadsheet")){
                    nameFile += ".ods";
                }else if(mimetype.equalsIgnoreCase("application/vnd.oasis.opendocument.text")){
                    nameFile += ".odt";
                }else if(mimetype.equalsIgnoreCase("image/png")){
                    nameFile += ".png";
                }else if(mimetype.equalsIgnoreCase("application/pdf")){
                    nameFile += ".pdf";
                }else if(mimetype.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation")){
                    nameFile += ".pptx";
                }else if(mimetype.equalsIgnoreCase("application/vnd.ms-powerpoint")){
                    nameFile += ".ppt";
                }else if(mimetype.equalsIgnoreCase("application/vnd.rar")){
                    nameFile += ".rar";
                }else if(mimetype.equalsIgnoreCase("application/rtf")){
                    nameFile += ".rtf";
                }else if(mimetype.equalsIgnoreCase("application/x-tar")){
                    nameFile += ".tar";
                }else if(mimetype.equalsIgnoreCase("text/plain")){
                    nameFile += ".txt";
                }else if(mimetype.equalsIgnoreCase("audio/wav")){
                    nameFile += ".wav";
                }else if(mimetype.equalsIgnoreCase("video/webm")){
                    nameFile += ".webm";
                }else if(mimetype.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")){
                    nameFile += ".xlsx";
                }else if(mimetype.equalsIgnoreCase("application/vnd.ms-excel")){
                    nameFile += ".xls";
                }else if(mimetype.equalsIgnoreCase("application/zip")){
                    nameFile += ".zip";
                }else if(mimetype.equalsIgnoreCase("video/3gpp")){
                    nameFile += ".3gp";
                }else if(mimetype.equalsIgnoreCase("application/x-7z-compressed")){
                    nameFile += ".7z";
                }else{
                    // An unknown type gets no extension, and the download still goes ahead under
                    // the bare name while a long toast asks the user to rename the file.
                    Toast.makeText(getActivity(), getResources().getString(R.string.rename_file), Toast.LENGTH_LONG).show();
                }

                // Saved in the public Downloads directory under nameFile, with a system
                // notification shown while the download runs and after it completes.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, nameFile);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.allowScanningByMediaScanner();

                DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                // The download then runs in the system service, apart from this fragment.
                downloadManager.enqueue(request);

                // This toast only means the request was queued, not that the download succeeded.
                Toast.makeText(getActivity(), getResources().getString(R.string.begin_download), Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.image_web_back:
                // Guarded by canGoBack, so the button does nothing when there is no earlier page.
                if(webView.canGoBack()){
                    webView.goBack();
                }
                break;
            case R.id.image_web_reload:
                webView.reload();
                break;
            case R.id.image_web_forward:
                if(webView.canGoForward()){
                    webView.goForward();
                }
                break;
            case R.id.image_screenshot:
                getScreenshotBrowse();
                break;
            case R.id.image_web_stop:
                webView.stopLoading();
                break;
            case R.id.image_pdf:
                printBrowseDocument();
                break;
            case R.id.button_go_link:
                String url_link = editUrl.getText().toString();

                if(url_link.contains("http://") || url_link.contains("https://")){
                    url = url_link;
                }else{
                    url = "http://" + url_link;
                }

                webView.loadUrl(url);
                break;
        }
    }

    private void printBrowseDocument(){
        PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
        // The adapter is built from the page now shown, and the system print dialog it opens is
        // where the user can save it as a PDF.
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        // Vibration and the notification both happen only when the print service was obtained.
        if(printManager != null){
            printManager.print("Fenix Browser Print", printAdapter, new PrintAttributes.Builder().build());

            Vibrator pdf_vibration = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                // A 500 ms buzz, using VibrationEffect from API 26 and the plain millisecond call
                // below it.
                pdf_vibration.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            }else{
                pdf_vibration.vibrate(500);
            }

            Intent browsePdf = new Intent(Intent.ACTION_GET_CONTENT);
            // The Uri is parsed from a plain file path of the Downloads directory, and the intent
            // asks for a PDF from there.
            Uri pdfDirectory = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
            browsePdf.setDataAndType(pdfDirectory, "application/pdf");

            PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, browsePdf, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder pdf_notification = new NotificationCompat.Builder(getActivity())
                    .setSmallIcon(R.drawable.logo_final_pequeno)
                    .setContentTitle(getResources().getString(R.string.begin_pdf))
                    .setContentText(getResources().getString(R.string.pdf_result_file))
                    .setContentIntent(pendingIntent);
            NotificationManager showPdfNotification = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification id 0 is also used for screenshots, so each of these notifications
            // replaces the other.
            showPdfNotification.notify(0, pdf_notification.build());
        }
    }

    private void getScreenshotBrowse(){
        try{
            // The whole window's decor view is drawn, so everything in the window is captured, not
            // only the WebView.
            View view = getActivity().getWindow().getDecorView();
            View rootView = view.getRootView();

            // The bitmap matches the root view's size, and a view with zero width or height makes
            // createBitmap throw, which the catch reports as a screenshot error.
            Bitmap myBitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(myBitmap);
            // White is drawn first so transparent areas come out white, since JPEG has no alpha
            // channel.
            c.drawColor(Color.WHITE);

            rootView.draw(c);

            String name = "fenix_screenshot_" + Integer.toString((new Random()).nextInt(1000000000));
            // For a suffix of 42 this is the Downloads path followed by
            // "/fenix_screenshot_42.jpg".
            String screenshotDirectory= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + name + ".jpg";

            imgName = name;
            imgFullPath = screenshotDirectory;

            // If the file cannot be opened or written, control jumps to the catch, so no
            // notification is posted and no vibration happens.
            FileOutputStream savedScreenshot = new FileOutputStream(imgFullPath);

            // Quality 100 is the highest JPEG quality. The stream is closed even when writing
            // fails, before the catch shows the error.
            try{
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, savedScreenshot);
                savedScreenshot.flush();
            }finally{
                savedScreenshot.close();
            }

            Toast.makeText(getActivity(), getResources().getString(R.string.screenshot_success), Toast.LENGTH_SHORT).show();

            Intent browse = new Intent(Intent.ACTION_VIEW);
            // The viewer gets the file through the app's FileProvider and may read it.
            Uri pathUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(imgFullPath));
            browse.setDataAndType(pathUri, "image/jpeg");
            // NEW_TASK opens the viewer in its own task.
            browse.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, browse, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder screenshot_notification = new NotificationCompat.Builder(getActivity())
                    .setSmallIcon(R.drawable.logo_final_pequeno)
                    .setContentTitle(getResources().getString(R.string.new_screenshot))
                    .setContentText(getResources().getString(R.string.file) + " " + imgName + ".jpg. " + getResources().getString(R.string.click_to_see))
                    .setContentIntent(pendingIntent);
            NotificationManager showScreenshotNotification = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            showScreenshotNotification.notify(0, screenshot_notification.build());

            Vibrator screenshot_vibration = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                screenshot_vibration.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            }else{
                screenshot_vibration.vibrate(500);
            }
        }catch(Exception e){
            Toast.makeText(getActivity(), getResources().getString(R.string.screenshot_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadBrowseSettings(){
        DBSettings dbSettings = new DBSettings(getActivity());
        // Only the first row is used, and columns 1 to 6 map in order to js, blkImg, loc, winAuto,
        // safeNav and multWin, while column 0 is not read.
        Cursor data = dbSettings.getSettings();
        data.moveToNext();

        // A table with no rows keeps the field defaults.
        if(data.getCount() != 0){
            js = data.getString(1);
            blkImg = data.getString(2);
            loc = data.getString(3);
            winAuto = data.getString(4);
            safeNav = data.getString(5);
            multWin = data.getString(6);
        }
        data.close();
    }

    /**
     * Applies the loaded settings to the WebView and opens the last stored URL. With no stored URL
     * the settings still apply and no page is loaded. Any exception skips the load and clears
     * cache, form data, history and SSL choices instead.
     */
    private void loadCurrentUrl(){
        try{
            url = (new DBCurSite(getActivity())).getUrlRecord();

            if(url == null || url.contains("http://") || url.contains("https://")){

            }else{
                url = "http://" + url;
            }

            editUrl.setText(url);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setAllowFileAccess(true);
            // File access stays on, but pages loaded from file URLs may not read other files or
            // content from other origins.
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAppCacheEnabled(true);

            // JavaScript and DOM storage are always switched together.
            if(js.equalsIgnoreCase("yes")){
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
            }else if(js.equalsIgnoreCase("no")){
                webView.getSettings().setJavaScriptEnabled(false);
                webView.getSettings().setDomStorageEnabled(false);
            }

            // Blocking sets both image switches, so neither network images nor automatic image
            // loading is left on.
            if(blkImg.equalsIgnoreCase("yes")){
                webView.getSettings().setBlockNetworkImage(true);
                webView.getSettings().setLoadsImagesAutomatically(false);
            }else if(blkImg.equalsIgnoreCase("no")){
                webView.getSettings().setBlockNetworkImage(false);
                webView.getSettings().setLoadsImagesAutomatically(true);
            }

            if(loc.equalsIgnoreCase("yes")){
                webView.getSettings().setGeolocationEnabled(true);
            }else if(loc.equalsIgnoreCase("no")){
                webView.getSettings().setGeolocationEnabled(false);
            }

            if(winAuto.equalsIgnoreCase("yes")){
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            }else if(winAuto.equalsIgnoreCase("no")){
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            }

            // Safe Browsing exists in WebView settings from API 26.
            if(safeNav.equalsIgnoreCase("yes") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                webView.getSettings().setSafeBrowsingEnabled(true);
            }else if(safeNav.equalsIgnoreCase("no") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                webView.getSettings().setSafeBrowsingEnabled(false);
            }

            if(multWin.equalsIgnoreCase("yes")){
                webView.getSettings().setSupportMultipleWindows(true);
            }else if(multWin.equalsIgnoreCase("no")){
                webView.getSettings().setSupportMultipleWindows(false);
            }

            // A null URL means nothing was stored, so the settings apply but no page loads.
            if(url != null){
                webView.loadUrl(url);
            }
        }catch (Exception e){
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.clearSslPreferences();
        }
    }

    private void deleteAllDataRecords(){
        // Called in onCreateView after loadCurrentUrl, so the stored URL is read before its
        // records are deleted.
        DBCurSite dbCurSite = new DBCurSite(getActivity());
        dbCurSite.deleteUrlRecords();
    }
}
