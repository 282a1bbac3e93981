/*
 * Checks what the app reports to analytics by reading Robolectric's ShadowLog, where Firebase
 * events, the FirebaseMessaging topic, Adjust tokens and KARTE calls each appear as log lines
 * under their own tag. events() folds the FirebaseAnalytics lines back into one "name{key=value,
 * ...}" string per event, so a test can compare the whole ordered list at once. The tests start
 * the stub server, mostly store app info and the instance uid "UID", and then drive real screens
 * before comparing: a finished web page, list taps, the hero image and settings rows.
 */
package it.teltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.realm.ASLBookmark;
import it.teltarex.common.model.realm.ASLHistory;
import it.teltarex.home.HeroFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends AppTestSupport {

    /** The events the Firebase stand-in logged, each as its name and sorted parameters. */
    static List<String> events() {
        // A line starting "logEvent " opens a new event, and every other line becomes a parameter
        // of the latest one. So the first FirebaseAnalytics line must be a logEvent line, or
        // params.get(-1) throws. The TreeMap sorts the keys, so the order in which the app logged
        // them does not matter.
        List<String> names = new ArrayList<>();
        List<Map<String, String>> params = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("logEvent ")) {
                // 9 is the length of "logEvent ", so only the event name is kept.
                names.add(item.msg.substring(9));
                params.add(new TreeMap<>());
            } else {
                // Drops the first two characters of a parameter line and splits at the first " =
                // ". For example, "  item_id = a1" gives item_id → a1, and the limit of 2 keeps
                // any later " = " inside the value.
                String[] kv = item.msg.substring(2).split(" = ", 2);
                params.get(params.size() - 1).put(kv[0], kv[1]);
            }
        }
        // Appends each sorted map's toString, so "view_item" and {item_id=a1} become
        // "view_item{item_id=a1}". An event with no parameters ends in "{}".
        for (int i = 0; i < names.size(); i++) names.set(i, names.get(i) + params.get(i));
        return names;
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been logged yet.
     */
    public static String lastEvent() {
        List<String> events = events();
        return events.get(events.size() - 1);
    }

    private static List<String> logs(String tag) {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) logs.add(item.msg);
        return logs;
    }

    @Test
    public void launchSubscribesToAllTopic() throws Exception {
        // assertEquals on the whole list means any extra FirebaseMessaging line fails the test,
        // not only a missing subscribe.
        startServer("default");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(List.of("subscribeToTopic /topics/all"), logs("FirebaseMessaging"));
    }

    @Test
    public void finishedPagesSendTheirConversions() throws Exception {
        startServer("default");
        storeAppInfo("default");
        ASLLocalDataManager.saveInstanceUid("UID");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("title", "").putExtra("url", "https://shop.example/");
        WebView view = Robolectric.buildActivity(WebActivity.class, intent).setup().get().findViewById(R.id.webView);
        for (String url : new String[]{"https://shop.example/signup/step1", "https://web.example/buy/thanks/",
                "https://shop.example/order/9/complete", "https://shop.example/order/9", "https://campaign.example/entry/42?ref=x",
                "https://campaign.example/entry/42/x", "https://news.example/articles/1"}) {
            // Calls the WebViewClient directly, since nothing is actually loaded.
            shadowOf(view).getWebViewClient().onPageFinished(view, url);
        }
        // the web tab's pages too
        WebView tab = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.webView);
        // This call yields the fifth expected event, so the web tab reports with cv_screen=webview
        // just as WebActivity does.
        shadowOf(tab).getWebViewClient().onPageFinished(tab, "https://web.example/thanks");

        String cv = "{cv_screen=webview, cv_url=";
        assertEquals(List.of("teltarex_cv_signup" + cv + "shop.example/signup/step1, instance_uid=UID}",
                "teltarex_cv_purchase" + cv + "web.example/buy/thanks, instance_uid=UID}",
                "teltarex_cv_order" + cv + "shop.example/order/9/complete, instance_uid=UID}",
                "teltarex_cv_entry" + cv + "campaign.example/entry/42, instance_uid=UID}",
                "teltarex_cv_purchase" + cv + "web.example/thanks, instance_uid=UID}"), events());
        String token = "trackEvent token = adj00";
        // One Adjust trackEvent per conversion, in the same order, with the token set by
        // conversion kind: signup 1, purchase 2, order 3, entry 4. Both purchases therefore send
        // 2.
        assertEquals(List.of(token + 1, token + 2, token + 3, token + 4, token + 2), logs("Adjust"));
        // the shipped karte_app_key is "", so KARTE hears nothing
        assertTrue(logs("KARTE").isEmpty());
    }

    /** A shopify product's view_item is checked in ShopifyTabTest.tapOpensProductToBookmark. */
    @Test
    public void openedItemsLogViewItem() throws Exception {
        startServer("default");
        storeAppInfo("default");
        ASLLocalDataManager.saveInstanceUid("UID");
        // Stored as WebActivity stores them: both keys set, the unused one "".
        ASLBookmark bookmark = ASLBookmark.bookmarkWithArticle("a2", "Saved", null);
        bookmark.setProductId("");
        bookmark.addObject();
        ASLHistory history = new ASLHistory();
        history.setArticleKey("");
        history.setProductId("P1");
        history.setTitle("Cap");
        history.setLink("https://shop.example/products/cap");
        history.addObject();
        // Home is tab 0, and its first inner page holds the article list. The wait for more than
        // two entries makes sure row 1 exists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = page(main.getSupportFragmentManager(), 0);
        ListView articles = page(home.getChildFragmentManager(), 0).getView().findViewById(R.id.articlelistView);
        waitFor(() -> articles.getAdapter().getCount() > 2);
        // Scrolling to the top and running the looper once lays out the rows, so getChildAt(1) and
        // the HeroFragment are there to tap.
        articles.setSelection(0);
        waitFor(() -> true);

        // The five taps make the five expected events in order: an article row, the hero image,
        // link 0, then settings rows 1 and 3, whose events carry the stored bookmark and history
        // entries.
        articles.getChildAt(1).findViewById(R.id.leftItem).performClick();
        main.getSupportFragmentManager().getFragments().stream().filter(page -> page instanceof HeroFragment)
                .findFirst().get().getView().findViewById(R.id.imageView).performClick();
        ((ListView) main.findViewById(R.id.linkListView)).performItemClick(null, 0, 0);
        ListView settings = main.findViewById(R.id.settingsListView);
        settings.performItemClick(null, 1, 1);
        settings.performItemClick(null, 3, 3);

        String common = "instance_uid=UID, ";
        String view = "view_item{";
        // Each expected string is a sorted map, so content_type comes before instance_uid, which
        // comes before item_category. The last two events get their content_type from whichever
        // key is non-empty: article for the bookmark's a2, shopify_product for the history's P1.
        // Neither has start_date or url.
        assertEquals(List.of(
                view + common + "item_category=最新, item_id=a1, item_name=Smartphone review 1, medium=android_app, start_date=2020-05-30, url=https://news.example/articles/1}",
                view + common + "item_category=screen_article_heroheader, item_id=, item_name=, medium=android_app, start_date=, url=}",
                view + common + "item_category=screen_link, item_id=, item_name=Official site, medium=android_app, start_date=, url=}",
                view + "content_type=article, " + common + "item_category=screen_bookmark, item_id=a2, item_name=Saved, medium=android_app}",
                view + "content_type=shopify_product, " + common + "item_category=screen_history, item_id=P1, item_name=Cap, medium=android_app}"), events());
    }
}
