/*
 * Shows one web page inside the app, using a URL and display options passed as intent extras. URLs
 * that match the external-scheme and host rules are handed to another app instead. This happens
 * when the activity starts and again on each in-page navigation. WebView callbacks keep the
 * toolbar title, the URL used for sharing, the progress bar and the network-error visibility in
 * step with the page being shown. A file input on the page opens a chooser that also offers camera
 * capture, and the picked URIs come back through onActivityResult. Buttons add or remove a stored
 * bookmark, and pages with an article key or product id are written to history on creation.
 */
package it.teltarex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import it.teltarex.common.CameraPermission;
import it.teltarex.common.consts.ASLAPIConst;
import it.teltarex.common.manager.ASLConversionManager;
import it.teltarex.common.manager.ASLKarteManager;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.realm.ASLBookmark;
import it.teltarex.common.model.realm.ASLHistory;
import it.teltarex.util.URLUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WebActivity extends Activity {

	private static final String TAG = "_WebActivity";
	/**
	 * Passed to the permission helper; the file chooser result is matched by the separate code
	 * below, so the two must stay different.
	 */
	private static final int REQUEST_PERMISSIONS = 1000;
	private static final int REQUEST_SELECT_FILE_CODE = 2000;

	// UI
	private WebView mWebView;
	private ImageButton mBackButton;
	private ImageButton mShareImageButton;
	private ImageButton mNormalBookmarkImageButton;
	private ImageButton mSelectedBookmarkImageButton;
	private TextView mToolbarTitleTextView;
	/**
	 * Set by onReceivedError and cleared at each page start; onPageFinished reads it to decide
	 * whether to show the WebView again.
	 */
	private boolean mNetworkError;
	private ProgressBar mProgressBar;
    /**
     * Callback of the page's file input waiting for an answer, or null when none is pending; each
     * callback must get exactly one onReceiveValue or the page keeps waiting.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Content URI the camera app writes into; it becomes the result when the chooser returns no
     * URI of its own.
     */
    private Uri mImageUri;

	private String mTitle;
	private String mUrl;
	/**
	 * Starts as the intent URL and is replaced in onPageFinished by the page actually shown.
	 */
	private String mShareUrl;
	private String mArticleKey;
	private String mProductId;
	private String mThumbnail;
	/**
	 * Compared with each finished URL so sharing the first page gives the URL without the added
	 * query.
	 */
	private String mFirstUrl;	// クエリを付けた初回読み込みURL

	/**
	 * Filled from intent extras in setParameter and unboxed by the setup methods, so setParameter
	 * must run before them.
	 */
	private Boolean mBackButtonVisibility;
	private Boolean mShareButtonVisibility;
	private Boolean mBookmarkButtonVisibility;
	private Boolean mLogoImageVisibility;
	private Boolean mCloseButtonVisibility;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// Forces the light theme whatever the system setting is.
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

		// The intent must carry a "url" extra, because checkExternal calls startsWith on it.
		setParameter();
		if (checkExternal(mUrl))
		{
			// The activity closes before any view is set up, so no toolbar or WebView exists for
			// an external URL.
			externalBrowser(mUrl);
			this.finish();
			return;
		}

		// The progress bar and title view are looked up before the WebView starts loading, because
		// the load callbacks write to them.
		setupToolbar();
		setupProgressBar();
		setupWebView();
		setupShareImageButton();
		setupBookmarkImageButton();
		addHistory();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
		// Hides the indicator when leaving, so a load interrupted here does not leave it spinning.
		stopProgressBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results for other request codes, or arriving with no pending callback, are ignored.
		if (requestCode == REQUEST_SELECT_FILE_CODE && mFilePathCallback != null) {
			// Check that the response is a good one
			if (resultCode == Activity.RESULT_OK) {
				// parseResult gives null when the returned intent has no data, as with a camera
				// capture that wrote to EXTRA_OUTPUT; the prepared mImageUri is sent instead.
				Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
				if (results == null) {
					results = new Uri[] { mImageUri };
				}
				// Yes, you got the file. Send it to mFilePathCallback.onReceiveValue
				mFilePathCallback.onReceiveValue(results);
			} else {
				// Cancelled. Send null to mFilePathCallback.onReceiveValue
				mFilePathCallback.onReceiveValue(null);
			}
			// Cleared so the next showFileChooser does not answer a callback that has already been
			// answered.
			mFilePathCallback = null;
		}
	}

	// region "on" Action Methods

	private void setParameter() {
		// getStringExtra returns null for absent keys; setupToolbar calls length() on the title,
		// so a "title" extra is needed too.
		mTitle = getIntent().getStringExtra("title");
		mUrl = getIntent().getStringExtra("url");
		mShareUrl = mUrl;
		mArticleKey = getIntent().getStringExtra("articleKey");
		mProductId = getIntent().getStringExtra("productId");
		mThumbnail = getIntent().getStringExtra("thumbnail");
		// Defaults when an extra is absent: the back button is shown, and share, bookmark, logo
		// and close styling are off.
		mBackButtonVisibility = getIntent().getBooleanExtra("backButtonVisibility", true);
		mShareButtonVisibility = getIntent().getBooleanExtra("shareButtonVisibility", false);
		mBookmarkButtonVisibility = getIntent().getBooleanExtra("bookmarkButtonVisibility", false);
		mLogoImageVisibility = getIntent().getBooleanExtra("logoImageVisibility", false);
		mCloseButtonVisibility = getIntent().getBooleanExtra("closeButtonVisibility", false);
	}

	private boolean checkExternal(String url)
	{
		return !url.startsWith("http:") && !url.startsWith("https:")||
				url.startsWith("https://play.google.com/store/apps") ||
				url.startsWith("http://line.me") ||
				url.startsWith("https://line.me") ||
				url.startsWith("http://social-plugins.line.me") ||
				url.startsWith("https://social-plugins.line.me") ||
				url.startsWith("http://www.facebook.com") ||
				url.startsWith("https://www.facebook.com") ||
				url.startsWith("http://m.facebook.com") ||
				url.startsWith("https://m.facebook.com") ||
				url.startsWith("http://twitter.com/intent") ||
				url.startsWith("https://twitter.com/intent") ||
				url.startsWith("http://www.instagram.com") ||
				url.startsWith("https://www.instagram.com") ||
				url.startsWith("http://apps.apple.com/") ||
				url.startsWith("https://apps.apple.com/");
	}

	/**
	 * A URL no app can open is only logged; callers still finish the activity or cancel the
	 * navigation.
	 */
	private void externalBrowser(String url)
	{
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
		catch (ActivityNotFoundException e) {
			// No app can handle the URL
			e.printStackTrace();
		}
	}

	private void setupToolbar() {
		mBackButton = findViewById(R.id.backButton);
		if (mBackButtonVisibility)
		{
			// Only the image changes; pressing it still just finishes the activity.
			if (mCloseButtonVisibility) {
				mBackButton.setBackgroundResource(R.drawable.close_button);
			}
			mBackButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					backButtonPressed();
				}
			});
		}
		else
		{
			// INVISIBLE keeps the button's space, so the title does not shift.
			mBackButton.setVisibility(View.INVISIBLE);
		}
		mToolbarTitleTextView = findViewById(R.id.toolbarTitle);
		// An empty title shows the app name until the page's own title arrives in onPageFinished.
		if (mTitle.length() > 0)
		{
			mToolbarTitleTextView.setText(mTitle);
		}
		else
		{
			mToolbarTitleTextView.setText(R.string.app_name);
		}

		if (mLogoImageVisibility)
		{
			// The title view is gone, but onPageFinished still updates its text.
			mToolbarTitleTextView.setVisibility(View.GONE);
			ImageView imageView = findViewById(R.id.logoImageView);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	private void backButtonPressed() {
		Log.d(TAG, "backButtonPressed");
		finish();
	}

	private void setupProgressBar() {
		mProgressBar = findViewById(R.id.progressBar);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		mWebView = findViewById(R.id.webView);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		// Cookies are accepted and expired ones dropped; onPageFinished flushes them after each
		// page.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().removeExpiredCookie();
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// The mixed-content and file-URL settings exist only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setAllowFileAccessFromFileURLs(false);
		}

		// Both clients are installed before loadUrl, so the first load's callbacks reach them.
		setupWebChromeClient();
		setupWebViewClient();

		// UserAgentを追加
		String userAgent = mWebView.getSettings().getUserAgentString();
		// The app's token is appended after a slash to the default agent string, so the pages
		// receive the WebView agent plus this suffix.
		userAgent += "/" + ASLAPIConst.kASLAPI_Web_UserAgent_Teltarex;
		mWebView.getSettings().setUserAgentString(userAgent);

		// WebViewの読み込み
		mFirstUrl = URLUtils.addQuery(mUrl, ASLAPIConst.kASLAPI_Web_URLParam_Teltarex_Name, ASLAPIConst.kASLAPI_Web_URLParam_Teltarex_Value);
		// The page loads with the extra query parameter, and mUrl stays the plain form used for
		// bookmarks, history and first-page sharing.
		mWebView.loadUrl(mFirstUrl);
	}

	private void setupWebChromeClient() {
		mWebView.setWebChromeClient(new WebChromeClient() {

			// For Android 5+
			@Override
			public boolean onShowFileChooser(
					WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Returning true takes over the request, so showFileChooser or onActivityResult
				// must answer the callback.
				showFileChooser(filePathCallback, fileChooserParams);
				return true;
			}

		});
	}

	private void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
		// An older pending callback is answered with null first, so the earlier input is not left
		// waiting.
		if (mFilePathCallback != null) {
			mFilePathCallback.onReceiveValue(null);
		}
		mFilePathCallback = filePathCallback;

		// Permission
		if (!CameraPermission.checkAndRequestPermissions(this, REQUEST_PERMISSIONS)) {
			mFilePathCallback.onReceiveValue(null);
			mFilePathCallback = null;
			return;
		}

		// The page-built intent carries the input's accepted types; the chooser adds a camera
		// entry next to it.
		Intent intent = Intent.createChooser(fileChooserParams.createIntent(), "写真の選択");

		// Offer camera capture as an extra choice.
		// mImageUri will be null if the image file cannot be created.
		try {
			// The photo file is named by timestamp down to the second, so two captures in the same
			// second share a name.
			mImageUri = createImageFile();
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes into this content URI instead of returning the image data.
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
		}
		catch (IOException ex) {
			// Error occurred while creating the File
			mImageUri = null;
		}

		// Run the chooser and wait for callback
		startActivityForResult(intent, REQUEST_SELECT_FILE_CODE);
	}

	private Uri createImageFile() throws IOException {
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
		// The pattern gives a 15-character stamp, which becomes a file name such as "<stamp>.jpg".
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		String filename = String.format("%s.jpg", timeStamp);
		File mediaFile = new File(storageDir, filename);

		// The authority is the package name plus ".fileprovider" and must match a provider the app
		// declares.
		return FileProvider.getUriForFile(
				this,
				getApplicationContext().getPackageName() + ".fileprovider",
				mediaFile);
	}

	private void setupWebViewClient() {
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "shouldOverrideUrlLoading");
				Log.d(TAG, url);
				return shouldOverrideUrlLoadingCustom(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d(TAG, "onPageStarted");
				// Each new page starts without an error until onReceivedError says otherwise.
				mNetworkError = false;

				// Bundled asset pages skip the progress bar and the sync script.
				if (url.startsWith("file:///android_asset")) return;
				startProgressBar();

				// The script is added only when the key resource is non-empty.
				if (!getString(R.string.karte_app_key).equals("")) {
					ASLKarteManager.setUserSyncScript(view);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "onPageFinished " + url);
				// Writes the current cookies to persistent storage after each page.
				CookieManager.getInstance().flush();
				// Runs after every finished page, not just the first, so later pages also receive
				// the token.
				onScriptReady();

				// After a load error the WebView stays hidden; only a later error-free finish
				// shows it again.
				if (!mNetworkError) {
					mWebView.setVisibility(View.VISIBLE);
				}

				// タイトルを設定する（<title>がない場合はアプリ名）
				String title = view.getTitle();
				if (title.length() > 0) {
					mTitle = title;
				} else {
					mTitle = getString(R.string.app_name);
				}
				mToolbarTitleTextView.setText(mTitle);

				// A redirect from the first URL finishes at a different address, so the redirected
				// URL becomes the one shared.
				if (url.equals(mFirstUrl)) {
					// 初回URLはクエリを付ける前の元URLを共有する
					mShareUrl = mUrl;
				} else {
					mShareUrl = url;
				}

				// ASLConversionManagerを呼び出す
				ASLConversionManager.sendConversionEventIfURLMatchedWithURL(url);

				// プログレスバーを止める
				stopProgressBar();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.d(TAG, "onReceivedError");
				mNetworkError = true;
				// Stays hidden until a later page finishes with the flag cleared.
				mWebView.setVisibility(View.GONE);
				stopProgressBar();
			}

		});

	}

	/**
	 * Returning true cancels the WebView navigation after the hand-off; false lets the WebView
	 * load the URL itself.
	 */
	private boolean shouldOverrideUrlLoadingCustom(WebView view, String url) {

		// 外部ブラウザを利用
		if (checkExternal(url))
		{
			externalBrowser(url);
			return true;
		}

		// 内部WebViewを利用
		return false;
	}

	private void setupShareImageButton() {
		mShareImageButton = findViewById(R.id.shareImageButton);
		if (!mShareButtonVisibility)
		{
			// GONE removes the button's space from the toolbar.
			mShareImageButton.setVisibility(View.GONE);
			return;
		}
		else
		{
			mShareImageButton.setVisibility(View.VISIBLE);
			mShareImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					shareButtonPressed();
				}
			});
		}
	}

	private void shareButtonPressed() {
		Log.d(TAG, "shareButtonPressed");

		String title = mTitle;
		String url = mShareUrl;
		String text = title + "\n" + url;
		String dialogTitle = getString(R.string.View_Article_Share);

		// 共有の対象となるIntentを作成
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, text);

		// 共有対象のアプリケーションを取得
		PackageManager packageManager = getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the ones
		// startActivity could reach.
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		// 共有先が一つも無い場合
		if (activities.isEmpty()) {
			// With no targets, the system chooser shows its own empty state.
			startActivity(Intent.createChooser(intent, dialogTitle));
		}
		// そうでないなら取得したアプリケーション一覧を渡したIntentを開く
		else {
			List<LabeledIntent> labeledIntents = new ArrayList<>();

			// 表示名で並べ替える
			Collections.sort(activities, new ResolveInfo.DisplayNameComparator(getPackageManager()));

			// アプリごとに共有テキストを指定
			for (ResolveInfo activity : activities) {
				// Each entry copies the base intent, so changing one app's text does not change
				// the others.
				Intent labeledIntent = new Intent(intent);
				String packageName = activity.activityInfo.packageName;

				// The first package gets only the URL as its text; the second keeps title plus
				// URL; every other app gets the base text.
				switch (packageName) {
					case "com.facebook.katana":
						labeledIntent.putExtra(Intent.EXTRA_TEXT, url);
						break;
					case "com.twitter.android":
						labeledIntent.putExtra(Intent.EXTRA_TEXT, text);
						break;
				}
				// The explicit component makes each entry open exactly that activity.
				labeledIntent.setClassName(packageName, activity.activityInfo.name);

				labeledIntents.add(new LabeledIntent(labeledIntent, packageName, activity.loadLabel(packageManager), activity.icon));
			}

			// 最後尾のアプリをchooserの対象にし、残りを追加の候補として渡す
			Intent chooser = Intent.createChooser(labeledIntents.remove(labeledIntents.size() - 1), dialogTitle);
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, labeledIntents.toArray(new LabeledIntent[labeledIntents.size()]));

			startActivity(chooser);
		}
	}
	private void setupBookmarkImageButton() {
		mNormalBookmarkImageButton = findViewById(R.id.normalBookmarkImageButton);
		mSelectedBookmarkImageButton = findViewById(R.id.selectedBookmarkImageButton);

		if (!mBookmarkButtonVisibility)
		{
			mNormalBookmarkImageButton.setVisibility(View.GONE);
			mSelectedBookmarkImageButton.setVisibility(View.GONE);
			return;
		}
		else
		{
			mNormalBookmarkImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					normalBookmarkButtonPressed();
				}
			});
			mSelectedBookmarkImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectedBookmarkButtonPressed();
				}
			});

			// The starting state comes from the stored bookmarks; after that the two buttons swap
			// on each tap.
			if (bookmarked())
			{
				mNormalBookmarkImageButton.setVisibility(View.GONE);
				mSelectedBookmarkImageButton.setVisibility(View.VISIBLE);
			}
			else
			{
				mNormalBookmarkImageButton.setVisibility(View.VISIBLE);
				mSelectedBookmarkImageButton.setVisibility(View.GONE);
			}
		}
	}

	private boolean bookmarked()
	{
		// bookmark() builds a temporary candidate; the stored match found for it decides the
		// state.
		return bookmark().getEquivalentBookmark() != null;
	}

	private ASLBookmark bookmark()
	{
		ASLBookmark bookmark;
		// An article key is used first, then a product id, then title and URL. Empty strings count
		// as absent.
		if (mArticleKey != null && mArticleKey.length() > 0) {
			bookmark = ASLBookmark.bookmarkWithArticle(mArticleKey, mTitle, mThumbnail);
		} else if (mProductId != null && mProductId.length() > 0) {
			bookmark = ASLBookmark.bookmarkWithShopifyProduct(mProductId, mTitle, mThumbnail);
		} else {
			bookmark = ASLBookmark.bookmarkWithTitle(mTitle, mUrl, mThumbnail);
		}
		return bookmark;
	}

	private void normalBookmarkButtonPressed() {
		Log.d(TAG, "normalBookmarkButtonPressed");
		Log.d(TAG, String.valueOf(mArticleKey));
		// add bookmark
		ASLBookmark bookmark = new ASLBookmark();
		bookmark.setArticleKey(mArticleKey);
		bookmark.setProductId(mProductId);
		bookmark.setTitle(mTitle);
		bookmark.setLink(mUrl);
		bookmark.setThumbnail(mThumbnail);
		bookmark.setCreateAt(getCurrentDate());
		bookmark.addObject();
		mNormalBookmarkImageButton.setVisibility(View.GONE);
		mSelectedBookmarkImageButton.setVisibility(View.VISIBLE);
	}
	private String getCurrentDate() {
		Date date = new Date();
		// Gives a 14-character stamp, year first and down to the second.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		return formatter.format(date);
	}

	private void selectedBookmarkButtonPressed() {
		Log.d(TAG, "selectedBookmarkButtonPressed");
		// delete bookmark
		bookmark().getEquivalentBookmark().deleteObject();
		mNormalBookmarkImageButton.setVisibility(View.VISIBLE);
		mSelectedBookmarkImageButton.setVisibility(View.GONE);
	}

	private void addHistory() {
		// History is kept only for pages with an article key or product id.
		if (!checkHistory()) return;

		ASLHistory history = new ASLHistory();
		history.setArticleKey(mArticleKey);
		history.setProductId(mProductId);
		history.setTitle(mTitle);
		history.setLink(mUrl);
		history.setThumbnail(mThumbnail);
		history.setCreateAt(getCurrentDate());

		// An earlier entry for the same item is deleted before adding, so the item is stored once
		// with the new createAt.
		ASLHistory equivalentHistory = history.getEquivalentHistory();
		if (equivalentHistory != null) {
			equivalentHistory.deleteObject();
		}

		history.addObject();
	}

	private boolean checkHistory() {
		if (mArticleKey != null && mArticleKey.length() > 0) {
			return true;
		}
		if (mProductId != null && mProductId.length() > 0) {
			return true;
		}
		return false;
	}

	// ------------
	// region Common Methods

	private void startProgressBar() {
		mProgressBar.setIndeterminate(true);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	private void stopProgressBar() {
		mProgressBar.setVisibility(View.GONE);
		mProgressBar.setIndeterminate(false);
	}

	private void showAlert(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
		// The dialog has a single OK button whose listener does nothing, so pressing it only
		// closes the dialog.
		builder.setTitle("エラー");
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// 何もしない
			}
		});
		builder.create();
		builder.show();
	}

	private void onScriptReady()
	{
		// FCMトークンをページへ渡す
		String pushToken = ASLLocalDataManager.readPushToken();
		// readPushToken must not return null. A token "abc" produces
		// "javascript:setAPSLAppFCMInfo('abc');", which runs in the loaded page.
		if (pushToken.length() > 0) {
			String script = String.format("javascript:setAPSLAppFCMInfo('%s');", pushToken);
			mWebView.loadUrl(script);
		}
	}

	// ------------
	// region Event Listeners

	// 戻るボタンを押したとき
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// webは内部で戻る
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return false;
			} else {
				// With no page history left, back closes the activity.
				finish();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
