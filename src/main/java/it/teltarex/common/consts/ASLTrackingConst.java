/*
 * Holds the names and fixed values used when recording analytics events: event names, parameter
 * names, content and category values, screen names and one integer ad type code. All members are
 * static final constants, so the class keeps no state. Several names are grouped only by comment
 * headings, and equal strings recur under different constants.
 */
package it.teltarex.common.consts;

public class ASLTrackingConst {
    // Prefix
    public final static String kASLFIREvent_Conversion = "teltarex_cv_";

    // Ad View Item
    public final static String kASLFIREvent_AdViewItemTriggerCount = "ad_view_item_trigger_count";

    // Article List Item
    public final static String kASLFIREvent_ContentType_Article = "article";
    /**
     * Category values share the screen_ prefix with the link and history categories further down.
     */
    public final static String kASLFIREvent_ViewItem_Category_Bookmark = "screen_bookmark";
    public final static String kASLFIREvent_ViewItem_Category_HeroHeader = "screen_article_heroheader";

    // Ad
    public final static String kASLFIREvent_AdType = "ad_type";
    /**
     * Sits under the Ad heading but records a launch count, not an ad property.
     */
    public final static String kASLFIREvent_LaunchCount = "launch_count";

    // Attribute Name
    public final static String kASLFIREvent_InstanceUID = "instance_uid";

    // Item
    public final static String kASLFIREvent_ItemListName_ShopifyTab = "shopify_tab";
    /**
     * Item category and content type both hold shopify_product as separate constants, so they can
     * diverge independently.
     */
    public final static String kASLFIREvent_ItemCategory_ShopifyProduct = "shopify_product";
    /**
     * Medium value android_app, distinct from the bare android device type used for API headers.
     */
    public final static String kASLFIREvent_Medium = "android_app";
    public final static String kASLFIREvent_ContentType_ShopifyProduct = "shopify_product";

    // Conversion
    public final static String kASLFIREvent_Conversion_Screen = "cv_screen";
    /**
     * Value for the cv_screen parameter when the conversion happens in a web view.
     */
    public final static String kASLFIREvent_Conversion_Screen_WebView = "webview";
    public final static String kASLFIREvent_Conversion_URL = "cv_url";

    // ViewItem Link
    public final static String kASLFIREvent_ViewItem_Category_Link = "screen_link";

    // URL
    public final static String kASLFIREvent_URL = "url";

    // History
    public final static String kASLFIREvent_ViewItem_Category_History = "screen_history";

    // Review Request
    public final static String kASLFIREvent_ReviewPromptTriggerCount = "review_prompt_trigger_count";
    /**
     * Trigger count and prompted count are separate names, so prompts shown and triggers reached
     * are counted apart.
     */
    public final static String kASLFIREvent_ReviewPromptedCount = "review_prompted_count";
    public final static String kASLFIREvent_ReviewRequest_No = "review_request_no";
    public final static String kASLFIREvent_ReviewRequest_Yes = "review_request_yes";

    // Event (Survey)
    public final static String kASLFIREvent_Survey_No = "survey_no";
    public final static String kASLFIREvent_Survey_Yes = "survey_yes";

    // Alert
    public final static String kASLFIREvent_AlertResult = "alert_result";

    // Interstitial Video
    public final static String kASLFIREvent_Ad_ItsVideo_Close = "interstitial_video_close";
    /**
     * Paired with the close event above; click and close are separate event names.
     */
    public final static String kASLFIREvent_Ad_ItsVideo_Click = "interstitial_video_click";

    // Screen Name
    public final static String kASLEvent_ViewName_Tab_Web = "tab_web";
    /**
     * Screen names are compared as exact strings. tab_articleList and tab_Unknown carry capitals
     * unlike the rest, so altering their case produces different names.
     */
    public final static String kASLEvent_ViewName_Tab_ArticleList = "tab_articleList";
    public final static String kASLEvent_ViewName_Tab_Shopify = "tab_shopify";
    public final static String kASLEvent_ViewName_Tab_Settings = "tab_settings";
    public final static String kASLEvent_ViewName_Tab_Search = "tab_search";
    public final static String kASLEvent_ViewName_Tab_Link = "tab_link";
    public final static String kASLEvent_ViewName_Tab_Unknown = "tab_Unknown";

    public final static String kASLEvent_TabTitle_NoTitle = "no_title";


    // MARK: Create Karte Parameter Name and Value
    // Parameter Name
    public final static String kASLKARTE_ValueName_View = "view";
    /**
     * Holds the same url text as the analytics url parameter name, but as a separate constant.
     */
    public final static String kASLKARTE_ValueName_URL = "url";

    // ASLFirebaseManagerAdType
    public final static int ASLFirebaseManagerAdTypeNend = 0;
}
