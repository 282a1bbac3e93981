package it.teltarex.web;

import static it.teltarex.WebActivityTest.*;
import static org.junit.Assert.*;
import static android.app.Activity.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import it.teltarex.*;

import java.util.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The web tab (3) and the settings tab (4) of MainActivity with the default data set. */
@Config(shadows = ShadowFileChooserParams.class)
public class WebTabTest extends AppTestSupport {
    ActivityController<MainActivity> mController;
    MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        start(this);
    }

    /** Starts MainActivity, taps the tab, returns its page. */
    private View tab(int index) {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mController.get();
        ((TabLayout) mMain.findViewById(R.id.tabLayout)).getTabAt(index).view.performClick();
        waitFor(() -> true);
        return mMain.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index).getView();
    }

    @Test
    public void webTabLoadsRefreshesAndOpensLinksAndFiles() throws Exception {
        var page = tab(3);
        WebView web = page.findViewById(R.id.webView);
        var client = shadowOf(web).getWebViewClient();
        var first = "https://web.example/top?teltarex=1";
        assertEquals(first, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith("/TeltaRex"));

        // pull to refresh: its listener, called at the spinner's end in draw passes Robolectric skips
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeRefreshLayout);
        var listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        client.onPageFinished(web, first);
        assertFalse(swipe.isRefreshing());

        assertTrue(client.shouldOverrideUrlLoading(web, "https://line.me/R/x"));
        assertEquals("https://line.me/R/x", shadowOf(mMain).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, "https://web.example/next"));

        shadowOf(getApplication()).grantPermissions(CAMERA);
        var got = new ArrayList<Uri[]>();
        var picked = Uri.parse("content://media/1");
        answer(mMain, web, got, RESULT_OK, new Intent().setData(picked));
        var chooser = answer(mMain, web, got, RESULT_OK, null);
        shadowOf(getApplication()).denyPermissions(CAMERA);
        choose(web, got);
        assertArrayEquals(new Uri[] {picked}, got.get(0));
        assertArrayEquals(new Uri[] {photo(chooser)}, got.get(1));
        assertNull(got.get(2));
    }

    private List<String> rows(ListView list) {
        var rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        return rows;
    }

    /** Taps the row, checks the event logged, returns the intent started. */
    private Intent tap(ListView list, int position, String category) {
        list.performItemClick(null, position, position);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.equals("  item_category = " + category)));
        return nextStarted(mMain);
    }

    @Test
    public void settingsTabListsBookmarksAndHistoryAndOpensThem() {
        open(article("k1", "First", "https://n.example/1"));
        open(article("k2", "Second", "https://n.example/2")).findViewById(NORM).performClick();
        ListView list = tab(4).findViewById(R.id.settingsListView);
        assertEquals(List.of("ブックマーク", "Second", "閲覧履歴", "Second", "First"), rows(list));

        var bookmark = tap(list, 1, "screen_bookmark");
        assertEquals(WebActivity.class.getName(), bookmark.getComponent().getClassName());
        assertEquals("https://n.example/2", bookmark.getStringExtra("url"));
        assertEquals("https://n.example/1", tap(list, 4, "screen_history").getStringExtra("url"));

        // unbookmarked in the page it opened: the tab shows it once the user is back
        open(bookmark).findViewById(SEL).performClick();
        mController.pause().stop().restart().start().resume();
        assertEquals(List.of("ブックマーク", "閲覧履歴", "Second", "First"), rows(list));
    }
}
