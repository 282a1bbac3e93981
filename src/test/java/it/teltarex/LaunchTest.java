/*
 * Tests SplashActivity's launch decisions against the stub server. It covers registering a new
 * instance, fetching app_info with signed headers, routing maintenance to a stored URL or a
 * screen, falling back to stored app info or an alert, and passing push and deep-link URLs on to
 * MainActivity. launch() builds the splash and returns the intent it starts, failing after ten
 * seconds; alertAfterLaunch() returns the message of a newly shown alert. Stored values in
 * ASLLocalDataManager and the server's request log carry over between launches within a test, so
 * tests seed or clear them before each next launch.
 */
package it.teltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import it.teltarex.common.manager.ASLAPIManager;
import it.teltarex.common.manager.ASLLocalDataManager;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubApiServer.RecordedRequest;

public class LaunchTest extends AppTestSupport {

    /**
     * Gives each test a fresh folder for hand-written stub data.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Intent launch(Intent intent) {
        return nextStarted(Robolectric.buildActivity(SplashActivity.class, intent).setup().get());
    }

    private String alertAfterLaunch() {
        // Remembering the previous alert makes the wait pass only on a dialog shown by this
        // launch, so one test can check several alerts in a row.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void firstLaunchRegistersFetchesAppInfoAndOpensMain() throws Exception {
        startServer("default");
        // With no stored uid, the splash stores a new uid and registers it with a PUT carrying it
        // in the body. It then GETs app_info, in that order.
        Intent main = launch(null);

        String uid = ASLLocalDataManager.readInstanceUid();
        assertEquals(1, mServer.registeredInstances().size());
        assertEquals(uid, mServer.registeredInstances().get(0));
        RecordedRequest put = mServer.requests.get(0);
        assertEquals("PUT /api/v1/instances/" + uid, put.method() + " " + put.path());
        assertTrue(put.body().contains("instance_uid=" + uid));
        assertEquals("GET /api/v1/app_info", mServer.requests.get(1).method() + " " + mServer.requests.get(1).path());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // Now that the uid is stored, the second launch skips registration: it sends one request,
        // app_info, with the uid in its header.
        mServer.requests.clear();
        assertEquals(MainActivity.class.getName(), launch(null).getComponent().getClassName());
        assertEquals(1, mServer.requests.size());
        assertEquals("/api/v1/app_info", mServer.requests.get(0).path());
        assertEquals(uid, mServer.requests.get(0).header("X-Teltarex-Instance-UID"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The default data set yields five tabs.
        assertEquals(5, ((com.google.android.material.tabs.TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void requestsCarrySignedHeaders() throws Exception {
        startServer("default");
        launch(null);
        // Request 1 is the first launch's app_info GET.
        RecordedRequest get = mServer.requests.get(1);
        assertEquals("phone", get.header("X-Teltarex-Machine-Type"));
        assertEquals("android", get.header("X-Teltarex-Device-Type"));
        assertEquals(ASLLocalDataManager.readAppSession(), get.header("X-Teltarex-App-Session"));

        // The signature is the HMAC-SHA256 of METHOD\nhost\npath\n and the sorted, lowercased headers.
        Map<String, String> signed = new TreeMap<>();
        signed.put("SignatureMethod", "HmacSHA256");
        signed.put("SignatureVersion", "2");
        // Header names are lowercased, and only the x-teltarex- ones are signed, excluding the
        // signature itself. The TreeMap sorts the entries, and the two fixed ones come first
        // because uppercase letters sort before lowercase, giving
        // "SignatureMethod=HmacSHA256&SignatureVersion=2&x-teltarex-…".
        for (Map.Entry<String, String> header : get.headers().entrySet()) {
            String name = header.getKey().toLowerCase();
            if (name.startsWith("x-teltarex-") && !name.equals("x-teltarex-signature")) signed.put(name, header.getValue());
        }
        StringBuilder text = new StringBuilder("GET\n127.0.0.1\n/api/v1/app_info\n");
        signed.forEach((name, value) -> text.append(name).append('=').append(value).append('&'));
        // Drops the trailing '&' after the last pair.
        text.setLength(text.length() - 1);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("YOUR_AUTH_KEY".getBytes(), "HmacSHA256"));
        // The two fixed entries plus eleven signed headers.
        assertEquals(13, signed.size());
        assertEquals(Base64.encodeToString(mac.doFinal(text.toString().getBytes("UTF-8")), Base64.NO_WRAP),
                get.header("X-Teltarex-Signature"));

        // The large qualifier makes commonHeaderParams report tablet. It is called directly
        // because no new request is made.
        RuntimeEnvironment.setQualifiers("large");
        assertEquals("tablet", ASLAPIManager.commonHeaderParams(new URL(mServer.baseUrl()), "GET",
                RuntimeEnvironment.getApplication().getResources()).get("X-Teltarex-Machine-Type"));
    }

    @Test
    public void maintenanceOpensStoredMaintenanceUrlElseMaintenanceScreen() throws Exception {
        startServer("maintenance");
        ASLLocalDataManager.saveInstanceUid("UID");
        // The maintenance data set with no stored app info leads to MaintenanceActivity. Once app
        // info is stored, the next launch opens WebActivity on the stored maintenance URL instead.
        assertEquals(MaintenanceActivity.class.getName(), launch(null).getComponent().getClassName());

        storeAppInfo("default");
        Intent web = launch(null);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ASLLocalDataManager.readAppInfo().getPages().getMaintenanceUrl(), web.getStringExtra("url"));
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // This WebActivity shows the logo in place of a toolbar title.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logoImageView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbarTitle).getVisibility());
    }

    @Test
    public void failuresFallBackToStoredAppInfoElseAlert() throws Exception {
        File data = mFolder.newFolder();
        // An app_info body holding only a code ends the launch in one alert message. Writing 500
        // into app_info.status afterwards changes the alert to a second message.
        Files.write(data.toPath().resolve("app_info.json"), "{\"code\": \"app_version_error\"}".getBytes());
        startServer(data.toPath());
        ASLLocalDataManager.saveInstanceUid("UID");
        assertEquals("アプリ情報の取得に失敗しました。ネットワーク状況を確認して下さい。", alertAfterLaunch());

        Files.write(data.toPath().resolve("app_info.status"), "500".getBytes());
        assertEquals("通信エラーが発生しました。ネットワーク状況を確認して下さい。", alertAfterLaunch());

        // With app info stored, the same failing server no longer stops the launch, and
        // MainActivity opens.
        storeAppInfo("default");
        assertEquals(MainActivity.class.getName(), launch(null).getComponent().getClassName());

        // With the server down and an empty uid, the launch alerts and the stored uid stays empty.
        mServer.stop();
        ASLLocalDataManager.saveInstanceUid("");
        assertEquals("通信エラーが発生しました。ネットワーク状況を確認して下さい。", alertAfterLaunch());
        assertEquals("", ASLLocalDataManager.readInstanceUid());
    }

    @Test
    public void pushUrlAndDeepLinkOpenTheUrlOverTheTabs() throws Exception {
        startServer("default");
        ASLLocalDataManager.saveInstanceUid("UID");
        // A url extra on the launch reaches MainActivity, which starts WebActivity with it while
        // still building its own tab bar.
        Intent main = launch(new Intent().putExtra("url", "https://news.example/push"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity activity = controller.get();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/push", web.getStringExtra("url"));
        assertNotNull(activity.findViewById(R.id.tabLayout));
        // Recreating the activity must not open the URL a second time.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("teltarex://open?url=https%3A%2F%2Fnews.example%2Fdeep"));
        assertEquals(SplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(deepLink, 0).activityInfo.name);
        assertEquals("https://news.example/deep", launch(deepLink).getStringExtra("url"));
    }
}
