package it.teltarex;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An OkHttp callback whose onSuccess and onError run on the main thread. The body is read on the
 * calling thread; a response that is not 2xx is an error.
 */
public abstract class MainThreadCallback implements Callback {
    private static final String TAG = "_MainThreadCallback";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(String body);

    public abstract void onError(Exception e);

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d(TAG, "onFailure " + e);
        postError(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        final String body;
        try {
            if (!response.isSuccessful()) {
                Log.d(TAG, "onResponse code = " + response.code());
                postError(new IOException("Unexpected code " + response.code()));
                return;
            }
            ResponseBody responseBody = response.body();
            body = (responseBody != null) ? responseBody.string() : "";
        } catch (IOException e) {
            Log.d(TAG, "onResponse " + e);
            postError(e);
            return;
        } finally {
            response.close();
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(body);
            }
        });
    }

    private void postError(final IOException e) {
        // The callers log e.getMessage(), and Log refuses a null message, so one is always given.
        final Exception error = (e.getMessage() != null) ? e : new IOException(e.toString(), e);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(error);
            }
        });
    }
}
