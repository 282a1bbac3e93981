/*
 * Tests MainActivity's tab bar and the pages behind its tabs, all built from the app info stored
 * before the activity starts. It covers icons and colors, tabs dropped for lack of a page, the web
 * tab's home and back handling, home article paging with hero and refresh, search, links, and
 * portal layouts. startMain starts the stub server, stores that data set's app info and the uid,
 * builds MainActivity and keeps its controller, so a test can recreate the activity after changing
 * the stored app info. Pages are reached with tab(), and paths() reads the server's request log to
 * check which API URLs a page fetched.
 */
package it.teltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.article.ArticleCell;
import it.teltarex.home.ArticleFragment;
import it.teltarex.home.HeroFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stub.StubApiServer.RecordedRequest;

public class MainScreenTest extends AppTestSupport {

    /**
     * Set only by startMain. A test that builds MainActivity by hand must not expect recreate() to
     * reach that activity.
     */
    private ActivityController<MainActivity> mController;

    private MainActivity startMain(String dataSet) throws Exception {
        startServer(dataSet);
        storeAppInfo(dataSet);
        ASLLocalDataManager.saveInstanceUid("UID");
        mController = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        return mController.get();
    }

    /**
     * Looks inside a tab's custom view, which holds the title and both the selected and default
     * icons.
     */
    private static View tabView(MainActivity activity, int position, int id) {
        return ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(position).getCustomView().findViewById(id);
    }

    /**
     * The resource id that the ImageView's drawable was created from, as Robolectric recorded it.
     */
    private static int iconRes(MainActivity activity, int position, int id) {
        return shadowOf(((ImageView) tabView(activity, position, id)).getDrawable()).getCreatedFromResId();
    }

    private List<String> paths(String prefix) {
        List<String> paths = new ArrayList<>();
        // Iterates the server's request list while holding its lock. The returned paths keep their
        // query and stay in request order.
        synchronized (mServer.requests) {
            for (RecordedRequest request : mServer.requests) if (request.path().startsWith(prefix)) paths.add(request.path());
        }
        return paths;
    }

    /** How many articles the list's cells hold (the footer has no cell). */
    private static int articles(ListView list) {
        int articles = 0;
        // The loop skips index 0 and the last index and sums only the cells between. For example,
        // with five adapter entries it sums cells 1 to 3.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) articles += ((ArticleCell) list.getAdapter().getItem(i)).getArticleItems().size();
        return articles;
    }

    private static String rowText(View row) {
        return ((TextView) row.findViewById(R.id.titleTextView)).getText().toString();
    }

    @Test
    public void tabBarShowsKeptTabsWithIconsTitlesAndSelection() throws Exception {
        MainActivity activity = startMain("default");
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The default data set's five tabs, in order.
        String[] titles = {"Home", "Search", "Links", "Web", "Settings"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], ((TextView) tabView(activity, i, R.id.titleTextView)).getText());
        // At start, tab 0 shows its selected icon and the other tabs show their default icons.
        assertEquals(R.drawable.tabbar_item_home_selected, iconRes(activity, 0, R.id.tabbar_icon_selected_image_view));
        assertEquals(R.drawable.tabbar_item_link_default, iconRes(activity, 2, R.id.tabbar_icon_default_image_view));
        assertEquals(R.drawable.tabbar_item_settings_default, iconRes(activity, 3, R.id.tabbar_icon_default_image_view));

        // After tab 2 is tapped, its selected icon shows, its default icon hides and its title
        // takes the selected color. Tab 0 goes back to its selected icon hidden and the normal
        // color.
        tab(activity, 2);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(View.VISIBLE, tabView(activity, 2, R.id.tabbar_icon_selected_image_view).getVisibility());
        assertEquals(View.GONE, tabView(activity, 2, R.id.tabbar_icon_default_image_view).getVisibility());
        assertEquals(activity.getColor(R.color.colorTabSelected), ((TextView) tabView(activity, 2, R.id.titleTextView)).getCurrentTextColor());
        assertEquals(View.GONE, tabView(activity, 0, R.id.tabbar_icon_selected_image_view).getVisibility());
        assertEquals(activity.getColor(R.color.colorTabNormal), ((TextView) tabView(activity, 0, R.id.titleTextView)).getCurrentTextColor());

        // The pager does not consume a touch down, so touching it does not start paging between
        // tabs.
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(activity.findViewById(R.id.viewPager).onTouchEvent(down));
    }

    @Test
    public void tabsWithoutAPageAreDroppedAndRemoteIconsLoad() throws Exception {
        startServer("portal_shopify");
        storeAppInfo("portal_shopify");
        // Removes the shopify section from the stored app info and appends two tabs, of types link
        // and video, that have only a title. Of all these, three tabs remain, with Portal first
        // and Web second.
        JsonObject appInfo = JsonParser.parseString(appInfoJson("portal_shopify")).getAsJsonObject();
        appInfo.remove("shopify");
        JsonArray items = appInfo.getAsJsonObject("tab").getAsJsonArray("items");
        for (String type : new String[] {"link", "video"}) {
            JsonObject item = new JsonObject();
            item.addProperty("type", type);
            item.addProperty("title", type);
            items.add(item);
        }
        ASLLocalDataManager.saveAppInfo(appInfo.toString());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Portal", ((TextView) tabView(activity, 0, R.id.titleTextView)).getText());
        assertEquals("Web", ((TextView) tabView(activity, 1, R.id.titleTextView)).getText());
        // The portal tab's remote icons are loaded from the stub server. The wait passes once two
        // requests under /images/tab_portal have arrived.
        waitFor(() -> paths("/images/tab_portal").size() == 2);
    }

    @Test
    public void webTabTapToHomeAndBackKey() throws Exception {
        MainActivity activity = startMain("default");
        WebView webView = tab(activity, 3).getView().findViewById(R.id.webView);
        String start = shadowOf(webView).getLastLoadedUrl();
        // The web tab first loads tab item 3's link with teltarex=1 appended to its query.
        assertEquals(ASLLocalDataManager.readAppInfo().getTab().getItems().get(3).getLink() + "?teltarex=1", start);

        // The user follows a link: Robolectric's WebView loads nothing, so the history is filled by hand.
        shadowOf(webView).pushEntryToHistory(start);
        webView.loadUrl("https://web.example/other");
        shadowOf(webView).pushEntryToHistory("https://web.example/other");
        // Tapping the current web tab's selected icon loads the start URL again after the page has
        // moved on.
        tabView(activity, 3, R.id.tabbar_icon_selected_image_view).performClick();
        assertEquals(start, shadowOf(webView).getLastLoadedUrl());

        // On the web tab, the back key makes the WebView go back once and onKeyDown returns false;
        // other keys also return false. On the home tab, back returns true and leaves the WebView
        // alone, so the count stays at 1.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        tab(activity, 0);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void homeTabListsArticlesPerMenuItemWithHeroPagingRefreshAndBanner() throws Exception {
        MainActivity activity = startMain("default");
        Fragment home = tab(activity, 0);
        ViewPager pager = home.getView().findViewById(R.id.viewPager);
        // Three inner pages, the first titled latest. The request log shows paging by 45: a
        // cursor=45 request follows the first page, and the tech category's list starts with an
        // empty cursor.
        assertEquals(activity.getString(R.string.View_Article_Latest), pager.getAdapter().getPageTitle(0));
        assertEquals(3, pager.getAdapter().getCount());
        waitFor(() -> paths("/api/v1/articles?limit=45&cursor=45").size() == 1);
        assertTrue(paths("/api/v1/articles").contains("/api/v1/articles?limit=45&category=tech&cursor="));

        ArticleFragment latest = (ArticleFragment) page(home.getChildFragmentManager(), 0);
        ListView list = latest.getView().findViewById(R.id.articlelistView);
        // 60 articles is more than one page of 45, so the list must hold articles from both
        // requests.
        waitFor(() -> articles(list) == 60);
        // The first entry is a type 3 cell, followed by type 0 cells and a type 1 cell at index 3.
        // Row 3 shows the article title and a meta line joining source, author and date with two
        // spaces.
        assertEquals(3, ((ArticleCell) list.getAdapter().getItem(0)).getType());
        assertEquals(0, ((ArticleCell) list.getAdapter().getItem(1)).getType());
        assertEquals(1, ((ArticleCell) list.getAdapter().getItem(3)).getType());
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Tennis final preview 5", rowText(row));
        assertEquals("Daily Example  Author C  2020/05/28", ((TextView) row.findViewById(R.id.metaTextView)).getText());
        // Checks that a banner AdView sits somewhere in the latest page's view tree.
        assertNotNull(find(latest.getView(), AdView.class));

        // Scrolling to the top lets the HeroFragment be added. Tapping its image then opens one of
        // hero section 0's links with the bookmark button hidden.
        list.setSelection(0);
        HeroFragment[] hero = new HeroFragment[1];
        waitFor(() -> (hero[0] = (HeroFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HeroFragment).findFirst().orElse(null)) != null);
        hero[0].getView().findViewById(R.id.imageView).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertTrue(ASLLocalDataManager.readAppInfo().getHero().getSections().get(0).getItems().stream()
                .anyMatch(item -> item.getLink().equals(web.getStringExtra("url"))));
        assertFalse(web.getBooleanExtra("bookmarkButtonVisibility", true));

        // After the log is cleared, a refresh asks for the first page again, with no category and
        // an empty cursor, and the list gets its type 3 first cell back.
        mServer.requests.clear();
        latest.onRefresh();
        waitFor(() -> paths("/api/v1/articles").size() >= 1);
        assertEquals("/api/v1/articles?limit=45&cursor=", paths("/api/v1/articles").get(0));
        waitFor(() -> list.getAdapter().getCount() > 1);
        assertEquals(3, ((ArticleCell) list.getAdapter().getItem(0)).getType());

        // the pager detaches and reattaches a page: its view is built again from the same fragment
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        // The rebuilt inner pager still has all three pages.
        assertEquals(3, ((ViewPager) home.getView().findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void emptyAndFailingListsShowTheirMessages() throws Exception {
        MainActivity activity = startMain("default");
        Fragment search = tab(activity, 1);
        EditText field = search.getView().findViewById(R.id.searchEditText);
        // An empty search sends no free_word request.
        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> true);
        assertTrue(paths("/api/v1/articles?limit=45&free_word").isEmpty());

        // a new search while the previous one is still loading
        field.setText("robot");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The second search starts before the first has finished loading.
        field.setText("nothing-matches");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView message = search.getView().findViewById(R.id.messageTextView);
        // The message ends as the no-data text.
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.View_Articles_NoData), message.getText());

        // With the server stopped, the same search ends in the error message.
        mServer.stop();
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> message.getText().equals(activity.getString(R.string.View_Articles_Error)));
    }

    @Test
    public void searchListsArticlesMatchingEveryWordAndTapOpensArticle() throws Exception {
        MainActivity activity = startMain("default");
        Fragment search = tab(activity, 1);
        EditText field = search.getView().findViewById(R.id.searchEditText);
        field.setText("robot\u3000learns");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.getView().findViewById(R.id.articlelistView);
        waitFor(() -> list.getAdapter().getCount() > 1);
        assertEquals("/api/v1/articles?limit=45&free_word=robot&free_word=learns&cursor=", paths("/api/v1/articles?limit=45&free_word").get(0));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Robot learns a new task 4", rowText(row));

        // Tapping a search row opens WebActivity with the article's title, URL, key, a thumbnail
        // on the stub host, and the bookmark button shown. It also logs view_item as the first
        // FirebaseAnalytics line.
        row.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Robot learns a new task 4", web.getStringExtra("title"));
        assertEquals("https://news.example/articles/4", web.getStringExtra("url"));
        assertEquals("a4", web.getStringExtra("articleKey"));
        assertEquals(mServer.host() + "/images/thumb4.png", web.getStringExtra("thumbnail"));
        assertTrue(web.getBooleanExtra("bookmarkButtonVisibility", false));
        assertEquals("logEvent view_item", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }

    @Test
    public void linkTabListsEveryLinkItemAndOpensIt() throws Exception {
        MainActivity activity = startMain("default");
        ListView list = tab(activity, 2).getView().findViewById(R.id.linkListView);
        // The link menu has three entries, and entry 1 opens the URL of section 0's item 1.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ASLLocalDataManager.readAppInfo().getMenu().getLink().getSections().get(0).getItems().get(1).getUrl(), web.getStringExtra("url"));

        // the link menu is gone from the stored app info when the screen is rebuilt
        JsonObject appInfo = JsonParser.parseString(appInfoJson("default")).getAsJsonObject();
        // Without the menu section, recreating the activity drops the link tab, so the bar goes
        // from five tabs to four.
        appInfo.remove("menu");
        ASLLocalDataManager.saveAppInfo(appInfo.toString());
        mController.recreate();
        assertEquals(4, ((TabLayout) mController.get().findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void portalShowsFlowAndStockInLayoutOrderWithSizesAndLinks() throws Exception {
        MainActivity activity = startMain("portal_shopify");
        View portal = tab(activity, 0).getView();
        ListView flow = portal.findViewById(R.id.PortalFlowListView);
        ListView stock = portal.findViewById(R.id.PortalStockListView);
        ViewGroup parent = (ViewGroup) flow.getParent();
        // The portal_shopify data set puts flow before stock, with a white flow layout and a
        // 0xFFEEEEEE stock list of two rows.
        assertTrue(parent.indexOfChild(flow) < parent.indexOfChild(stock));
        assertEquals(0xFFFFFFFF, ((ColorDrawable) portal.findViewById(R.id.PortaFlowlLinearLayout).getBackground()).getColor());
        assertEquals(0xFFEEEEEE, ((ColorDrawable) stock.getBackground()).getColor());
        assertEquals(2, stock.getAdapter().getCount());

        LinearLayout row = (LinearLayout) stock.getAdapter().getView(1, null, stock);
        JsonObject rowData = JsonParser.parseString(appInfoJson("portal_shopify"))
                .getAsJsonObject().getAsJsonObject("portal").getAsJsonObject("stock").getAsJsonArray("rows").get(1).getAsJsonObject();
        JsonArray items = rowData.getAsJsonArray("items");
        // Row 1 holds one child per item. The JSON item_width and item_height are used as raw
        // layout sizes, while the left margin is 2 scaled by density and rounded: 2 at density
        // 1.0, 3 at 1.5.
        assertEquals(items.size(), row.getChildCount());
        LinearLayout.LayoutParams second = (LinearLayout.LayoutParams) row.getChildAt(1).getLayoutParams();
        assertEquals(rowData.get("item_width").getAsInt(), second.width);
        assertEquals(rowData.get("item_height").getAsInt(), second.height);
        assertEquals(Math.round(2 * activity.getResources().getDisplayMetrics().density), second.leftMargin);
        // Tapping the second item's image opens that item's link.
        row.getChildAt(1).findViewById(R.id.imageView).performClick();
        assertEquals(items.get(1).getAsJsonObject().get("link").getAsString(), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // Each round changes only the quoted layout value. Stock comes first only for layouts
        // starting with "stock"; flow is shown with an adapter unless the layout is "stock"; stock
        // is shown unless it is "flow". So stockflow shows both with stock first, while stock and
        // flow each show just that list.
        for (String layout : new String[] {"stockflow", "stock", "flow"}) {
            ASLLocalDataManager.saveAppInfo(appInfoJson("portal_shopify").replace("\"flowstock\"", "\"" + layout + "\""));
            // A new MainActivity is built each round so that its portal page is made from the
            // changed app info.
            View view = tab(Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get(), 0).getView();
            flow = view.findViewById(R.id.PortalFlowListView);
            stock = view.findViewById(R.id.PortalStockListView);
            parent = (ViewGroup) flow.getParent();
            assertEquals(layout, layout.startsWith("stock"), parent.indexOfChild(stock) < parent.indexOfChild(flow));
            assertEquals(layout, !layout.equals("stock"), flow.getVisibility() == View.VISIBLE && flow.getAdapter() != null);
            assertEquals(layout, !layout.equals("flow"), stock.getVisibility() == View.VISIBLE && stock.getAdapter() != null);
        }
    }

    /**
     * Searches depth-first starting from the root itself and returns the first match, or null.
     * Unlike AppStart's search, it also looks inside ListViews and hidden groups.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
