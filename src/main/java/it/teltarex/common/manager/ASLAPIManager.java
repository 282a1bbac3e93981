/*
 * Builds signed OkHttp GET and PUT requests. Each builder calls commonHeaderParams, which collects
 * device, app, session and timestamp values into a sorted map. It then asks getSignature for an
 * HMAC-SHA256 over the method, host, path and those values, and stores the result in the same map.
 * The builder copies every map entry into a request header. The server therefore receives both the
 * signed values and the signature, and the two agree only if no header value is changed after
 * signing.
 */
package it.teltarex.common.manager;

import android.content.res.Resources;
import android.os.Build;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;

import it.teltarex.R;
import it.teltarex.common.consts.ASLAPIConst;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds OkHttp requests that carry a fixed set of X-Teltarex headers plus an HMAC-SHA256 signature
 * computed over those same header values.
 */
public class ASLAPIManager {
    private static final String TAG = "_ASLAPIManager";
    /**
     * HMAC key that commonHeaderParams passes to getSignature on every call, so assigning it
     * affects every request built afterwards.
     */
    private static String mAuthKey = "YOUR_AUTH_KEY";

    /**
     * Same header set as makeGetRequest; the "PUT" passed to commonHeaderParams must match the
     * real method, because the method is the first line of the signed string.
     */
    public static Request makePutRequest(URL url, RequestBody body, Resources resources) {
        Map<String, String> commonHeaderParams = commonHeaderParams(url, "PUT", resources);
        return new Request.Builder()
                .url(url.toString())
                .put(body)
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_ContentType, ASLAPIConst.kASLAPI_Value_HTTPHeader_ContentType)
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_Accept, ASLAPIConst.kASLAPI_Value_HTTPHeader_Accept)
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_Locale, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_Locale))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_AppID, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_AppID))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_AppVersion, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_AppVersion))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_AppSession, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_AppSession))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_SDKVersion, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_SDKVersion))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_OSVersion, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_OSVersion))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_Machine_Type, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_Machine_Type))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_DeviceType, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_DeviceType))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_DeviceName, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_DeviceName))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_Timestamp, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_Timestamp))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_InstanceUID, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_InstanceUID))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_Signature, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_Signature))
                .build();
    }

    /**
     * The "GET" passed here becomes part of the signed string, so it has to stay in step with the
     * .get() call below.
     */
    public static Request makeGetRequest(URL url, Resources resources) {
        Map<String, String> commonHeaderParams = commonHeaderParams(url, "GET", resources);
        return new Request.Builder()
                .url(url.toString())
                .get()
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_ContentType, ASLAPIConst.kASLAPI_Value_HTTPHeader_ContentType)
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_Accept, ASLAPIConst.kASLAPI_Value_HTTPHeader_Accept)
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_Locale, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_Locale))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_AppID, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_AppID))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_AppVersion, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_AppVersion))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_AppSession, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_AppSession))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_SDKVersion, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_SDKVersion))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_OSVersion, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_OSVersion))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_Machine_Type, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_Machine_Type))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_DeviceType, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_DeviceType))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_DeviceName, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_DeviceName))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_Timestamp, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_Timestamp))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_InstanceUID, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_InstanceUID))
                .addHeader(ASLAPIConst.kASLAPI_HTTPHeader_Signature, commonHeaderParams.get(ASLAPIConst.kASLAPI_HTTPHeader_Signature))
                .build();
    }

    /**
     * Returns the signed header map: every value is fixed before the signature is computed, and
     * the signature entry is added last.
     */
    public static Map<String, String> commonHeaderParams(URL url, String HTTPRequestMethod, Resources resources) {
        // A TreeMap keeps the keys sorted, which getSignature relies on to build the same query
        // string each time for the same values.
        Map<String, String> parameters = new TreeMap<>();

        parameters.put(ASLAPIConst.kASLAPI_HTTPHeader_Locale, Locale.getDefault().toString());
        parameters.put(ASLAPIConst.kASLAPI_HTTPHeader_AppID, "YOUR_APP_ID");
        parameters.put(ASLAPIConst.kASLAPI_HTTPHeader_AppVersion, "1.0.8");
        // Session and instance id are read from local storage on each call, so a changed session
        // shows up in the next request.
        parameters.put(ASLAPIConst.kASLAPI_HTTPHeader_AppSession, ASLLocalDataManager.readAppSession());
        parameters.put(ASLAPIConst.kASLAPI_HTTPHeader_SDKVersion, "2.18");
        parameters.put(ASLAPIConst.kASLAPI_HTTPHeader_OSVersion, Build.VERSION.RELEASE);
        // Chooses "tablet" or "phone" from a boolean resource, so the value depends on the
        // resource configuration of the running device.
        boolean isTablet = resources.getBoolean(R.bool.isTablet);
        parameters.put(ASLAPIConst.kASLAPI_HTTPHeader_Machine_Type, isTablet ? "tablet" : "phone");
        parameters.put(ASLAPIConst.kASLAPI_HTTPHeader_DeviceType, ASLAPIConst.kASLAPI_Value_HTTPHeader_DeviceType);
        parameters.put(ASLAPIConst.kASLAPI_HTTPHeader_InstanceUID, ASLLocalDataManager.readInstanceUid());
        parameters.put(ASLAPIConst.kASLAPI_HTTPHeader_DeviceName, Build.MODEL);

		// The timestamp is the current time formatted as RFC 3339 text, and it is signed together
		// with the other values.
		Time time = new Time();
		time.set(new Date().getTime());
        String strISOTimeStamp = time.format3339(false);
		parameters.put(ASLAPIConst.kASLAPI_HTTPHeader_Timestamp, strISOTimeStamp);

        // Must stay after all other puts: the signature covers only entries already in the map,
        // and it does not cover itself.
        parameters.put(ASLAPIConst.kASLAPI_HTTPHeader_Signature, ASLAPIManager.getSignature(url, HTTPRequestMethod, mAuthKey, parameters));

        return parameters;
    }

    /**
     * Signs a canonical text: method, host and path on separate lines, followed by the sorted
     * key=value pairs. The result is the Base64 HMAC-SHA256 of that text under authToken, or null
     * when the MAC cannot be set up.
     */
    public static String getSignature(URL url, String HTTPRequestMethod, String authToken, Map<String, String> parameters) {
        Map<String, String> privateParameters = new TreeMap<>();

        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            // Keys are lowercased before sorting, so two input keys that differ only in case end
            // up as one entry, and the later one in iteration order wins.
            privateParameters.put(entry.getKey().toLowerCase(), entry.getValue());

            Log.d(TAG, entry.getKey());
        }

        // These capitalized keys sort before the lowercase ones, because 'S' sorts before 'x'. The
        // string therefore starts
        // "SignatureMethod=HmacSHA256&SignatureVersion=2&x-teltarex-app-id=...".
        privateParameters.put("SignatureMethod", "HmacSHA256");
        privateParameters.put("SignatureVersion", "2");

        // Pairs are joined as key=value&key=value with values appended as they are, without
        // escaping.
        StringBuilder queryString = new StringBuilder();
        for (String key : privateParameters.keySet()) {
            String value = privateParameters.get(key);

            queryString.append(key);
            queryString.append("=");
            queryString.append(value);
            queryString.append("&");
        }
        if(queryString.length() > 0) {
            // Drops the trailing "&" left by the loop above.
            queryString.setLength(queryString.length() - 1);
        }

        String queryStringRep  = queryString.toString();

        // For method GET, host H and path /p, the signed text is
        // "GET\nH\n/p\nSignatureMethod=...". An empty path leaves an empty line before the query
        // part.
        StringBuilder stringToSign = new StringBuilder();
        stringToSign.append(HTTPRequestMethod).append("\n");
        stringToSign.append(url.getHost()).append("\n");
		if (url.getPath().length() > 0) {
		    stringToSign.append(url.getPath());
        }
        if (queryStringRep.length() > 0) {
            stringToSign.append("\n");
            stringToSign.append(queryStringRep);
        }

        Mac sha256_HMAC;
        try {
            sha256_HMAC = Mac.getInstance("HmacSHA256");
            // The key bytes come from the platform default charset, while the signed text below is
            // encoded explicitly as UTF-8.
            SecretKeySpec secret_key = new SecretKeySpec(authToken.getBytes(), sha256_HMAC.getAlgorithm());
            sha256_HMAC.init(secret_key);

            // HMAC-SHA256 yields 32 bytes, which Base64 turns into 44 characters; NO_WRAP keeps
            // line breaks out of the header value.
            return Base64.encodeToString(sha256_HMAC.doFinal(stringToSign.toString().getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException | InvalidKeyException exception) {
            exception.printStackTrace();
            Log.d(TAG, exception.getMessage());
            // Callers receive null in place of the signature, and commonHeaderParams stores it as
            // is.
            return null;
        }
    }
}
