/*
 * Sends conversion events for a visited URL. The URL is reduced to host plus path, and then
 * checked against each conversion item in the locally stored app info. An item can match by
 * prefix, suffix, both, or a regular expression. Each matching item that has a cv name is reported
 * to Firebase, to Adjust, and to Karte when a Karte app key is configured. Several items can match
 * one URL, and each of them fires its own events.
 */
package it.teltarex.common.manager;

import android.util.Log;

import it.teltarex.BaseApplication;
import it.teltarex.R;
import it.teltarex.common.consts.ASLAPIConst;
import it.teltarex.common.consts.ASLTrackingConst;
import it.teltarex.common.model.api.app_info.AppInfo;
import it.teltarex.common.model.api.app_info.CvEventItem;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 1. check matching type (prefix/suffix/regex) with url
 * 2. send adjust/firebase/(karte)
 */

public class ASLConversionManager {
    private static final String TAG = "_ASLConversionManager";

    //
    // Matching
    //

    public static void sendConversionEventIfURLMatchedWithURL (String url) {
        // An empty URL stops here, before any parsing or lookup.
        if (url.length() == 0) {
            return;
        }

        String urlString = "";
        URI jURI;
        try {
            jURI = new URI(url);

            // Scheme, query and fragment are dropped. For host h and path /cart/ the compared
            // string is "h/cart" once the trailing slash is removed.
            urlString = jURI.getHost() + jURI.getPath();
            urlString = removeSlashSuffix(urlString);

            Log.d(TAG, "url :" + url);
            Log.d(TAG, "urlString :" + urlString);
        }
        catch (URISyntaxException jException) {
            // A URL that does not parse sends nothing.
            return;
        }

		//
		// teltarex cv
		//
		AppInfo appInfo = ASLLocalDataManager.readAppInfo();
		// Missing app info, cv event block or item list each end the method without sending
		// anything.
		if (appInfo == null) {
			return;
		}
		if (appInfo.getCvEvent() == null) {
			return;
		}

		List<CvEventItem> cvEventItems = appInfo.getCvEvent().getItems();
		if (cvEventItems == null) {
			return;
		}

		for (CvEventItem cvEventItem: cvEventItems) {
            Log.d(TAG, "getMatchingType :" + cvEventItem.getMatchingType());
            Log.d(TAG, "getCvName :" + cvEventItem.getCvName());
            Log.d(TAG, "getURLPrefix :" + cvEventItem.getURLPrefix());
            Log.d(TAG, "getURLSuffix :" + cvEventItem.getURLSuffix());
            Log.d(TAG, "getURLRegEx :" + cvEventItem.getURLRegEx());
            Log.d(TAG, "-----------------");

			//
			// cv name
            // if cv name is empty, skip
			//
            if (cvEventItem.getCvName() == null || cvEventItem.getCvName().length() == 0) {
                Log.d(TAG, "cv_name is empty");
                continue;
            }

            //
            // url matching
            //
            boolean isMatched = false;
            // A matching type that equals none of the four constants leaves isMatched false, so
            // that item is skipped.
            if (cvEventItem.getMatchingType().equals(ASLAPIConst.kASLAPI_Value_ConversionEvent_MatchingType_URLPrefix)) {
                Log.d(TAG, "prefix");
                isMatched = matchingByPrefixWithURL(urlString, cvEventItem.getURLPrefix());
            }
            else if (cvEventItem.getMatchingType().equals(ASLAPIConst.kASLAPI_Value_ConversionEvent_MatchingType_URLSuffix)) {
                Log.d(TAG, "suffix");
                isMatched = matchingBySuffixWithURL(urlString, cvEventItem.getURLSuffix());
            }
            else if (cvEventItem.getMatchingType().equals(ASLAPIConst.kASLAPI_Value_ConversionEvent_MatchingType_URLPrefixSuffix)) {
                Log.d(TAG, "prefix + suffix");
                boolean isPrefixMatched = matchingByPrefixWithURL(urlString, cvEventItem.getURLPrefix());
                boolean isSuffixMatched = matchingBySuffixWithURL(urlString, cvEventItem.getURLSuffix());
                // Both checks are computed against the same urlString, and both must pass.
                isMatched = (isPrefixMatched && isSuffixMatched);
            }
            else if (cvEventItem.getMatchingType().equals(ASLAPIConst.kASLAPI_Value_ConversionEvent_MatchingType_URLRegEx)) {
                Log.d(TAG, "regex");
                isMatched = matchingByRegExWithURL(urlString, cvEventItem.getURLRegEx());
            }

            //
            // check matching
            // if not matched, skip
            //
            if (!isMatched) {
                continue;
            }

            Log.d(TAG, "matched");

            //
            // firebase log event
            //
            FirebaseManager.logConversionEventWithScreen(ASLTrackingConst.kASLFIREvent_Conversion_Screen_WebView, cvEventItem.getCvName(), urlString);

            //
            // karte cv
            //
            if (!BaseApplication.getInstance().getString(R.string.karte_app_key).equals("")) {
                Map<String, Object> conversionValues = new HashMap<String, Object>();
                conversionValues.put(ASLTrackingConst.kASLKARTE_ValueName_View, ASLTrackingConst.kASLFIREvent_Conversion_Screen_WebView);
                conversionValues.put(ASLTrackingConst.kASLKARTE_ValueName_URL, urlString);

                ASLKarteManager.sendEventWithName(cvEventItem.getCvName(), conversionValues);
            }

            //
            // adjust event
            //
			ASLAdjustManager.sendEventWithToken(cvEventItem.getAdjustToken());
		}
    }

    /**
     * Removes at most one trailing slash, so "a//" becomes "a/".
     */
    public static String removeSlashSuffix(String string) {
        if (string.endsWith("/")) {
            string = string.substring(0, string.length() - 1);
        }

        return string;
    }

    //
    // Matching Prefix
    //

    public static boolean matchingByPrefixWithURL(String urlString, String prefix) {
        // An empty URL, or a null or empty prefix, never matches.
        if ((urlString.length() == 0) || (prefix == null) || (prefix.length() == 0)) {
            return false;
        }

        // remove slash
        prefix = removeSlashSuffix(prefix);

        // matching
        return urlString.startsWith(prefix);
    }

    //
    // Matching Suffix
    //

    public static boolean matchingBySuffixWithURL(String urlString, String suffix) {
        // An empty URL, or a null or empty suffix, never matches; the suffix loses one trailing
        // slash, just as urlString did.
        if ((urlString.length() == 0) || (suffix == null) ||  (suffix.length() == 0)) {
            return false;
        }

        // remove slash
        suffix = removeSlashSuffix(suffix);

        // matching
        return urlString.endsWith(suffix);
    }

    //
    // RegEx
    //

    public static boolean matchingByRegExWithURL(String url, String regex) {
        // The pattern is compiled on every call and applied to host plus path, not to the full
        // original URL.
        if ((url.length() == 0) || (regex == null) || (regex.length() == 0)) {
            return false;
        }

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        // find() accepts a match anywhere in the string, so a pattern must use ^ and $ to require
        // the whole string.
        return matcher.find();
    }
}
