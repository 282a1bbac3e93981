/*
 * Logs Firebase Analytics events for viewed items and for conversions. Every event starts from
 * dictionaryForParameters, which adds the stored instance id, and each public method then adds its
 * own fields. The finished Bundle is logged through the application's default FirebaseAnalytics
 * instance. View-item events share the Firebase VIEW_ITEM event, and conversion events use a name
 * built from the cv name.
 */
package it.teltarex.common.manager;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import it.teltarex.BaseApplication;
import it.teltarex.common.consts.ASLTrackingConst;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FirebaseManager {
    private static final String TAG = "_FirebaseManager";

    public static void logViewItemEventForHeroHeader() {
        // Logs a view-item event whose only non-empty value is the hero header category. Its empty
        // start date is converted to an empty string.
        logViewItemEventWithKey("", "", "", ASLTrackingConst.kASLFIREvent_ViewItem_Category_HeroHeader, "");
    }

    public static void logViewItemEventForLinkWithTitle(String title) {
        // Passes the title as the item name and sends an empty key and item id.
        logViewItemEventWithKey("", "", title, ASLTrackingConst.kASLFIREvent_ViewItem_Category_Link, "");
    }

    //
    // view item
    //

    public static void logViewItemEventWithKey(String key, String itemID, String itemName, String itemCategory, String startDate) {
        FirebaseAnalytics defaultFirebaseAnalytics = BaseApplication.getInstance().getDefaultFirebaseAnalytics();
        Bundle parameters = dictionaryForParameters();
        parameters.putString(FirebaseAnalytics.Param.MEDIUM, ASLTrackingConst.kASLFIREvent_Medium);
        parameters.putString(FirebaseAnalytics.Param.ITEM_ID, itemID);
        parameters.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        parameters.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
        startDate = dateStringForFirebaseEventLogWithRFC3339String(startDate);
        parameters.putString(FirebaseAnalytics.Param.START_DATE, startDate);
        parameters.putString(ASLTrackingConst.kASLFIREvent_URL, key);
        defaultFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, parameters);
    }

    /**
     * Converts RFC 3339 text with milliseconds into yyyy-MM-dd, formatted in the default time
     * zone. The date shown can therefore differ from the one written in the input. Text that fails
     * to parse, including an empty string, gives an empty string.
     */
    public static String dateStringForFirebaseEventLogWithRFC3339String(String startDateString) {
        String result = "";

        try {
            // A new SimpleDateFormat is created on each call, so nothing is shared between
            // threads.
            Date startDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSSZ").parse(startDateString);
            result = new SimpleDateFormat("yyyy-MM-dd").format(startDate);
        } catch (ParseException ignored) {}

        return result;
    }

    public static void logViewItemEventForBookmarkWithArticleKey(String articleKey, String productID, String title) {
        FirebaseAnalytics defaultFirebaseAnalytics = BaseApplication.getInstance().getDefaultFirebaseAnalytics();
        Bundle parameters = dictionaryForParameters();
        parameters.putString(FirebaseAnalytics.Param.MEDIUM, ASLTrackingConst.kASLFIREvent_Medium);
        // A non-empty product id marks the item as a Shopify product and becomes its id; otherwise
        // the article key is used as the id, with the article content type.
        if (productID.length() > 0) {
            parameters.putString(FirebaseAnalytics.Param.CONTENT_TYPE, ASLTrackingConst.kASLFIREvent_ContentType_ShopifyProduct);
            parameters.putString(FirebaseAnalytics.Param.ITEM_ID, productID);
        } else {
            parameters.putString(FirebaseAnalytics.Param.CONTENT_TYPE, ASLTrackingConst.kASLFIREvent_ContentType_Article);
            parameters.putString(FirebaseAnalytics.Param.ITEM_ID, articleKey);
        }
        parameters.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
        parameters.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, ASLTrackingConst.kASLFIREvent_ViewItem_Category_Bookmark);

        defaultFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, parameters);
    }

    /**
     * Same content-type and id choice as the bookmark event; only the history category differs.
     */
    public static void logViewItemEventForHistoryWithArticleKey(String articleKey, String productID, String title) {
        FirebaseAnalytics defaultFirebaseAnalytics = BaseApplication.getInstance().getDefaultFirebaseAnalytics();
        Bundle parameters = dictionaryForParameters();
        parameters.putString(FirebaseAnalytics.Param.MEDIUM, ASLTrackingConst.kASLFIREvent_Medium);
        if (productID.length() > 0) {
            parameters.putString(FirebaseAnalytics.Param.CONTENT_TYPE, ASLTrackingConst.kASLFIREvent_ContentType_ShopifyProduct);
            parameters.putString(FirebaseAnalytics.Param.ITEM_ID, productID);
        } else {
            parameters.putString(FirebaseAnalytics.Param.CONTENT_TYPE, ASLTrackingConst.kASLFIREvent_ContentType_Article);
            parameters.putString(FirebaseAnalytics.Param.ITEM_ID, articleKey);
        }
        parameters.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
        parameters.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, ASLTrackingConst.kASLFIREvent_ViewItem_Category_History);

        defaultFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, parameters);
    }

    /**
     * The price is logged as a string parameter, and the list name uses the literal key
     * "item_list_name".
     */
    public static void logViewItemEventForShopifyProductWithListName(String listName, String productID, String productName, String price) {
        FirebaseAnalytics defaultFirebaseAnalytics = BaseApplication.getInstance().getDefaultFirebaseAnalytics();
        Bundle parameters = dictionaryForParameters();
        parameters.putString(FirebaseAnalytics.Param.MEDIUM, ASLTrackingConst.kASLFIREvent_Medium);
        parameters.putString(FirebaseAnalytics.Param.CONTENT_TYPE, ASLTrackingConst.kASLFIREvent_ContentType_ShopifyProduct);
        parameters.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, ASLTrackingConst.kASLFIREvent_ItemCategory_ShopifyProduct);
        parameters.putString("item_list_name", listName);
        parameters.putString(FirebaseAnalytics.Param.ITEM_ID, productID);
        parameters.putString(FirebaseAnalytics.Param.ITEM_NAME, productName);
        parameters.putString(FirebaseAnalytics.Param.PRICE, price);

        defaultFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, parameters);
    }

    //
    // conversion
    //

    public static void logConversionEventWithScreen(String screenName, String conversionName, String url) {
        // The event name is the prefix plus the cv name; for example, cv name "signup" gives
        // "teltarex_cv_signup". Whatever characters the cv name contains end up in the event name.
        String action = String.format("%s%s", ASLTrackingConst.kASLFIREvent_Conversion, conversionName);
        FirebaseAnalytics defaultFirebaseAnalytics = BaseApplication.getInstance().getDefaultFirebaseAnalytics();
        // The bundle already holds the screen name and URL, and the next line writes the screen
        // name again under the same key.
        Bundle parameters = dictionaryForConversionWithScreen(screenName, url);
        parameters.putString(ASLTrackingConst.kASLFIREvent_Conversion_Screen, screenName);
        defaultFirebaseAnalytics.logEvent(action, parameters);
    }

    /**
     * Adds the screen name and URL on top of the instance id bundle.
     */
    public static Bundle dictionaryForConversionWithScreen(String screenName, String url) {
        Bundle parameters = dictionaryForParameters();
        parameters.putString(ASLTrackingConst.kASLFIREvent_Conversion_Screen, screenName);
        parameters.putString(ASLTrackingConst.kASLFIREvent_Conversion_URL, url);

        return parameters;
    }

    //
    // utility
    //

    public static Bundle dictionaryForParameters() {
        // The instance id is read from local storage on each call, so every event carries the
        // current stored value.
        Bundle parameters = new Bundle();
        String instanceUID = ASLLocalDataManager.readInstanceUid();
        parameters.putString(ASLTrackingConst.kASLFIREvent_InstanceUID, instanceUID);

        return parameters;
    }
}
