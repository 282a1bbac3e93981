/*
 * Reads the app info on each view creation to get the column count and the Storefront endpoint and
 * token, and sizes square cards from the display width. Products are fetched only while the cell
 * list is empty. The POST is sent with OkHttp's enqueue, and a successful body is parsed into
 * ShopifyProduct objects; any without a store URL are dropped, and the rest are grouped into
 * ShopifyCell rows of mNumberOfColumns products. The adapter is subclassed so that every row it
 * returns has its five card views set to the computed size. A tap logs a view event and opens the
 * product's store page.
 */
package it.teltarex.shopify;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.teltarex.MainThreadCallback;
import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.consts.ASLTrackingConst;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.manager.FirebaseManager;
import it.teltarex.common.model.api.app_info.AppInfo;
import it.teltarex.common.model.api.app_info.Appearance;
import it.teltarex.common.model.shopify.ShopifyCell;
import it.teltarex.common.model.shopify.ShopifyProduct;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Shopify tab: the store's products from the Storefront API, shown by ShopifyAdapter in rows of
 * as many products as appearance's number of columns. A tap opens the product in WebActivity.
 */
public class ShopifyFragment extends Fragment {
    private static final String TAG = "_ShopifyFragment";

    /**
     * GraphQL query sent as the JSON body's query member; it asks for the first 50 products only,
     * one image each, and the lowest and highest variant prices.
     */
    private static final String PRODUCTS_QUERY = "{ products(first: 50) { edges { node { id title onlineStoreUrl images(first: 1) { edges { node { originalSrc } } } priceRange { minVariantPrice { amount currencyCode } maxVariantPrice { amount currencyCode } } } } } }";

    // ShopifyAdapter draws at most five columns (content1..content5).
    private static final int[] CONTENT_IDS = {R.id.content1, R.id.content2, R.id.content3, R.id.content4, R.id.content5};

    private ListView mShopifyListView;
    private ShopifyAdapter mShopifyAdapter;
    private List<ShopifyCell> mShopifyCells = new ArrayList<ShopifyCell>();//商品セルリスト
    /**
     * Set again in each onCreateView; its value when the response arrives decides how many
     * products go into each cell.
     */
    private int mNumberOfColumns = 2;
    /**
     * Side length in pixels of each square card, set in onCreateView before any row is bound.
     */
    private int mCardSize;


    public static ShopifyFragment newInstance() {
        //フラグメントの初期化
        ShopifyFragment fragment = new ShopifyFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopify, container, false);

        mShopifyListView = view.findViewById(R.id.shopifyListView);

        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        Appearance appearance = (appInfo != null) ? appInfo.getAppearance() : null;

        // Without an appearance block, two columns.
        mNumberOfColumns = 2;
        if (appearance != null) {
            // Must be at least 1, since mCardSize divides by it, and at most 5, the number of
            // content slots a row has.
            mNumberOfColumns = appearance.getShopifyProductlistNumberOfColumns();
        }
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        // A square card of the width ShopifyAdapter's circle radius assumes (display width / 1.08
        // shared by the columns).
        mCardSize = (int) ((displayWidth / 1.08) / mNumberOfColumns);
        Log.d(TAG, "columns = " + mNumberOfColumns + ", card size = " + mCardSize);

        mShopifyAdapter = new ShopifyAdapter(getActivity(), R.layout.list_item_shopify, mShopifyCells, appearance, displayWidth, new ShopifyAdapter.OnSelectedItemListener() {
            @Override
            public void onSelectedItem(View v, ShopifyProduct shopifyProduct) {
                Log.d(TAG, "onSelectedItem");
                showWebView(shopifyProduct);
            }
        }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter binds the products first; the card size is applied afterwards
                // on every call, which costs only a comparison when the size already matches.
                View row = super.getView(position, convertView, parent);
                setCardSize(row);
                return row;
            }
        };
        mShopifyListView.setAdapter(mShopifyAdapter);

        // The cell list outlives the view, so a rebuilt view does not fetch again.
        if (mShopifyCells.size() == 0) {
            getProducts(appInfo);
        }

        return view;
    }

    private void setCardSize(View row) {
        for (int id : CONTENT_IDS) {
            // Every row sizes all five slots, whether or not they hold a product, so each slot's
            // layout must contain a cardView.
            View cardView = row.findViewById(id).findViewById(R.id.cardView);
            ViewGroup.LayoutParams params = cardView.getLayoutParams();
            if ((params.width != mCardSize) || (params.height != mCardSize)) {
                params.width = mCardSize;
                params.height = mCardSize;
                cardView.setLayoutParams(params);
            }
        }
    }

    private void getProducts(AppInfo appInfo) {
        // The body has the form {"query": ...}, the usual shape of a GraphQL request over HTTP.
        JsonObject json = new JsonObject();
        json.addProperty("query", PRODUCTS_QUERY);

        Request request = new Request.Builder()
                .url(appInfo.getShopify().getEndpoint())
                // A byte body keeps the Content-Type exactly "application/json" (a String body
                // would get "; charset=utf-8" added).
                .post(RequestBody.create(json.toString().getBytes(StandardCharsets.UTF_8), MediaType.get("application/json")))
                .addHeader("Content-Type", "application/json")
                .addHeader("X-Shopify-Storefront-Access-Token", appInfo.getShopify().getStorefrontAccessToken())
                .build();

        Log.d(TAG, "[Shopify] POST products start");
        // A new OkHttpClient for each call; enqueue runs the request off the calling thread and
        // reports back through the callback.
        new OkHttpClient().newCall(request).enqueue(new MainThreadCallback() {
            @Override
            public void onError(Exception e) {
                // A failed request is only logged; the cell list is left untouched.
                Log.d(TAG, "[Shopify] POST products failure");
                Log.d(TAG, e.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "[Shopify] POST products success");
                getProductsSuccess(response);
            }
        });
    }

    /**
     * An answer that is not the expected JSON is logged and leaves the list empty.
     */
    private void getProductsSuccess(String response) {
        List<ShopifyProduct> shopifyProducts = new ArrayList<ShopifyProduct>();
        try {
            // Any missing or wrong-typed member along data.products.edges throws inside this try
            // and ends in the catch below.
            JsonArray edges = JsonParser.parseString(response).getAsJsonObject()
                    .getAsJsonObject("data")
                    .getAsJsonObject("products")
                    .getAsJsonArray("edges");
            for (JsonElement edge : edges) {
                ShopifyProduct shopifyProduct = parseProduct(edge.getAsJsonObject().getAsJsonObject("node"));
                // A product that is not on the online store has no page to open.
                if (shopifyProduct.getOnlineStoreUrl() != null) {
                    shopifyProducts.add(shopifyProduct);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "[Shopify] parse error: " + e);
            // Returning here, before the clear, keeps whatever cells were already listed.
            return;
        }
        Log.d(TAG, "[Shopify] products = " + shopifyProducts.size());

        //列数ごとにセルを作成
        mShopifyCells.clear();
        ShopifyCell cell = null;
        for (ShopifyProduct shopifyProduct : shopifyProducts) {
            // A new cell starts whenever the current one is full; for example 5 products with 2
            // columns give cells of 2, 2 and 1, and the last cell stays short.
            if ((cell == null) || (cell.getShopifyProducts().size() >= mNumberOfColumns)) {
                cell = new ShopifyCell();
                mShopifyCells.add(cell);
            }
            cell.addShopifyProduct(shopifyProduct);
        }
        mShopifyAdapter.notifyDataSetChanged();
    }

    private ShopifyProduct parseProduct(JsonObject node) {
        // A product without images has originalSrc null.
        JsonArray imageEdges = node.getAsJsonObject("images").getAsJsonArray("edges");
        String originalSrc = (imageEdges.size() > 0) ? getString(imageEdges.get(0).getAsJsonObject().getAsJsonObject("node"), "originalSrc") : null;

        JsonObject priceRange = node.getAsJsonObject("priceRange");
        JsonObject minVariantPrice = priceRange.getAsJsonObject("minVariantPrice");
        JsonObject maxVariantPrice = priceRange.getAsJsonObject("maxVariantPrice");

        // The argument order must match the ShopifyProduct constructor, where all seven parameters
        // are strings, so a swap would still compile.
        return new ShopifyProduct(
                getString(node, "id"),
                getString(node, "title"),
                getString(node, "onlineStoreUrl"),
                originalSrc,
                getString(minVariantPrice, "amount"),
                getString(maxVariantPrice, "amount"),
                getString(minVariantPrice, "currencyCode"));
    }

    /**
     * The member as a string, or null when it is JSON null (an unpublished product has no URL).
     */
    private static String getString(JsonObject object, String name) {
        // A member missing from the object makes get return null and this line throw, and the try
        // in getProductsSuccess catches that.
        return object.get(name).isJsonNull() ? null : object.get(name).getAsString();
    }

    private void showWebView(ShopifyProduct shopifyProduct) {
        Log.d(TAG, "title = " + shopifyProduct.getTitle());
        Log.d(TAG, "url = " + shopifyProduct.getOnlineStoreUrl());

        // The lowest price amount is logged as the item's price, still as the API's decimal text.
        FirebaseManager.logViewItemEventForShopifyProductWithListName(ASLTrackingConst.kASLFIREvent_ItemListName_ShopifyTab, shopifyProduct.getId(), shopifyProduct.getTitle(), shopifyProduct.getPriceMinAmount());

        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", shopifyProduct.getTitle());
        intent.putExtra("url", shopifyProduct.getOnlineStoreUrl());
        // Products have no article key, so an empty one is sent in its place.
        intent.putExtra("articleKey", "");
        intent.putExtra("productId", shopifyProduct.getId());
        // Null for a product without images.
        intent.putExtra("thumbnail", shopifyProduct.getOriginalSrc());
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        intent.putExtra("bookmarkButtonVisibility", true);
        intent.putExtra("logoImageVisibility", false);
        startActivity(intent);
    }
}
