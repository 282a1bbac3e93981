package it.teltarex.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class CameraPermission {
    private static final String TAG = "_CameraPermission";

    /**
     * True when the camera permission is granted. Otherwise it is requested with requestCode and
     * false is returned.
     */
    public static boolean checkAndRequestPermissions(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        Log.d(TAG, "request CAMERA");
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
        return false;
    }
}
