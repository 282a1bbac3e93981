package it.teltarex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import com.squareup.picasso.PicassoProvider;

import it.teltarex.common.consts.ASLAPIConst;
import it.teltarex.common.manager.ASLLocalDataManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubApiServer;

/**
 * The host's part for the tests: the stub API server on 127.0.0.1 with one data folder, the API
 * settings pointed at it, Picasso's provider created, and the main looper run while the app waits
 * for the network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected StubApiServer mServer;

    protected StubApiServer startServer(Path dataDir) throws Exception {
        mServer = StubApiServer.start(dataDir);
        ASLAPIConst.kASLAPI_BaseURL = mServer.baseUrl();
        ASLAPIConst.kASLAPI_Articles_BaseURL = mServer.baseUrl();
        Robolectric.setupContentProvider(PicassoProvider.class, "it.teltarex.com.squareup.picasso");
        return mServer;
    }

    protected StubApiServer startServer(String dataSet) throws Exception {
        return startServer(Paths.get("stubs/data", dataSet));
    }

    /** The data set's app_info, its image URLs pointed at the stub server. */
    protected String appInfoJson(String dataSet) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/data", dataSet, "app_info.json")), "UTF-8").replace("{stub}", mServer.host());
    }

    /** Stores the data set's app_info as an earlier launch would have. */
    protected void storeAppInfo(String dataSet) throws Exception {
        ASLLocalDataManager.saveAppInfo(appInfoJson(dataSet));
    }

    @After
    public void stopServer() {
        if (mServer != null) mServer.stop();
    }

    /** Runs the main looper, its clock going on as on a device, until the condition holds (ten seconds at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The page at position of a pager whose id is viewPager (MainActivity's tabs, HomeFragment's
     * pages), found by the tag FragmentPagerAdapter gives it.
     */
    public static Fragment page(FragmentManager manager, int position) {
        return manager.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    /** Taps the tab in MainActivity's tab bar and returns its page. */
    public static Fragment tab(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(position).view.performClick();
        waitFor(() -> true);
        return page(activity.getSupportFragmentManager(), position);
    }

    /** Waits for the activity to start another one, and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
