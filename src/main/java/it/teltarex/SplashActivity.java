/*
 * Startup screen that captures an optional target URL, refreshes a per-launch session ID, makes
 * sure the device instance is registered, and then fetches app info to decide where to go next.
 * onCreate reads the URL from push extras or a deep link, and initData then starts the network
 * chain. A missing instance UID triggers registerInstance, whose success calls getAppInfo.
 * getAppInfo opens the main screen, a maintenance screen or an error alert, and mUrl is forwarded
 * to MainActivity.
 */
package it.teltarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import it.teltarex.common.consts.ASLAPIConst;
import it.teltarex.common.manager.ASLAPIManager;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.api.app_info.AppInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SplashActivity extends Activity {
    private static final String TAG = "_SplashActivity";

    /**
     * Target URL handed on to MainActivity; stays empty when launched normally and can become null
     * if the source lacks a url value.
     */
    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        setParameter();

        initData();

        // Runs after initData has only queued its asynchronous requests, so the topic subscription
        // does not wait on them.
        FirebaseMessaging.getInstance().subscribeToTopic(ASLAPIConst.kASLAPI_Push_Topics_All);
    }

    private void setParameter() {
        Intent intent = this.getIntent();

        Bundle bundleData = intent.getExtras();
        // Any extras bundle takes precedence and returns early, so a deep link is ignored whenever
        // extras exist; Bundle.getString yields null if the bundle has no "url" key.
        if (bundleData != null) {
            // push notification
            mUrl = bundleData.getString("url");
            Log.d(TAG, "url = " + mUrl);
            return;
        }

        // Deep Links
        Uri uri = intent.getData();
        // Only URIs whose scheme matches the app's custom scheme resource are accepted; for
        // example, an https link leaves mUrl empty.
        if (uri != null && uri.getScheme() != null && uri.getScheme().equals(getString(R.string.custom_url_scheme))) {
            mUrl = uri.getQueryParameter("url");
        }
    }

    private void initData() {
        // A fresh session ID is stored on every launch, before any network call, regardless of
        // whether registration succeeds.
        ASLLocalDataManager.saveAppSession(renewAppSession());

        String instanceUid = ASLLocalDataManager.readInstanceUid();
        // An empty stored UID means this install has not yet been registered, so registration must
        // run before app info is requested.
        if (instanceUid.length() > 0) {
            getAppInfo();
        } else {
            // The generated UID is saved only after the server accepts it, so a failed PUT leaves
            // storage empty and the next launch tries again with a new UUID.
            registerInstance(createInstanceUid());
        }
    }

    private String renewAppSession() {
        String appSession = UUID.randomUUID().toString().toUpperCase();
        Log.d(TAG, "appSession = " + appSession);
        return appSession;
    }

    private String createInstanceUid() {
        String instanceUid = UUID.randomUUID().toString().toUpperCase();
        Log.d(TAG, "new:instanceUid = " + instanceUid);
        return instanceUid;
    }

    void registerInstance(final String instanceUid) {
        URL url;
        try {
            url = new URL(ASLAPIConst.kASLAPI_BaseURL + String.format(ASLAPIConst.kASLAPI_Path_Instance, instanceUid));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }

        // The UID is sent in both the path and the form body; the two advertising-identifier
        // fields are always sent blank.
        FormBody formBody = new FormBody.Builder()
                .add(ASLAPIConst.kASLAPI_QueryParam_Instances_InstanceUID, instanceUid)
                .add(ASLAPIConst.kASLAPI_QueryParam_Instances_IDFA, "")
                .add(ASLAPIConst.kASLAPI_QueryParam_Instances_IDFV, "")
                .build();

        Request request = ASLAPIManager.makePutRequest(url, formBody, getResources());

        new OkHttpClient().newCall(request).enqueue(new MainThreadCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "[API] PUT /instances success");
                // Saved before getAppInfo so that later launches skip registration.
                ASLLocalDataManager.saveInstanceUid(instanceUid);
                getAppInfo();
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "[API] PUT /instances error");
                Log.d(TAG, e.getMessage());

                // The alert has no retry action, so the user stays on the splash screen.
                showAlert("通信エラーが発生しました。ネットワーク状況を確認して下さい。");
            }
        });
    }

    private void getAppInfo() {
        URL url;
        try {
            url = new URL(ASLAPIConst.kASLAPI_BaseURL + ASLAPIConst.kASLAPI_Path_AppInfo);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        Request request = ASLAPIManager.makeGetRequest(url, getResources());
        new OkHttpClient().newCall(request).enqueue(new MainThreadCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "[API] GET /app_info success");
                Log.d(TAG, response);

                AppInfo data;
                try {
                    data = new Gson().fromJson(response, AppInfo.class);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    e.printStackTrace();
                    showAlert("アプリ情報の取得に失敗しました。ネットワーク状況を確認して下さい。");
                    return;
                }

                // A null code means a normal response; the raw JSON is stored unchanged so it can
                // be reread offline.
                if (data.getCode() == null) {
                    // Save AppInfo
                    ASLLocalDataManager.saveAppInfo(response);
                    startMainScreen();
                } else if (data.getCode().equals("app_maintenance")) {
                    maintenance();
                } else {
                    showAlert("アプリ情報の取得に失敗しました。ネットワーク状況を確認して下さい。");
                }
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "[API] GET /app_info failure");
                Log.d(TAG, e.getMessage());
                // On a network failure, a previously cached app info lets the user continue to the
                // main screen instead of being blocked.
                if (ASLLocalDataManager.readAppInfo() != null) {
                    startMainScreen();
                } else {
                    showAlert("通信エラーが発生しました。ネットワーク状況を確認して下さい。");
                }
            }
        });
    }

    private void startMainScreen() {
        Intent intent = new Intent(getApplication(), MainActivity.class);
        intent.putExtra("url", mUrl);
        startActivity(intent);
        finish();
    }

    private void maintenance() {
        // The maintenance URL comes from the app info cached on an earlier launch, because the
        // maintenance response itself is never saved.
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();

        if (appInfo != null && appInfo.getPages() != null && appInfo.getPages().getMaintenanceUrl() != null) {
            showWebView(appInfo.getPages().getMaintenanceUrl());
        } else {
            showMaintenanceView();
        }

        // The splash is finished in both branches, so pressing back from the maintenance view does
        // not return here.
        finish();
    }

    private void showMaintenanceView() {
        Intent intent = new Intent(getApplication(), MaintenanceActivity.class);
        startActivity(intent);
        finish();
    }

    private void showWebView(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        // Opens a bare page for the maintenance URL: all article, sharing and navigation controls
        // are off and only the logo is shown.
        intent.putExtra("title", "");
        intent.putExtra("url", url);
        intent.putExtra("articleKey", "");
        intent.putExtra("productId", "");
        intent.putExtra("backButtonVisibility", false);
        intent.putExtra("shareButtonVisibility", false);
        intent.putExtra("bookmarkButtonVisibility", false);
        intent.putExtra("logoImageVisibility", true);
        startActivity(intent);
    }

    private void showAlert(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle("エラー");
        builder.setMessage(message);
        // OK only dismisses the dialog; nothing else happens and no new request is made.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        builder.create();
        builder.show();
    }
}
