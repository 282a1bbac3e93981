/*
 * Holds string constants for calling two HTTP JSON APIs and for tagging web content. These are
 * header names and their fixed values, two base URLs, relative resource paths, JSON keys for
 * reading the app info response, query parameter names, enumerated values, a push topic, a web
 * query pair and a user agent token. Every member is static, and all are final except the two base
 * URLs, which are the only mutable state. Both base URLs end in a slash and the paths start
 * without one, so a path fits directly after either base.
 */
package it.teltarex.common.consts;

/**
 * ASL API (および Web) リクエストパラメータ定数クラス
 */
public class ASLAPIConst {

    // HTTP Header
    public static final String kASLAPI_HTTPHeader_Accept = "Accept";
    /**
     * HTTP header names are case-insensitive, but the X-Teltarex names must still match the names
     * the server reads.
     */
    public static final String kASLAPI_HTTPHeader_AcceptEncoding = "Accept-Encoding";
    /**
     * The app ID, session and version each have their own header, so each value is sent and read
     * independently of the others.
     */
    public static final String kASLAPI_HTTPHeader_AppID = "X-Teltarex-App-ID";
    public static final String kASLAPI_HTTPHeader_AppSession = "X-Teltarex-App-Session";
    public static final String kASLAPI_HTTPHeader_AppVersion = "X-Teltarex-App-Version";
    public static final String kASLAPI_HTTPHeader_ConfigID = "X-Teltarex-Config-ID";
    public static final String kASLAPI_HTTPHeader_ConfigVersion = "X-Teltarex-Config-Version";
    public static final String kASLAPI_HTTPHeader_ContentType = "Content-Type";
    public static final String kASLAPI_HTTPHeader_DeviceName = "X-Teltarex-Device-Name";
    public static final String kASLAPI_HTTPHeader_DeviceType = "X-Teltarex-Device-Type";
    /**
     * The same instance identifier also has a query parameter name, instance_uid, among the query
     * parameter constants below, so it can travel either as a header or in the URL.
     */
    public static final String kASLAPI_HTTPHeader_InstanceUID = "X-Teltarex-Instance-UID";
    public static final String kASLAPI_HTTPHeader_Locale = "X-Teltarex-Locale";
    public static final String kASLAPI_HTTPHeader_Machine_Type = "X-Teltarex-Machine-Type";
    public static final String kASLAPI_HTTPHeader_OSVersion = "X-Teltarex-OS-Version";
    public static final String kASLAPI_HTTPHeader_SDKVersion = "X-Teltarex-SDK-Version";
    public static final String kASLAPI_HTTPHeader_Signature = "X-Teltarex-Signature";
    public static final String kASLAPI_HTTPHeader_Timestamp = "X-Teltarex-Timestamp";

    // 各種Header値
    public static final String kASLAPI_Value_HTTPHeader_Accept = "application/json";
    /**
     * Under HTTP, sending Accept-Encoding gzip allows the server to answer with a gzip-compressed
     * body, which the reading side then has to decompress before parsing the JSON.
     */
    public static final String kASLAPI_Value_HTTPHeader_AcceptEncoding = "gzip";
    /**
     * Accept and Content-Type share the value application/json, so request bodies are sent as JSON
     * and JSON replies are asked for.
     */
    public static final String kASLAPI_Value_HTTPHeader_ContentType = "application/json";
    /**
     * This lowercase android is a separate constant from the adunit_platform value android, so
     * either can change without touching the other.
     */
    public static final String kASLAPI_Value_HTTPHeader_DeviceType = "android";

    // Base URL: the start and the tests point these settings at the stub server on 127.0.0.1
    public static String kASLAPI_BaseURL = "https://api.example/api/v1/";
    /**
     * Not final, so assigning a new value redirects every later use. The articles host is kept
     * apart from the main API host, so each can be pointed elsewhere on its own.
     */
    public static String kASLAPI_Articles_BaseURL = "https://articles-api.example/api/v1/";

    // Path
    public static final String kASLAPI_Path_AppInfo = "app_info";
    public static final String kASLAPI_Path_Articles = "articles";
    public static final String kASLAPI_Path_Instance = "instances/%s";
    /**
     * Same single %s placeholder as the instance path, followed by a fixed device_token segment.
     */
    public static final String kASLAPI_Path_Instance_DeviceToken = "instances/%s/device_token";

    // JSON Path
    public static final String kASLAPI_JSON_AppInfo_AdMob = "admob";
    /**
     * Keys in this block are relative to their parent object. The same text, such as items, link,
     * name, media_url and background_color, appears under several constants, so a lookup is only
     * correct when made on the matching nested object.
     */
    public static final String kASLAPI_JSON_AppInfo_AdUnitID = "adunit_id";
    public static final String kASLAPI_JSON_AppInfo_AdUnitPlatform = "adunit_platform";
    /**
     * Platform values are compared as exact strings, and JSON string comparison is case-sensitive,
     * so android and ios must match the response exactly.
     */
    public static final String kASLAPI_JSON_AppInfo_AdUnitPlatform_android = "android";
    public static final String kASLAPI_JSON_AppInfo_AdUnitPlatform_iOS = "ios";
    public static final String kASLAPI_JSON_AppInfo_AdUnitType = "adunit_type";
    public static final String kASLAPI_JSON_AppInfo_AdUnitType_Banner_Articlelist_Bottom = "banner_articlelist_bottom";
    public static final String kASLAPI_JSON_AppInfo_AdUnits = "adunits";
    public static final String kASLAPI_JSON_AppInfo_Appearance = "appearance";
    /**
     * The Shopify product list appearance keys all share the shopify_productlist_ prefix. Each
     * enumerated one is followed by its allowed values.
     */
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_NumberOfColumns = "shopify_productlist_number_of_columns";
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_Show_Price = "shopify_productlist_show_price";
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_Show_Title = "shopify_productlist_show_title";
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_TextAlignment = "shopify_productlist_text_alignment";
    /**
     * Allowed values of shopify_productlist_text_alignment; only center and left are declared.
     */
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_TextAlignment_Center = "center";
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_TextAlignment_Left = "left";
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_ThumbnailForm = "shopify_productlist_thumbnail_form";
    /**
     * Allowed values of shopify_productlist_thumbnail_form; only circle and square are declared.
     */
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_ThumbnailForm_Circle = "circle";
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_ThumbnailForm_Square = "square";
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_Thumbnail_RoundedCorner = "shopify_productlist_thumbnail_rounded_corner";
    public static final String kASLAPI_JSON_AppInfo_ConversionEvent = "cv_event";
    public static final String kASLAPI_JSON_AppInfo_ConversionEvent_Adjust_Token = "adjust_token";
    public static final String kASLAPI_JSON_AppInfo_ConversionEvent_Items = "items";
    /**
     * Its values are the MatchingType constants under Value. Three of them equal the key names
     * url_prefix, url_regex and url_suffix, while url_prefix_suffix has no key of its own and so
     * pairs the prefix and suffix keys.
     */
    public static final String kASLAPI_JSON_AppInfo_ConversionEvent_MatchingType = "matching_type";
    public static final String kASLAPI_JSON_AppInfo_ConversionEvent_Name = "cv_name";
    public static final String kASLAPI_JSON_AppInfo_ConversionEvent_URLPrefix = "url_prefix";
    public static final String kASLAPI_JSON_AppInfo_ConversionEvent_URLRegEx = "url_regex";
    public static final String kASLAPI_JSON_AppInfo_ConversionEvent_URLSuffix = "url_suffix";
    public static final String kASLAPI_JSON_AppInfo_Portal = "portal";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow = "flow";
    /**
     * Flow and stock sections reuse identical key text for background_color, items, link,
     * media_url and name, so the section chosen decides which value is read.
     */
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_BackgroundColor = "background_color";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_Caption = "caption";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_Height = "height";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_Items = "items";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_Link = "link";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_MediaURL = "media_url";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_Name = "name";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_Width = "width";
    /**
     * Allowed values for the stock key item_spacing_type, ordered here alphabetically rather than
     * by size.
     */
    public static final String kASLAPI_JSON_AppInfo_Portal_ItemSpacingType_Middle = "middle";
    public static final String kASLAPI_JSON_AppInfo_Portal_ItemSpacingType_Narrow = "narrow";
    public static final String kASLAPI_JSON_AppInfo_Portal_ItemSpacingType_None = "none";
    public static final String kASLAPI_JSON_AppInfo_Portal_ItemSpacingType_Wide = "wide";
    /**
     * Of the layout values, flow and stock equal the section keys flow and stock, while flowstock
     * and stockflow name both sections in opposite orders.
     */
    public static final String kASLAPI_JSON_AppInfo_Portal_LayoutType = "layout_type";
    public static final String kASLAPI_JSON_AppInfo_Portal_LayoutType_Flow = "flow";
    public static final String kASLAPI_JSON_AppInfo_Portal_LayoutType_FlowStock = "flowstock";
    public static final String kASLAPI_JSON_AppInfo_Portal_LayoutType_Stock = "stock";
    public static final String kASLAPI_JSON_AppInfo_Portal_LayoutType_StockFlow = "stockflow";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock = "stock";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_BackgroundColor = "background_color";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_ItemHeight = "item_height";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_ItemSpacingType = "item_spacing_type";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_ItemWidth = "item_width";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_Items = "items";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_Link = "link";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_MediaURL = "media_url";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_Name = "name";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_Rows = "rows";
    /**
     * This settings key has no parent object constant of its own in this class.
     */
    public static final String kASLAPI_JSON_AppInfo_Settings_Function_Foreground_PushNotification_Disabled = "function_foreground_pushnotification_disabled";
    /**
     * Tab type values. No constant for the key that holds them is declared here, so these are only
     * comparison values.
     */
    public static final String kASLAPI_JSON_AppInfo_Tab_TabTypeHome = "home";
    public static final String kASLAPI_JSON_AppInfo_Tab_TabTypeLink = "link";
    public static final String kASLAPI_JSON_AppInfo_Tab_TabTypePortal = "portal";
    public static final String kASLAPI_JSON_AppInfo_Tab_TabTypeSearch = "search";
    public static final String kASLAPI_JSON_AppInfo_Tab_TabTypeSettings = "settings";
    public static final String kASLAPI_JSON_AppInfo_Tab_TabTypeShopify = "shopify";
    public static final String kASLAPI_JSON_AppInfo_Tab_TabTypeWeb = "web";

    // QueryParam
    public static final String kASLAPI_QueryParam_Articles_Cursor = "cursor";
    /**
     * Articles query names cursor, free_word and limit, used as name=value pairs after the
     * articles path.
     */
    public static final String kASLAPI_QueryParam_Articles_FreeWord = "free_word";
    public static final String kASLAPI_QueryParam_Articles_Limit = "limit";
    /**
     * Query names for the instance calls, alongside instance_uid.
     */
    public static final String kASLAPI_QueryParam_Instances_IDFA = "idfa";
    public static final String kASLAPI_QueryParam_Instances_IDFV = "idfv";
    public static final String kASLAPI_QueryParam_Instances_InstanceUID = "instance_uid";

    // Value
    public static final String kASLAPI_Value_Ad_Type_Nend_Carousel = "nend_carousel";
    /**
     * Ad type values; both share the nend_ prefix.
     */
    public static final String kASLAPI_Value_Ad_Type_Nend_LargeWide = "nend_largewide";
    /**
     * Allowed values of matching_type. Each picks which of the url_prefix, url_suffix or url_regex
     * keys applies, and url_prefix_suffix uses both prefix and suffix.
     */
    public static final String kASLAPI_Value_ConversionEvent_MatchingType_URLPrefix = "url_prefix";
    public static final String kASLAPI_Value_ConversionEvent_MatchingType_URLPrefixSuffix = "url_prefix_suffix";
    public static final String kASLAPI_Value_ConversionEvent_MatchingType_URLRegEx = "url_regex";
    public static final String kASLAPI_Value_ConversionEvent_MatchingType_URLSuffix = "url_suffix";

    // Push
    public static final String kASLAPI_Push_Topics_All = "/topics/all";


    // Web クエリーパラメタ
    public static final String kASLAPI_Web_URLParam_Teltarex_Name = "teltarex";
    /**
     * Pairs with the name above to form the query pair teltarex=1.
     */
    public static final String kASLAPI_Web_URLParam_Teltarex_Value = "1";

    // Web UserAgent
    public static final String kASLAPI_Web_UserAgent_Teltarex = "TeltaRex";

}
