/*
 * Tests MainActivity's shop tab against the stub server's "portal_shopify" data. The grid of
 * product cells is expected to follow the appearance settings in app_info, a tap opens WebActivity
 * with product extras and logs an analytics event, and a failing store request leaves the list
 * empty. shop() stores an app_info, builds MainActivity, moves the ViewPager to page 1 and waits
 * until the list has the expected number of rows. cell and text then read views from rows the
 * adapter builds anew. Each test starts the server before calling shop().
 */
package it.teltarex.shopify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import it.teltarex.AnalyticsTest;
import it.teltarex.AppTestSupport;
import it.teltarex.MainActivity;
import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.realm.ASLBookmark;

import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import stub.StubApiServer.RecordedRequest;

public class ShopifyTabTest extends AppTestSupport {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private MainActivity mMain;

    /** Opens the shop tab (index 1) with this app_info stored, and returns its list once it has that many rows. */
    private ListView shop(String appInfo, int rows) {
        // Saved before the activity is built so the tab reads this app_info.
        ASLLocalDataManager.saveAppInfo(appInfo);
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) mMain.findViewById(R.id.viewPager)).setCurrentItem(1);
        ListView list = mMain.findViewById(R.id.shopifyListView);
        waitFor(() -> list.getAdapter().getCount() == rows);
        list.setSelection(0);
        waitFor(() -> true);
        return list;
    }

    private static View cell(ListView list, int row, int id) {
        // A null convertView makes the adapter build a fresh row; the id picks one of its cells,
        // content1 to content4.
        return list.getAdapter().getView(row, null, list).findViewById(id);
    }

    private static String text(View cell, int id) {
        TextView view = cell.findViewById(id);
        // A visible view gives its text, "@" and its horizontal gravity, e.g. "Red T-shirt@3" for
        // Gravity.LEFT. INVISIBLE and GONE both give "gone".
        return view.getVisibility() == View.VISIBLE ? view.getText() + "@" + (view.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) : "gone";
    }

    private static float radius(View cell) {
        return ((CardView) cell.findViewById(R.id.cardView)).getRadius();
    }

    @Test
    public void gridFollowsAppearance() throws Exception {
        startServer("portal_shopify");
        // Three columns give three rows here. Row 2 shows only its first cell (content2 is
        // INVISIBLE), so seven products are listed.
        ListView list = shop(appInfoJson("portal_shopify"), 3);

        int left = Gravity.LEFT;
        View first = cell(list, 0, R.id.content1);
        assertEquals("Red T-shirt@" + left, text(first, R.id.titleTextView));
        assertEquals("¥2,500.00@" + left, text(first, R.id.priceTextView));
        assertEquals(25f, radius(first), 0);
        // the unpublished Gift card between them, without an online store URL, is left out
        assertEquals("Green cap@" + left, text(cell(list, 0, R.id.content2), R.id.titleTextView));
        assertEquals(View.VISIBLE, cell(list, 0, R.id.content3).getVisibility());
        // In three columns the fourth cell of a row is GONE; an unfilled place in the last row is
        // INVISIBLE instead.
        assertEquals(View.GONE, cell(list, 0, R.id.content4).getVisibility());
        View noImage = cell(list, 1, R.id.content1);
        assertEquals(View.VISIBLE, noImage.findViewById(R.id.noImageTextView).getVisibility());
        assertEquals(View.GONE, noImage.findViewById(R.id.imageView).getVisibility());
        assertEquals("¥4,800.00 - ¥6,200.00@" + left, text(cell(list, 1, R.id.content2), R.id.priceTextView));
        assertEquals(View.INVISIBLE, cell(list, 2, R.id.content2).getVisibility());

        // The first POST is the store query, expected on the GraphQL path with the storefront
        // token header.
        RecordedRequest post = mServer.requests.stream().filter(r -> r.method().equals("POST")).findFirst().get();
        assertEquals("/api/graphql.json stub-storefront-token", post.path() + " " + post.header("X-Shopify-Storefront-Access-Token"));
    }

    @Test
    public void otherAppearances() throws Exception {
        startServer("portal_shopify");
        // a circle in two columns, no title or price
        ListView list = shop(appInfoJson("portal_shopify").replace("columns\": 3", "columns\": 2").replace("\"square\"", "\"circle\"")
                .replace("show_title\": true", "show_title\": false").replace("show_price\": true", "show_price\": false"), 4);
        View cell = cell(list, 0, R.id.content2);
        // A circle's corner radius is half the card's width, within one pixel.
        assertEquals(cell.findViewById(R.id.cardView).getLayoutParams().width / 2f, radius(cell), 1);
        assertEquals("gone", text(cell, R.id.titleTextView));
        assertEquals("gone", text(cell, R.id.priceTextView));
        assertEquals(View.GONE, cell(list, 0, R.id.content3).getVisibility());

        // a square without rounded corners, centred text
        cell = cell(shop(appInfoJson("portal_shopify").replace("corner\": true", "corner\": false").replace("\"left\"", "\"center\""), 3), 0, R.id.content1);
        assertEquals(0f, radius(cell), 0);
        assertEquals("Red T-shirt@" + Gravity.CENTER_HORIZONTAL, text(cell, R.id.titleTextView));

        // no appearance block: two columns with title and price
        list = shop(appInfoJson("portal_shopify").replaceAll("(?s),\\s*\"appearance\".*\\}\\s*\\}", "}"), 4);
        assertEquals(View.VISIBLE, cell(list, 3, R.id.content1).getVisibility());
        assertEquals(View.GONE, cell(list, 0, R.id.content3).getVisibility());
        assertTrue(text(cell(list, 0, R.id.content2), R.id.priceTextView).startsWith("¥1,800.00"));
    }

    @Test
    public void tapOpensProductToBookmark() throws Exception {
        startServer("portal_shopify");
        // The saved uid is expected to appear as instance_uid in the view_item event.
        ASLLocalDataManager.saveInstanceUid("UID");
        ListView list = shop(appInfoJson("portal_shopify"), 3);
        // getChildAt reads the row the list laid out; its second cell is Green cap, the second
        // listed product.
        list.getChildAt(0).findViewById(R.id.content2).performClick();

        Intent intent = nextStarted(mMain);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        String id = "gid://shopify/Product/1002";
        // The extras are joined with spaces so one assertion checks them all; the thumbnail URL is
        // built from the stub server's host.
        assertEquals(id + " Green cap " + mServer.host() + "/images/product2.png https://shop.example/products/green-cap true",
                intent.getStringExtra("productId") + " " + intent.getStringExtra("title") + " " + intent.getStringExtra("thumbnail")
                + " " + intent.getStringExtra("url") + " " + intent.getBooleanExtra("bookmarkButtonVisibility", false));
        assertEquals("view_item{content_type=shopify_product, instance_uid=UID, item_category=shopify_product, item_id=" + id
                + ", item_list_name=shopify_tab, item_name=Green cap, medium=android_app, price=1800.0}", AnalyticsTest.lastEvent());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        web.findViewById(R.id.normalBookmarkImageButton).performClick();
        // Bookmarking a product page stores the product id, not the URL.
        assertEquals(id, ASLBookmark.allBookmarks().get(0).getProductId());
        // the product's page opened again finds the bookmark by its id
        intent.putExtra("title", "").putExtra("url", "https://shop.example/other");
        web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, web.findViewById(R.id.selectedBookmarkImageButton).getVisibility());
    }

    @Test
    public void storeFailureLeavesTabEmpty() throws Exception {
        // The server folder holds only products.status with 500, and the store request is expected
        // to fail.
        Files.write(mFolder.getRoot().toPath().resolve("products.status"), "500".getBytes());
        startServer(mFolder.getRoot().toPath());
        // Zero rows is expected, so this first wait is met by the empty list; the log wait that
        // follows makes sure the request has failed.
        ListView list = shop(appInfoJson("portal_shopify"), 0);
        waitFor(() -> ShadowLog.getLogsForTag("_ShopifyFragment").stream().anyMatch(log -> log.msg.endsWith("failure")));
        assertEquals(0, list.getAdapter().getCount());
        // A failed store load must leave MainActivity open.
        assertTrue(!mMain.isFinishing());
    }
}
