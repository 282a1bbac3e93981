/*
 * Robolectric tests that drive MainActivity's web tab and settings tab against the stub server
 * started before each test. The first test checks the web tab's first load and WebView settings,
 * fires pull-to-refresh through the layout's private listener, checks which links leave the app,
 * and answers three file-chooser runs. The second opens two articles in WebActivity, bookmarks
 * one, then reads and taps the settings list rows. openTab must run before tapRow or the lifecycle
 * steps, since both use the controller and activity that openTab stores.
 */
package it.teltarex.web;

import static it.teltarex.WebActivityTest.CAMERA_PERMISSION;
import static it.teltarex.WebActivityTest.NORMAL_BOOKMARK_BUTTON;
import static it.teltarex.WebActivityTest.SELECTED_BOOKMARK_BUTTON;
import static it.teltarex.WebActivityTest.answerFileChooser;
import static it.teltarex.WebActivityTest.articleIntent;
import static it.teltarex.WebActivityTest.capturedPhoto;
import static it.teltarex.WebActivityTest.openFileChooser;
import static it.teltarex.WebActivityTest.openWebActivity;
import static it.teltarex.WebActivityTest.startServerAndClearFileCache;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.teltarex.AppTestSupport;
import it.teltarex.MainActivity;
import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.WebActivityTest.ShadowFileChooserParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/** The web tab (3) and the settings tab (4) of MainActivity with the default data set. */
@Config(shadows = ShadowFileChooserParams.class)
public class WebTabTest extends AppTestSupport {

    /**
     * Set by openTab and read by tapRow and the lifecycle cycle in the second test; both are null
     * until openTab has run.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mMainActivity;

    @Before
    public void setUp() throws Exception {
        startServerAndClearFileCache(this);
    }

    /** Starts MainActivity, taps the tab, returns its page. */
    private View openTab(int index) {
        // setup() takes the activity through create, start and resume, so the tab views exist by
        // the time they are read.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMainActivity = mController.get();
        return tab(mMainActivity, index).getView();
    }

    @Test
    public void webTabLoadsRefreshesAndOpensLinksAndFiles() throws Exception {
        View page = openTab(3);
        WebView webView = page.findViewById(R.id.webView);
        // Robolectric's WebView loads nothing, so the test gets the app's client from the shadow
        // and calls its callbacks by hand.
        WebViewClient webViewClient = shadowOf(webView).getWebViewClient();
        String loadedUrl = "https://web.example/top?teltarex=1";
        assertEquals(loadedUrl, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().endsWith("/TeltaRex"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        // pull to refresh: its listener, called at the spinner's end in draw passes Robolectric skips
        SwipeRefreshLayout swipeRefreshLayout = page.findViewById(R.id.swipeRefreshLayout);
        // getDeclaredField throws NoSuchFieldException if SwipeRefreshLayout ever renames this
        // private field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, so the later assertFalse shows that onPageFinished
        // turned it off.
        swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
        // A refresh reloads the current page rather than loading a URL: exactly one reload is
        // counted.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        webViewClient.onPageFinished(webView, loadedUrl);
        assertFalse(swipeRefreshLayout.isRefreshing());

        // true means the WebView does not load the link; the app instead starts an activity with
        // the link as its data.
        assertTrue(webViewClient.shouldOverrideUrlLoading(webView, "https://line.me/R/x"));
        assertEquals("https://line.me/R/x", shadowOf(mMainActivity).getNextStartedActivity().getDataString());
        // false leaves the load to the WebView, and no activity is expected for it.
        assertFalse(webViewClient.shouldOverrideUrlLoading(webView, "https://web.example/next"));

        shadowOf(getApplication()).grantPermissions(CAMERA_PERMISSION);
        List<Uri[]> results = new ArrayList<>();
        Uri picked = Uri.parse("content://media/1");
        answerFileChooser(mMainActivity, webView, results, Activity.RESULT_OK, new Intent().setData(picked));
        // This answer carries no data intent, so the expected result is the photo URI the app
        // handed to the camera, read back from the chooser intent.
        IntentForResult chooser = answerFileChooser(mMainActivity, webView, results, Activity.RESULT_OK, null);
        shadowOf(getApplication()).denyPermissions(CAMERA_PERMISSION);
        // This run comes after the permission is denied; its entry in results is expected to be
        // null.
        openFileChooser(webView, results);
        assertArrayEquals(new Uri[] {picked}, results.get(0));
        assertArrayEquals(new Uri[] {capturedPhoto(chooser)}, results.get(1));
        assertNull(results.get(2));
    }

    private List<String> rowTexts(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row view is built straight from the adapter, so every row is read whether or
            // not it is on screen; a row that is not a TextView would throw ClassCastException.
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    /** Taps the row, checks the event logged, returns the intent started. */
    private Intent tapRow(ListView list, int position, String category) {
        // The position doubles as the row id; no row view is passed.
        list.performItemClick(null, position, position);
        // The analytics stub logs each parameter as two spaces, then "key = value", so the match
        // needs those leading spaces.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.equals("  item_category = " + category)));
        return nextStarted(mMainActivity);
    }

    @Test
    public void settingsTabListsBookmarksAndHistoryAndOpensThem() {
        openWebActivity(articleIntent("k1", "First", "https://n.example/1"));
        openWebActivity(articleIntent("k2", "Second", "https://n.example/2")).findViewById(NORMAL_BOOKMARK_BUTTON).performClick();
        ListView list = openTab(4).findViewById(R.id.settingsListView);
        // Order is bookmark header, bookmarks, history header, then history newest first: Second
        // (opened last) before First.
        assertEquals(List.of("ブックマーク", "Second", "閲覧履歴", "Second", "First"), rowTexts(list));

        Intent bookmark = tapRow(list, 1, "screen_bookmark");
        assertEquals(WebActivity.class.getName(), bookmark.getComponent().getClassName());
        assertEquals("https://n.example/2", bookmark.getStringExtra("url"));
        // Row 4 is the oldest history row, so the tap opens First's URL.
        assertEquals("https://n.example/1", tapRow(list, 4, "screen_history").getStringExtra("url"));

        // unbookmarked in the page it opened: the tab shows it once the user is back
        openWebActivity(bookmark).findViewById(SELECTED_BOOKMARK_BUTTON).performClick();
        // The list is only rebuilt on the way back to the activity, so the test runs the full
        // pause-to-resume cycle before reading it again.
        mController.pause().stop().restart().start().resume();
        // The bookmark header stays with no rows under it, and reopening Second adds no second
        // history row.
        assertEquals(List.of("ブックマーク", "閲覧履歴", "Second", "First"), rowTexts(list));
    }
}
