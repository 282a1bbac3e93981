package it.teltarex;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Shown when app_info says the service is under maintenance and gives no maintenance page.
 */
public class MaintenanceActivity extends Activity {
    private static final String TAG = "_MaintenanceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_maintenance);
    }
}
