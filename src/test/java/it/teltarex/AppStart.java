/*
 * Follows the app's own launch chain in Robolectric. start() builds SplashActivity, then keeps
 * building whatever activity the current one starts until one starts nothing. If the chain ends on
 * MainActivity, it switches to the requested tab and waits for the network to go quiet. Printing
 * then walks the view tree breadth-first with all(), skipping the insides of hidden groups and
 * ListViews. It writes tab titles, the pager's page and inner pages, the web view's URL, list rows
 * from their adapters, and visible texts.
 */
package it.teltarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: launches SplashActivity against the stub API server the way the device would, carries
 * each activity that the app starts on to the next, and prints what the user then sees. Not part of
 * the unit test run; the README's start command runs it (-Ddata=folder, -Dtab=index).
 */
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        // A relative data path resolves against the working directory, as the default path does.
        startServer(Paths.get(System.getProperty("data", "stubs/data/default")));
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        while ((next = nextStartedActivity(activity)) != null) {
            // The next activity class is loaded by name from the intent's component and built with
            // that same intent, so extras such as url reach it.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        if (activity instanceof MainActivity) {
            ViewPager pager = activity.findViewById(R.id.viewPager);
            // Integer.getInteger reads the tab system property; if it is unset or not a number,
            // this gives 0, the first tab.
            pager.setCurrentItem(Integer.getInteger("tab", 0));
            waitFor(() -> true);
            waitForNetwork();
        }
        print(activity);
    }

    private Intent nextStartedActivity(Activity activity) {
        // Polls for up to ten seconds, running the looper each round, and returns null when the
        // time runs out.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            waitFor(() -> true);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only the splash screen goes on by itself; it stops at an alert.
            if (next != null || !(activity instanceof SplashActivity) || ShadowAlertDialog.getLatestAlertDialog() != null) return next;
        }
        return null;
    }

    private void waitForNetwork() throws InterruptedException {
        // Starting from -1 forces at least one round. Each round sleeps 500 ms and runs the
        // looper, and the loop stops once a round adds no request. For example, counts of 3, 5, 5
        // stop after the third check.
        int before = -1;
        while (before != mServer.requests.size()) {
            before = mServer.requests.size();
            Thread.sleep(500);
            waitFor(() -> true);
        }
    }

    private void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName());
        if (activity instanceof MainActivity) {
            TabLayout tabs = activity.findViewById(R.id.tabLayout);
            ViewPager pager = activity.findViewById(R.id.viewPager);
            // "[*]" marks the tab whose page the pager currently shows.
            for (int i = 0; i < tabs.getTabCount(); i++) {
                TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.titleTextView);
                System.out.println((i == pager.getCurrentItem() ? "[*] " : "[ ] ") + title.getText());
            }
            print(((FragmentActivity) activity).getSupportFragmentManager(), pager);
        } else {
            printRows(activity.getWindow().getDecorView(), "");
        }
        // This prints the latest alert of the whole run, even one shown by an earlier activity in
        // the chain.
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            System.out.println("alert: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }

    /** The page that the pager shows. */
    private void print(FragmentManager manager, ViewPager pager) {
        // Recursive. A page holding its own ViewPager lists every inner page title, then prints
        // that pager's current page through the fragment's child manager. Any other page prints
        // its rows.
        Fragment page = page(manager, pager.getCurrentItem());
        System.out.println("--- " + page.getClass().getSimpleName() + " (" + pager.getAdapter().getPageTitle(pager.getCurrentItem()) + ")");
        ViewPager inner = find(page.getView(), ViewPager.class);
        if (inner != null && inner.getAdapter() != null) {
            for (int i = 0; i < inner.getAdapter().getCount(); i++) System.out.println("  page: " + inner.getAdapter().getPageTitle(i));
            print(page.getChildFragmentManager(), inner);
        } else {
            printRows(page.getView(), "  ");
        }
    }

    private void printRows(View root, String indent) {
        // Only the first WebView found in breadth-first order is reported, by the URL last loaded
        // into it.
        WebView webView = find(root, WebView.class);
        if (webView != null) System.out.println(indent + "web: " + shadowOf(webView).getLastLoadedUrl());
        for (View view : all(root)) {
            // Hidden lists and lists without an adapter are skipped. Rows come from the adapter
            // with a null convertView, so every position is built afresh and printed, including
            // rows that are off screen.
            if (view instanceof ListView && view.getVisibility() == View.VISIBLE && ((ListView) view).getAdapter() != null) {
                ListView list = (ListView) view;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    String row = describe(list.getAdapter().getView(i, null, list));
                    if (row.length() > 0) System.out.println(indent + "row: " + row);
                }
            } else if (view instanceof TextView && view.isShown() && !(view.getParent() instanceof ListView)) {
                // Reached only for shown TextViews not directly inside a ListView. all() does not
                // descend into lists anyway, so row text prints only through describe().
                CharSequence text = ((TextView) view).getText();
                if (text.length() > 0) System.out.println(indent + "text: " + text);
            }
        }
    }

    /** The texts a row shows, and how many images. */
    private String describe(View row) {
        // A ViewPager counts as an image too. Texts "A" and "B" with one image give "A | B [1
        // image(s)]", and a row with neither gives "", which printRows drops.
        StringBuilder texts = new StringBuilder();
        int images = 0;
        for (View view : all(row)) {
            if (view.getVisibility() != View.VISIBLE) continue;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.append(texts.length() > 0 ? " | " : "").append(((TextView) view).getText());
            if (view instanceof ImageView || view instanceof ViewPager) images++;
        }
        return images > 0 ? texts + " [" + images + " image(s)]" : texts.toString();
    }

    private static List<View> all(View root) {
        // Breadth-first: the list grows while the loop walks it. Children of ListViews are never
        // added, and children of hidden groups are added only when that group is the root. The
        // hidden views themselves still appear in the list.
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof ViewGroup && !(view instanceof ListView) && (view == root || view.getVisibility() == View.VISIBLE)) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        return views;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Returns the first match in breadth-first order, or null if there is none.
        for (View view : all(root)) if (type.isInstance(view)) return type.cast(view);
        return null;
    }
}
