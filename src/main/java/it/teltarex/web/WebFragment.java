/*
 * Shows a web page in a WebView, starting from the link given to newInstance with a fixed query
 * parameter added. onCreateView wires up the progress bar, swipe-to-refresh and WebView. The
 * WebViewClient then handles what happens around each page load: progress, error state, cookie
 * flush, push-token injection and conversion reporting. It also sends URLs with a non-web scheme,
 * or with one of the listed store and social prefixes, to other apps. A file input on the page
 * opens a chooser with an added camera option; its answer returns through onActivityResult to the
 * callback held in mFilePathCallback.
 */
package it.teltarex.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.teltarex.R;
import it.teltarex.common.CameraPermission;
import it.teltarex.common.consts.ASLAPIConst;
import it.teltarex.common.manager.ASLConversionManager;
import it.teltarex.common.manager.ASLKarteManager;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.util.URLUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WebFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "_WebFragment";

    /**
     * Request code given to CameraPermission when the chooser needs camera access.
     */
    private static final int REQUEST_PERMISSIONS = 1000;
    /**
     * Identifies the chooser's result in onActivityResult.
     */
    private static final int REQUEST_SELECT_FILE_CODE = 2000;

    private static final String LINK = "link";

    /**
     * Start URL without the added query parameter; setupWebView and goToBackHome both add it.
     */
    private String mLink;

    private WebView mWebView;
    /**
     * Set by onReceivedError and cleared in each onPageStarted, so onPageFinished shows the
     * WebView only when the current load had no error.
     */
    private boolean mNetworkError;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    // For WebView Camera
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Output location handed to the camera app, used as the result when the chooser returns OK
     * with no data. It is null if createImageFile failed.
     */
    private Uri mImageUri;

    /**
     * The link is kept in the arguments Bundle so it survives fragment recreation; onCreate reads
     * it back.
     */
    public static WebFragment newInstance(String link) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(LINK, link);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setDefaultNightMode is app-wide, so creating this fragment forces the light theme
        // everywhere, not just here.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        if (getArguments() != null) {
            mLink = getArguments().getString(LINK);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);

        setupProgressBar(view);
        setupSwipeRefreshLayout(view);

        setupWebView(view);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_SELECT_FILE_CODE) {
            if (mFilePathCallback == null) return;
            if (resultCode == Activity.RESULT_OK) {
                // A camera capture returns no picker data, so parseResult gives null and the
                // prepared mImageUri is sent instead.
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                if (results == null) {
                    results = new Uri[]{mImageUri};
                }
                mFilePathCallback.onReceiveValue(results);
            } else {
                mFilePathCallback.onReceiveValue(null);
            }

            // WebView expects each callback to be answered once; clearing it lets showFileChooser
            // tell a new request from a pending one.
            mFilePathCallback = null;
        }
    }

    private void setupProgressBar(View view) {
        mProgressBar = view.findViewById(R.id.progressBar);
    }

    private void setupSwipeRefreshLayout(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(View view) {
        mWebView = view.findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        // Needed for the page's scripts and for the javascript: call made in onScriptReady.
        webSettings.setJavaScriptEnabled(true);

        // Pages are laid out at their declared viewport width and zoomed out to fit; pinch zoom
        // stays on while the on-screen zoom buttons are hidden.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Support Cookie
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);
        // Cookies are accepted and expired ones dropped before the first load; onPageFinished
        // flushes them after each page.
        CookieManager.getInstance().removeExpiredCookie();
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // For file://
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
        }

        // Installed before loadUrl so the first load already goes through onPageStarted and
        // onPageFinished.
        setupWebChromeClient();
        setupWebViewClient();

        // Change user agent
        String ua = mWebView.getSettings().getUserAgentString();
        // A slash and the constant are appended to the system user agent rather than replacing it.
        ua += "/" + ASLAPIConst.kASLAPI_Web_UserAgent_Teltarex;
        mWebView.getSettings().setUserAgentString(ua);

        // Same URL that goToBackHome builds.
        String url = URLUtils.addQuery(mLink, ASLAPIConst.kASLAPI_Web_URLParam_Teltarex_Name, ASLAPIConst.kASLAPI_Web_URLParam_Teltarex_Value);

        mWebView.loadUrl(url);
    }

    private void setupWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
                showFileChooser(filePathCallback, params);
                // Returning true tells the WebView this code owns the callback and will answer it.
                return true;
            }
        });
    }

    private void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
        // A request still pending is answered with null first, so its page input is cancelled
        // rather than left open.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }

        mFilePathCallback = filePathCallback;

        // If the permission check returns false, the request is answered with null at once; the
        // next file input runs the check again.
        if (!CameraPermission.checkAndRequestPermissions(getActivity(), REQUEST_PERMISSIONS)) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
            return;
        }

        // The page's own picker intent, built from its accept types, is the chooser's main entry.
        Intent chooserIntent = Intent.createChooser(params.createIntent(), "写真の選択");

        try {
            // If the URI cannot be built, the camera entry is left out, only the page's picker is
            // offered, and mImageUri is null.
            mImageUri = createImageFile();

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        } catch (IOException ex) {
            mImageUri = null;
        }

        startActivityForResult(chooserIntent, REQUEST_SELECT_FILE_CODE);
    }

    // アプリのストレージに画像ファイルを保存する
    private Uri createImageFile() throws IOException {

        // Only a path is built here, in the app's external DCIM directory; the camera app writes
        // the file through the URI.
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_DCIM);

        // 画像の保存場所
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = String.format("%s.jpg", timeStamp); // 画像のファイル名

        File path = new File(dir, imageFileName);

        // The authority must match a FileProvider in the manifest whose paths cover this
        // directory, otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".fileprovider", path);
    }

    private void setupWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading");
                Log.d(TAG, url);

                // True stops the WebView from loading the URL itself; false lets it navigate as
                // normal.
                return shouldOverrideUrlLoadingCustom(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG,"onPageStarted");

                mNetworkError = false;

                // Bundled asset pages skip the progress bar and the user sync script.
                if (url.startsWith("file:///android_asset")) {
                    return;
                }

                startProgressBar();

                // The sync script is set only when the karte_app_key string resource is non-empty.
                if(!getString(R.string.karte_app_key).equals("")){
                    ASLKarteManager.setUserSyncScript(view);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG,"onPageFinished " + url);

                // Writes cookies to persistent storage so they last beyond this session.
                CookieManager.getInstance().flush();

                // Runs after every finished page, so the push token is passed again on each
                // navigation.
                onScriptReady();

                if (!mNetworkError) {
                    mWebView.setVisibility(View.VISIBLE);
                }

                stopProgressBar();
                // Ends the pull-to-refresh spinner started in onRefresh.
                mSwipeRefreshLayout.setRefreshing(false);

                ASLConversionManager.sendConversionEventIfURLMatchedWithURL(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d(TAG,"onReceivedError");
                // The WebView stays hidden until a later load finishes without an error.
                mNetworkError = true;
                mWebView.setVisibility(View.GONE);
                stopProgressBar();
            }
        });
    }

    /**
     * Any URL whose scheme is neither http nor https counts as external, so a tel: link returns
     * true. An http or https URL is external only when it starts with one of the listed prefixes.
     */
    private boolean checkExternal(String url) {
        return (!url.startsWith("http:") && !url.startsWith("https:")) || url.startsWith("https://play.google.com/store/apps")
                || url.startsWith("http://line.me") || url.startsWith("https://line.me")
                || url.startsWith("http://social-plugins.line.me") || url.startsWith("https://social-plugins.line.me")
                || url.startsWith("http://www.facebook.com") || url.startsWith("https://www.facebook.com")
                || url.startsWith("http://m.facebook.com") || url.startsWith("https://m.facebook.com")
                || url.startsWith("http://twitter.com/intent") || url.startsWith("https://twitter.com/intent")
                || url.startsWith("http://www.instagram.com") || url.startsWith("https://www.instagram.com")
                || url.startsWith("http://apps.apple.com/") || url.startsWith("https://apps.apple.com/");
    }

    /**
     * If no app handles the URL, the exception is only printed and the WebView stays on its page,
     * since the caller still returns true.
     */
    private void externalBrowser(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }

    private boolean shouldOverrideUrlLoadingCustom(WebView view, String url) {

        if (checkExternal(url)) {
            externalBrowser(url);
            return true;
        }

        return false;
    }

    private void onScriptReady() {

        // A non-empty token is passed to the page's setAPSLAppFCMInfo function through a
        // javascript: URL; an empty one skips the call.
        String pushToken = ASLLocalDataManager.readPushToken();
        if (pushToken.length() > 0) {
            String script = String.format("javascript:setAPSLAppFCMInfo('%s');", pushToken);
            mWebView.loadUrl(script);
        }
    }

    private void startProgressBar() {
        // Indeterminate mode animates without a progress value; stopProgressBar resets it when
        // hidden.
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void stopProgressBar() {
        mProgressBar.setVisibility(View.GONE);
        mProgressBar.setIndeterminate(false);
    }

    /**
     * Loads the start URL again instead of walking back through history.
     */
    public void goToBackHome() {
        Log.d(TAG,"goToBackHome");
        String url = URLUtils.addQuery(mLink, ASLAPIConst.kASLAPI_Web_URLParam_Teltarex_Name, ASLAPIConst.kASLAPI_Web_URLParam_Teltarex_Value);
        mWebView.loadUrl(url);
    }

    public void onKeyDown() {
        Log.d(TAG,"onKeyDown");
        // With no history the call does nothing.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    @Override
    public void onRefresh() {
        // The refreshing spinner is cleared in onPageFinished once the reload completes.
        mWebView.reload();
    }
}
