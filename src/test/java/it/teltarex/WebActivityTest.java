package it.teltarex;

import static android.app.Activity.*;
import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.*;
import android.webkit.*;
import android.widget.TextView;

import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.realm.ASLHistory;

import java.util.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** WebActivity opened with its callers' extras; onPageFinished, which Robolectric never calls, called by hand. */
@Config(shadows = WebActivityTest.ShadowFileChooserParams.class)
public class WebActivityTest extends AppTestSupport {
    public static final String CAMERA = android.Manifest.permission.CAMERA;
    static final String URL = "https://n.example/a?id=1", FIRST = URL + "&teltarex=1";
    public static final int NORM = R.id.normalBookmarkImageButton, SEL = R.id.selectedBookmarkImageButton;
    Activity mAct;
    WebView mWeb;
    WebViewClient mClient;

    @Before
    public void setUp() throws Exception {
        start(this);
    }

    /** Stub server, app_info; FileProvider's cache (it keeps the first test's folders) emptied. */
    public static void start(AppTestSupport test) throws Exception {
        test.startServer("default");
        test.storeAppInfo("default");
        var cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** ArticleFragment.showWebView's extras (ShopifyFragment's for a key "p:..."). */
    public static Intent article(String key, String title, String url) {
        boolean product = key.startsWith("p:");
        return new Intent(getApplication(), WebActivity.class).putExtra("title", title).putExtra("url", url)
                .putExtra("articleKey", product ? "" : key).putExtra("productId", product ? key : "").putExtra("thumbnail", "th")
                .putExtra("backButtonVisibility", true).putExtra("shareButtonVisibility", true)
                .putExtra("bookmarkButtonVisibility", true).putExtra("logoImageVisibility", false);
    }

    /** MainActivity.showWebView's extras. */
    static Intent page(String url) {
        return article("", "", url).putExtra("thumbnail", (String) null).putExtra("closeButtnVisibility", true);
    }

    public static Activity open(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private void show(Intent intent) {
        mAct = open(intent);
        mWeb = mAct.findViewById(R.id.webView);
        mClient = shadowOf(mWeb).getWebViewClient();
    }

    private View view(int id) {
        return mAct.findViewById(id);
    }

    private String title() {
        return ((TextView) view(R.id.toolbarTitle)).getText().toString();
    }

    private void back() {
        mAct.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void opensPageWithQueryAgentTitleAndBack() {
        show(article("k1", "Art", URL));
        assertEquals(FIRST, shadowOf(mWeb).getLastLoadedUrl());
        assertTrue(mWeb.getSettings().getUserAgentString().endsWith("/TeltaRex"));
        assertEquals("Art", title());
        shadowOf(mWeb).pushEntryToHistory(FIRST);
        mClient.onPageFinished(mWeb, FIRST);
        assertEquals(mWeb.getTitle(), title());
        shadowOf(mWeb).pushEntryToHistory("https://n.example/b");
        back();
        assertEquals(1, shadowOf(mWeb).getGoBackInvocations());
        assertFalse(mAct.isFinishing());
        back();
        assertTrue(mAct.isFinishing());

        show(page(URL));
        assertEquals("TeltaRex", title());
        assertEquals(R.drawable.close_button, shadowOf(view(R.id.backButton).getBackground()).getCreatedFromResId());
        view(R.id.backButton).performClick();
        assertTrue(mAct.isFinishing());
    }

    @Test
    public void opensOutsideLinks() {
        show(article("k1", "Art", "https://play.google.com/store/apps/x"));
        assertEquals("https://play.google.com/store/apps/x", nextStarted(mAct).getDataString());
        assertTrue(mAct.isFinishing());

        show(page(URL));
        for (String url : new String[] {"https://line.me/R", "http://www.facebook.com/x", "https://twitter.com/intent/x",
                "https://www.instagram.com/x", "https://apps.apple.com/x", "tel:123"}) {
            assertTrue(mClient.shouldOverrideUrlLoading(mWeb, url));
            var view = shadowOf(mAct).getNextStartedActivity();
            assertEquals(ACTION_VIEW + url, view.getAction() + view.getDataString());
        }
        assertFalse(mClient.shouldOverrideUrlLoading(mWeb, "https://twitter.com/x"));
        assertNull(shadowOf(mAct).getNextStartedActivity());
    }

    @Test
    public void sharesTitleAndUrlThroughSortedApps() {
        for (String app : new String[] {"com.twitter.android", "com.facebook.katana"}) { // labelled by name
            var info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = info.activityInfo.name = app;
            shadowOf(getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(ACTION_SEND).setType("text/plain"), info);
        }
        show(article("k1", "Art", URL));
        mClient.onPageFinished(mWeb, FIRST);
        view(R.id.shareImageButton).performClick();
        Intent chooser = nextStarted(mAct), last = chooser.getParcelableExtra(EXTRA_INTENT);
        assertEquals("com.twitter.android", last.getComponent().getPackageName());
        assertEquals(mWeb.getTitle() + "\n" + URL, last.getStringExtra(EXTRA_TEXT));
        var facebook = (Intent) chooser.getParcelableArrayExtra(EXTRA_INITIAL_INTENTS)[0];
        assertEquals("com.facebook.katana" + URL, facebook.getComponent().getPackageName() + facebook.getStringExtra(EXTRA_TEXT));

        mClient.onPageFinished(mWeb, "https://n.example/b");
        view(R.id.shareImageButton).performClick();
        assertTrue(((Intent) nextStarted(mAct).getParcelableExtra(EXTRA_INTENT)).getStringExtra(EXTRA_TEXT).endsWith("\nhttps://n.example/b"));
    }

    /** Whether the selected button is shown, not the other. */
    private boolean marked() {
        assertNotEquals(view(SEL).isShown(), view(NORM).isShown());
        return view(SEL).isShown();
    }

    @Test
    public void bookmarksAndUnbookmarks() {
        show(article("k1", "Art", URL));
        assertFalse(marked());
        view(NORM).performClick();
        assertTrue(marked());
        show(article("k1", "Art", URL));
        assertTrue(marked());
        view(SEL).performClick();
        assertFalse(marked());
        show(article("k1", "Art", URL));
        assertFalse(marked());
        // a page without a key, by its link
        show(page(URL));
        view(NORM).performClick();
        show(page(URL));
        assertTrue(marked());
    }

    @Test
    public void recordsHistoryOncePerArticleOrProduct() {
        open(article("k1", "A", URL));
        open(article("p:7", "P", "https://shop.example/p/7"));
        open(article("k1", "A", URL));
        open(page("https://n.example/c"));
        assertEquals(List.of("k1", "p:7"), ASLHistory.allHistories().stream().map(h -> h.getArticleKey() + h.getProductId()).toList());
    }

    /** The page's file input, as WebView opens it. */
    public static void choose(WebView web, List<Uri[]> got) {
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::add, new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return new Intent(ACTION_GET_CONTENT).setType("image/*"); }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return null; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        });
    }

    /** Opens the file input and answers its chooser, which it returns. */
    public static IntentForResult answer(Activity activity, WebView web, List<Uri[]> got, int code, Intent data) {
        choose(web, got);
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, code, data);
        return chooser;
    }

    /** The chooser's camera capture's output. */
    public static Uri photo(IntentForResult chooser) {
        var capture = (Intent) chooser.intent.getParcelableArrayExtra(EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        return capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    /** The WebView provider's parseResult, which Robolectric lacks. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == RESULT_OK && data != null ? new Uri[] {data.getData()} : null;
        }
    }

    @Test
    public void givesPickedOrCapturedFileToPage() {
        shadowOf(getApplication()).grantPermissions(CAMERA);
        show(article("k1", "A", URL));
        var picked = Uri.parse("content://media/1");
        var got = new ArrayList<Uri[]>();
        var chooser = answer(mAct, mWeb, got, RESULT_OK, new Intent().setData(picked));
        assertEquals(ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(EXTRA_INTENT)).getAction());
        assertTrue(photo(chooser).toString().matches("content://it.teltarex.fileprovider/dcim/\\d{8}_\\d{6}\\.jpg"));
        chooser = answer(mAct, mWeb, got, RESULT_OK, null);
        answer(mAct, mWeb, got, RESULT_CANCELED, null);
        shadowOf(getApplication()).denyPermissions(CAMERA);
        choose(mWeb, got);
        assertArrayEquals(new Uri[] {picked}, got.get(0));
        assertArrayEquals(new Uri[] {photo(chooser)}, got.get(1));
        assertEquals(Arrays.asList(null, null), got.subList(2, 4));
        assertArrayEquals(new String[] {CAMERA}, shadowOf(mAct).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void passesPushTokenToEachFinishedPage() {
        ASLLocalDataManager.getSharedPreferences().edit().putString("push_token", "tok").apply();
        show(page(URL));
        mClient.onPageFinished(mWeb, FIRST);
        assertEquals("javascript:setAPSLAppFCMInfo('tok');", shadowOf(mWeb).getLastLoadedUrl());
    }
}
