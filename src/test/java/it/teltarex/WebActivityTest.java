/*
 * Tests WebActivity under Robolectric by starting it with the extras its callers send, then
 * calling the WebViewClient and WebChromeClient it installs by hand. The tests check the loaded
 * URL, toolbar, back handling, outside-link intents, sharing, bookmarks, history records, file
 * chooser answers and push token injection. setUp starts the stub server and clears FileProvider's
 * path cache before each test, and the public static helpers let other test classes open the
 * activity and its file input the same way. showWebActivity fills the activity, WebView and client
 * fields that findView, toolbarTitle, pressBack and the client calls read, so each test calls it
 * first. ShadowFileChooserParams supplies parseResult for every test here through @Config.
 */
package it.teltarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import it.teltarex.common.model.realm.ASLHistory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** WebActivity opened with its callers' extras; onPageFinished, which Robolectric never calls, called by hand. */
@Config(shadows = WebActivityTest.ShadowFileChooserParams.class)
public class WebActivityTest extends AppTestSupport {

    public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    static final String ARTICLE_URL = "https://n.example/a?id=1";
    /**
     * The URL the activity is expected to load: the article URL already has a query, so
     * "&teltarex=1" is appended with an ampersand.
     */
    static final String LOADED_URL = ARTICLE_URL + "&teltarex=1";
    /**
     * Ids of the two bookmark buttons; isBookmarked expects exactly one of them to be shown at a
     * time.
     */
    public static final int NORMAL_BOOKMARK_BUTTON = R.id.normalBookmarkImageButton;
    public static final int SELECTED_BOOKMARK_BUTTON = R.id.selectedBookmarkImageButton;

    private Activity mActivity;
    private WebView mWebView;
    private WebViewClient mWebViewClient;

    @Before
    public void setUp() throws Exception {
        // Kept in a static method taking the test so other test classes can run the same
        // preparation on themselves.
        startServerAndClearFileCache(this);
    }

    /** Stub server, app_info; FileProvider's cache (it keeps the first test's folders) emptied. */
    public static void startServerAndClearFileCache(AppTestSupport test) throws Exception {
        test.startServer("default");
        test.storeAppInfo("default");
        // Reflection reaches FileProvider's private static cache. Clearing the map makes the next
        // lookup build its roots for the current test's application instead of reusing ones cached
        // earlier.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** ArticleFragment.showWebView's extras (ShopifyFragment's for a key "p:..."). */
    public static Intent articleIntent(String key, String title, String url) {
        // A key starting with "p:" is a product: "p:7" gives productId "p:7" and an empty
        // articleKey, while "k1" gives the reverse. An empty key leaves both extras empty.
        boolean product = key.startsWith("p:");
        return new Intent(getApplication(), WebActivity.class)
                .putExtra("title", title)
                .putExtra("url", url)
                .putExtra("articleKey", product ? "" : key)
                .putExtra("productId", product ? key : "")
                .putExtra("thumbnail", "th")
                .putExtra("backButtonVisibility", true)
                .putExtra("shareButtonVisibility", true)
                .putExtra("bookmarkButtonVisibility", true)
                .putExtra("logoImageVisibility", false);
    }

    /** MainActivity.showWebView's extras. */
    static Intent pageIntent(String url) {
        // Reuses articleIntent with an empty key and title, so both key extras are empty. It then
        // sets thumbnail to null and adds the close button flag.
        return articleIntent("", "", url).putExtra("thumbnail", (String) null).putExtra("closeButtonVisibility", true);
    }

    public static Activity openWebActivity(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and WebView
        // clients exist when this returns.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private void showWebActivity(Intent intent) {
        mActivity = openWebActivity(intent);
        mWebView = mActivity.findViewById(R.id.webView);
        // The client is read from the shadow because Robolectric never calls its callbacks; the
        // tests call onPageFinished and shouldOverrideUrlLoading on it directly.
        mWebViewClient = shadowOf(mWebView).getWebViewClient();
    }

    private View findView(int id) {
        return mActivity.findViewById(id);
    }

    private String toolbarTitle() {
        return ((TextView) findView(R.id.toolbarTitle)).getText().toString();
    }

    private void pressBack() {
        // Only the down event is dispatched, which is enough for the activity's back handling to
        // run here.
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void opensPageWithQueryAgentTitleAndBack() {
        showWebActivity(articleIntent("k1", "Art", ARTICLE_URL));
        assertEquals(LOADED_URL, shadowOf(mWebView).getLastLoadedUrl());
        assertTrue(mWebView.getSettings().getUserAgentString().endsWith("/TeltaRex"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, mWebView.getSettings().getMixedContentMode());
        // A key other than back must not be consumed, so onKeyDown returns false.
        assertFalse(mActivity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals("Art", toolbarTitle());
        // Before onPageFinished the toolbar shows the title extra; afterwards it is expected to
        // show the WebView's own title.
        shadowOf(mWebView).pushEntryToHistory(LOADED_URL);
        mWebViewClient.onPageFinished(mWebView, LOADED_URL);
        assertEquals(mWebView.getTitle(), toolbarTitle());
        // A second history entry lets the shadow go back once. The first back press calls goBack
        // and keeps the activity open; with no earlier entry left, the second press finishes it.
        shadowOf(mWebView).pushEntryToHistory("https://n.example/b");
        pressBack();
        assertEquals(1, shadowOf(mWebView).getGoBackInvocations());
        assertFalse(mActivity.isFinishing());
        pressBack();
        assertTrue(mActivity.isFinishing());

        showWebActivity(pageIntent(ARTICLE_URL));
        // With an empty title extra, the toolbar falls back to "TeltaRex". closeButtonVisibility
        // swaps the back button's background for the close drawable, and a click finishes the
        // activity.
        assertEquals("TeltaRex", toolbarTitle());
        assertEquals(R.drawable.close_button, shadowOf(findView(R.id.backButton).getBackground()).getCreatedFromResId());
        findView(R.id.backButton).performClick();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void opensOutsideLinks() {
        // finish() in onCreate: Android goes on to onDestroy alone
        mActivity = Robolectric.buildActivity(WebActivity.class, articleIntent("k1", "Art", "https://play.google.com/store/apps/x")).create().get();
        // A Play store URL is handed to another app as the data of the started intent instead of
        // being loaded.
        assertEquals("https://play.google.com/store/apps/x", nextStarted(mActivity).getDataString());
        assertTrue(mActivity.isFinishing());

        showWebActivity(pageIntent(ARTICLE_URL));
        String[] outsideUrls = {"https://line.me/R", "http://www.facebook.com/x", "https://twitter.com/intent/x",
                "https://www.instagram.com/x", "https://apps.apple.com/x", "tel:123"};
        // Each outside URL must be overridden and start an ACTION_VIEW intent with that URL as
        // data. Action and data are joined so one assertion checks both.
        for (String url : outsideUrls) {
            assertTrue(mWebViewClient.shouldOverrideUrlLoading(mWebView, url));
            Intent viewIntent = shadowOf(mActivity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + url, viewIntent.getAction() + viewIntent.getDataString());
        }
        // A twitter URL without the intent path stays in the WebView: not overridden, and no
        // activity is started.
        assertFalse(mWebViewClient.shouldOverrideUrlLoading(mWebView, "https://twitter.com/x"));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void sharesTitleAndUrlThroughSortedApps() {
        for (String app : new String[] {"com.twitter.android", "com.facebook.katana"}) { // labelled by name
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = new ActivityInfo();
            // Package and class name are both the package, so the two apps are told apart by name
            // when sorted.
            resolveInfo.activityInfo.packageName = resolveInfo.activityInfo.name = app;
            shadowOf(getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), resolveInfo);
        }
        showWebActivity(articleIntent("k1", "Art", ARTICLE_URL));
        mWebViewClient.onPageFinished(mWebView, LOADED_URL);
        findView(R.id.shareImageButton).performClick();
        // The chooser's main intent is the last app in sorted order (twitter), which gets the
        // title, a newline and the URL. Initial intents start with facebook, which gets the URL
        // alone. The shared URL is ARTICLE_URL, without the "&teltarex=1" seen in onPageFinished.
        Intent chooser = nextStarted(mActivity);
        Intent lastApp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", lastApp.getComponent().getPackageName());
        assertEquals(mWebView.getTitle() + "\n" + ARTICLE_URL, lastApp.getStringExtra(Intent.EXTRA_TEXT));
        Intent facebook = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("com.facebook.katana" + ARTICLE_URL,
                facebook.getComponent().getPackageName() + facebook.getStringExtra(Intent.EXTRA_TEXT));

        // A later finished page replaces the shared URL, so the next share ends with that page's
        // address.
        mWebViewClient.onPageFinished(mWebView, "https://n.example/b");
        findView(R.id.shareImageButton).performClick();
        Intent nextShare = nextStarted(mActivity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(nextShare.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://n.example/b"));
    }

    /** Whether the selected button is shown, not the other. */
    private boolean isBookmarked() {
        // Fails the test unless exactly one of the two buttons is shown.
        assertNotEquals(findView(SELECTED_BOOKMARK_BUTTON).isShown(), findView(NORMAL_BOOKMARK_BUTTON).isShown());
        return findView(SELECTED_BOOKMARK_BUTTON).isShown();
    }

    @Test
    public void bookmarksAndUnbookmarks() {
        showWebActivity(articleIntent("k1", "Art", ARTICLE_URL));
        assertFalse(isBookmarked());
        findView(NORMAL_BOOKMARK_BUTTON).performClick();
        assertTrue(isBookmarked());
        // Each new activity for key "k1" reads the bookmark state stored by the previous one, so
        // the state must persist between activities.
        showWebActivity(articleIntent("k1", "Art", ARTICLE_URL));
        assertTrue(isBookmarked());
        findView(SELECTED_BOOKMARK_BUTTON).performClick();
        assertFalse(isBookmarked());
        showWebActivity(articleIntent("k1", "Art", ARTICLE_URL));
        assertFalse(isBookmarked());
        // a page without a key, by its link
        showWebActivity(pageIntent(ARTICLE_URL));
        // With no key, the bookmark made here is found again by URL when the same page opens
        // again.
        findView(NORMAL_BOOKMARK_BUTTON).performClick();
        showWebActivity(pageIntent(ARTICLE_URL));
        assertTrue(isBookmarked());
    }

    @Test
    public void recordsHistoryOncePerArticleOrProduct() {
        // Four openings are expected to leave two history records: the repeated "k1" adds none,
        // and the keyless page adds none. Joining articleKey and productId gives "k1" and "p:7",
        // because the other field is empty in each.
        openWebActivity(articleIntent("k1", "A", ARTICLE_URL));
        openWebActivity(articleIntent("p:7", "P", "https://shop.example/p/7"));
        openWebActivity(articleIntent("k1", "A", ARTICLE_URL));
        openWebActivity(pageIntent("https://n.example/c"));
        assertEquals(List.of("k1", "p:7"), ASLHistory.allHistories().stream()
                .map(history -> history.getArticleKey() + history.getProductId()).toList());
    }

    /** The page's file input, as WebView opens it. */
    public static void openFileChooser(WebView webView, List<Uri[]> results) {
        // results::add is the value callback, so each array the activity delivers, including null,
        // is appended to results in order.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, results::add, new WebChromeClient.FileChooserParams() {
            public Intent createIntent() {
                // The params supply only a GET_CONTENT intent for images, which the activity is
                // expected to wrap in its chooser as EXTRA_INTENT.
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }

            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return null;
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }
        });
    }

    /** Opens the file input and answers its chooser, which it returns. */
    public static IntentForResult answerFileChooser(Activity activity, WebView webView, List<Uri[]> results,
            int resultCode, Intent data) {
        openFileChooser(webView, results);
        // receiveResult delivers the answer to the activity's result handling for that chooser.
        // The chooser is returned so callers can read its camera intent.
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, resultCode, data);
        return chooser;
    }

    /** The chooser's camera capture's output. */
    public static Uri capturedPhoto(IntentForResult chooser) {
        // The camera capture intent is expected first among the chooser's initial intents; its
        // EXTRA_OUTPUT is the file URI the photo goes to.
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        return capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    /** The WebView provider's parseResult, which Robolectric lacks. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // RESULT_OK with data yields a one-element array of data's URI. RESULT_OK without
            // data, or any other code, yields null.
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[] {data.getData()} : null;
        }
    }

    @Test
    public void givesPickedOrCapturedFileToPage() {
        // With the camera permission granted, the chooser is expected to offer a capture intent
        // next to the picker.
        shadowOf(getApplication()).grantPermissions(CAMERA_PERMISSION);
        showWebActivity(articleIntent("k1", "A", ARTICLE_URL));
        Uri picked = Uri.parse("content://media/1");
        List<Uri[]> results = new ArrayList<>();
        IntentForResult chooser = answerFileChooser(mActivity, mWebView, results, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The capture URI comes from the FileProvider authority under "dcim", named with eight
        // digits, an underscore and six digits, plus ".jpg".
        assertTrue(capturedPhoto(chooser).toString().matches("content://it.teltarex.fileprovider/dcim/\\d{8}_\\d{6}\\.jpg"));
        // RESULT_OK without data: parseResult gives null, and the activity is expected to deliver
        // the captured photo's URI instead.
        chooser = answerFileChooser(mActivity, mWebView, results, Activity.RESULT_OK, null);
        answerFileChooser(mActivity, mWebView, results, Activity.RESULT_CANCELED, null);
        shadowOf(getApplication()).denyPermissions(CAMERA_PERMISSION);
        // With the permission denied, opening the input is expected to request the camera
        // permission and deliver null. This gives the fourth null next to the one from the
        // cancelled chooser.
        openFileChooser(mWebView, results);
        assertArrayEquals(new Uri[] {picked}, results.get(0));
        assertArrayEquals(new Uri[] {capturedPhoto(chooser)}, results.get(1));
        assertEquals(Arrays.asList(null, null), results.subList(2, 4));
        assertArrayEquals(new String[] {CAMERA_PERMISSION}, shadowOf(mActivity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void passesPushTokenToEachFinishedPage() {
        // The token reaches the app through the messaging service before the page opens.
        // onPageFinished is then expected to load a javascript: URL passing it to the page.
        Robolectric.buildService(PushMessagingService.class).create().get().onNewToken("tok");
        showWebActivity(pageIntent(ARTICLE_URL));
        mWebViewClient.onPageFinished(mWebView, LOADED_URL);
        assertEquals("javascript:setAPSLAppFCMInfo('tok');", shadowOf(mWebView).getLastLoadedUrl());
    }
}
