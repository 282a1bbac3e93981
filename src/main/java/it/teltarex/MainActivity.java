/*
 * Hosts the app's tab bar. On creation it reads the stored AppInfo, keeps the tab items whose page
 * can be shown, and builds a ViewPager whose pages are fragments chosen by each item's type. The
 * filtered list in mTab is the single index shared by the pager adapter, the custom tab views, the
 * tap-to-home and back-key handlers and the tracking calls, so position n means the same item
 * everywhere. setupView must run setUpTab, then the adapter, then setupWithViewPager, and only
 * then setupTabIcon, because the custom views are attached to tabs the TabLayout creates from the
 * adapter. Page changes swap each tab's default and selected icons and send a view event, and a
 * launching intent with a url also opens WebActivity over the tabs.
 */
package it.teltarex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import it.teltarex.common.consts.ASLTrackingConst;
import it.teltarex.common.manager.ASLKarteManager;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.api.app_info.AppInfo;
import it.teltarex.common.model.api.app_info.MenuSection;
import it.teltarex.common.model.api.app_info.Tab;
import it.teltarex.common.model.api.app_info.TabItem;
import it.teltarex.home.HomeFragment;
import it.teltarex.link.LinkFragment;
import it.teltarex.portal.PortalFragment;
import it.teltarex.search.SearchFragment;
import it.teltarex.settings.SettingsFragment;
import it.teltarex.shopify.ShopifyFragment;
import it.teltarex.web.WebFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own pager for page changes; of the three callbacks only onPageSelected does any
 * work.
 */
public class MainActivity extends AppCompatActivity implements  ViewPager.OnPageChangeListener {

    private static final String TAG = "_MainActivity";

    /**
     * Overwritten in every onCreate and never cleared here, so getMainActivity returns the most
     * recently created instance, or null before the first onCreate.
     */
    private static MainActivity mMainActivity;

    /**
     * Created in setupFragmentPagerAdapter; it stays null when setUpTab fails, and the pager then
     * gets no adapter.
     */
    private FragmentPagerAdapter mFragmentPagerAdapter = null;
    /**
     * Its page count equals the size of mTab's item list once the adapter is set.
     */
    private HoldableViewPager mViewPager;

    private TabLayout mTabLayout;

    /**
     * Holds only the items setUpTab accepted, in config order; every position used in this class
     * indexes this list.
     */
    private Tab mTab = new Tab();

    /**
     * Read from the app settings in setUpTab. It must be set before setupTabIcon runs, because the
     * tap-to-home listeners are only attached there.
     */
    private Boolean mFunctionWebtabTapToHomeEnabled = false;

    /**
     * Per-tab views for pager positions 0 to 4 (suffixes 1 to 5), assigned in setupTabIconN.
     * Fields for tabs beyond the tab count stay null, which is why onPageSelected checks the list
     * size before touching them.
     */
    private ImageView mTabbarIconDefaultImageView1,mTabbarIconSelectedImageView1;
    private ImageView mTabbarIconDefaultImageView2,mTabbarIconSelectedImageView2;
    private ImageView mTabbarIconDefaultImageView3,mTabbarIconSelectedImageView3;
    private ImageView mTabbarIconDefaultImageView4,mTabbarIconSelectedImageView4;
    private ImageView mTabbarIconDefaultImageView5,mTabbarIconSelectedImageView5;
    private TextView mTabbarTitleTextView1;
    private TextView mTabbarTitleTextView2;
    private TextView mTabbarTitleTextView3;
    private TextView mTabbarTitleTextView4;
    private TextView mTabbarTitleTextView5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Keep the light theme even when the system uses night mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Stored before setupView so the static accessor already returns this instance while the
        // tabs are being built.
        mMainActivity = this;
        if (savedInstanceState == null) setParameter();
        // Runs on restores too, so the tab list and custom tab views are rebuilt from the stored
        // AppInfo every time.
        setupView();

        // Starts the Google Mobile Ads SDK; the completion callback is empty, so nothing in this
        // activity waits for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * Returns the instance stored in onCreate; it can be an activity that has already been
     * destroyed if no newer one was created.
     */
    public static MainActivity getMainActivity() {
        return mMainActivity;
    }

    /**
     * A non-empty "url" extra on the launching intent opens WebActivity on top, once: not again when
     * the activity is rebuilt from its saved state. The tabs are still
     * built underneath by setupView.
     */
    private void setParameter() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        Log.d(TAG,"url = " + url);
        // A null or empty extra opens nothing, leaving the tabs as the only screen.
        if ( url != null) {
            if (url.length() > 0 ) {
                showWebView(url);
            }

        }

    }

    /**
     * Opens the url in WebActivity with empty title, article key and product id, asking for the
     * back, share, bookmark and close buttons to be visible and the logo hidden. These are only
     * passed as extras; WebActivity decides how to use them.
     */
    private void showWebView(String url){
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("url", url);
        intent.putExtra("articleKey", "");
        intent.putExtra("productId", "");
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        intent.putExtra("bookmarkButtonVisibility", true);
        intent.putExtra("logoImageVisibility", false);
        intent.putExtra("closeButtonVisibility", true);
        startActivity(intent);

    }

    /**
     * Finds the pager and tab bar, then builds the rest only if setUpTab found tab config.
     */
    private void setupView () {

        mViewPager = findViewById(R.id.viewPager);
        mTabLayout = findViewById(R.id.tabLayout);

        // Without stored AppInfo or a tab section the method stops here: the pager gets no
        // adapter, no tab views are built and no view event is sent.
        if (! setUpTab() ){

            return;
        }

        setupFragmentPagerAdapter();
        mViewPager.setSwipeHold(true);
        // An off-screen limit equal to the tab count keeps every tab's fragment alive while the
        // user switches, so instantiateItem in goToBackHome and onKeyDown finds the live fragment.
        mViewPager.setOffscreenPageLimit(mTab.getItems().size());
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // Creates one TabLayout tab per adapter page; setupTabIcon depends on these tabs already
        // existing.
        mTabLayout.setupWithViewPager(mViewPager);
        // The indicator is hidden; the selected state is shown instead by swapping icons and title
        // colors in the custom tab views.
        mTabLayout.setSelectedTabIndicatorHeight(0);

        setupTabIcon();

        // ViewPager does not call onPageSelected for the page shown first, so the view event for
        // position 0 is sent here.
        sendKARTEViewEventWithASLTabBarItem(0);

    }

     /**
      * Builds mTab from the stored AppInfo, keeping config order but dropping items with no page
      * to show. It returns false, leaving mTab untouched, when AppInfo or its tab section is
      * missing, and true otherwise, even if no item survives. Example: items home, link, shopify
      * and foo, with no section holding link items and no Shopify config, give a list holding only
      * home.
      */
     private boolean setUpTab() {

        List<TabItem> viewPagerTabItems = new ArrayList<TabItem>();

        AppInfo appInfo = ASLLocalDataManager.readAppInfo();

        if (appInfo == null ) return false;

        if (appInfo.getTab() == null) return false;

        Log.d(TAG,appInfo.getTab().getMode());

        // When the settings or the flag are absent, the flag keeps its false default.
        if ( appInfo.getSettings() != null ) {
            if ( appInfo.getSettings().getFunctionWebtabTapToHomeEnabled() != null) {
                mFunctionWebtabTapToHomeEnabled = appInfo.getSettings().getFunctionWebtabTapToHomeEnabled();
            }
        }

        for (TabItem item : appInfo.getTab().getItems() ) {

            Log.d(TAG,"type :" + item.getType());
            Log.d(TAG,"icon :" + item.getIcon());
            Log.d(TAG,"title :" + item.getTitle());
            Log.d(TAG,"link :" + item.getLink());
            Log.d(TAG,"normal :" + item.getIconImageNormal());
            Log.d(TAG,"selected :" + item.getIconImageSelected());
            Log.d(TAG,"-----------------");

            // Item types with no case here are dropped from the tab list.
            switch (item.getType()) {
                case "home":
                    viewPagerTabItems.add(item);
                    break;
                case "link":
                    // Here continue moves on to the next tab item, so a missing menu, link menu or
                    // section list drops the link tab.
                    if (appInfo.getMenu() == null ) continue;
                    if (appInfo.getMenu().getLink() == null) continue;
                    boolean isExistLink = false;
                    if (appInfo.getMenu().getLink().getSections() == null) continue;
                    // The link tab is kept if at least one section has items; every section is
                    // scanned even after one is found.
                    for (final MenuSection section : appInfo.getMenu().getLink().getSections() ) {
                        if (!section.getItems().isEmpty()) {
                            isExistLink = true;
                        }
                    }
                    // There is no page to show, if isExistLink == false
                    if (isExistLink) viewPagerTabItems.add(item);
                    break;
                case "search":
                    viewPagerTabItems.add(item);
                    break;
                case "web":
                    viewPagerTabItems.add(item);
                    break;
                case "shopify":
                    // There is no page to show, if no implementation of Shopify
                    if (appInfo.getShopify() != null) viewPagerTabItems.add(item);
                    break;
                case "settings":
                    viewPagerTabItems.add(item);
                    break;
                case "portal":
                    viewPagerTabItems.add(item);
                    break;

            }

        }

        // Replaces the list that the adapter, the tab views and all handlers read from this point
        // on.
        mTab.setItems(viewPagerTabItems);

        return true;

     }

     /**
      * The adapter reads mTab on each call, so the page count and each page's fragment follow
      * whatever setUpTab stored.
      */
     private void setupFragmentPagerAdapter () {

        mFragmentPagerAdapter =
                new FragmentPagerAdapter(getSupportFragmentManager()) {

                    @Override
                    public int getCount() {

                        // This count also fixes how many tabs setupWithViewPager creates.
                        return mTab.getItems().size() ;
                    }

                    @Override
                    public Fragment getItem(int position) {

                        // FragmentPagerAdapter calls this only when no fragment is attached yet
                        // for the position; later it reuses the attached fragment.
                        switch (mTab.getItems().get(position).getType()) {
                            case "home":
                                return HomeFragment.newInstance();
                            case "search":
                                return SearchFragment.newInstance();
                            case "link":
                                return LinkFragment.newInstance();
                            case "web":
                                // A web tab gets the item's link as the page it loads.
                                return WebFragment.newInstance(mTab.getItems().get(position).getLink());
                            case "shopify":
                                return ShopifyFragment.newInstance();
                            case "settings":
                                return SettingsFragment.newInstance();
                            case "portal":
                                return PortalFragment.newInstance();
                            // Reached only for a type setUpTab lets through without a case here;
                            // every type it currently keeps has its own case above.
                            default:
                                return SettingsFragment.newInstance();
                        }

                    }

                    @Override
                    public CharSequence getPageTitle(int position) {

                        // Blank titles leave the tabs' built-in text empty; the names are shown by
                        // the custom views built in setupTabIcon.
                        return "";
                    }
                };

     }

     /**
      * Picks, for each tab, either remote icons or bundled drawables and hands them with the title
      * to the matching setupTabIconN. Remote icons are used only when both the normal and the
      * selected URL are set; the drawable ids are then 0, which tells setupTabIconN to load the
      * URLs with Picasso. Otherwise the icon name picks the drawable pair, falling back to the
      * item type when there is no icon name.
      */
     private void setupTabIcon() {

         String normalIconUrl = null;
         String selectedIconUrl = null;
         int normalDrawableId = 0;
         int selectedDrawableId = 0;

         LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

         int tabIndex = 0;

         for (TabItem item : mTab.getItems() ) {
             // Example: a normal URL with a null selected URL falls into the else branch, so
             // bundled drawables are used for both states.
             if ((item.getIconImageNormal() != null) && (item.getIconImageSelected() != null)) {
                 normalIconUrl = item.getIconImageNormal();
                 selectedIconUrl = item.getIconImageSelected();
                 // Both ids and URLs are reset in each branch because these variables carry values
                 // over from the previous loop pass.
                 normalDrawableId = 0;
                 selectedDrawableId = 0;
             }
             else {
                 normalIconUrl = null;
                 selectedIconUrl = null;
                 if (item.getIcon() != null){
                     if (item.getIcon().equals("asset_home")) {
                         normalDrawableId = R.drawable.tabbar_item_home_default;
                         selectedDrawableId = R.drawable.tabbar_item_home_selected;
                     }
                     else if (item.getIcon().equals("asset_link")) {
                         normalDrawableId = R.drawable.tabbar_item_link_default;
                         selectedDrawableId = R.drawable.tabbar_item_link_selected;
                     }
                     else if (item.getIcon().equals("asset_search")) {
                         normalDrawableId = R.drawable.tabbar_item_search_default;
                         selectedDrawableId = R.drawable.tabbar_item_search_selected;
                     }
                     else {
                         // "asset_settings" and any other icon
                         normalDrawableId = R.drawable.tabbar_item_settings_default;
                         selectedDrawableId = R.drawable.tabbar_item_settings_selected;
                     }
                 }
                 else {
                     // With no icon name the type decides; for example, a web tab without an icon
                     // gets the settings drawables.
                     if (item.getType().equals("home")) {
                         normalDrawableId = R.drawable.tabbar_item_home_default;
                         selectedDrawableId = R.drawable.tabbar_item_home_selected;
                     }
                     else if (item.getType().equals("link")) {
                         normalDrawableId = R.drawable.tabbar_item_link_default;
                         selectedDrawableId = R.drawable.tabbar_item_link_selected;
                     }
                     else if (item.getType().equals("search")) {
                         normalDrawableId = R.drawable.tabbar_item_search_default;
                         selectedDrawableId = R.drawable.tabbar_item_search_selected;
                     }
                     else {
                         // "settings" and any other type
                         normalDrawableId = R.drawable.tabbar_item_settings_default;
                         selectedDrawableId = R.drawable.tabbar_item_settings_selected;
                     }
                 }

             }

             // tabIndex counts items in mTab order, so it equals the tab's pager position. Only
             // the first five tabs get custom views; a sixth or later item matches no case.
             switch (tabIndex) {
                 case 0:
                     setupTabIcon1(inflater,normalIconUrl,selectedIconUrl,normalDrawableId,selectedDrawableId,item.getTitle());
                     break;
                 case 1:
                     setupTabIcon2(inflater,normalIconUrl,selectedIconUrl,normalDrawableId,selectedDrawableId,item.getTitle());
                     break;
                 case 2:
                     setupTabIcon3(inflater,normalIconUrl,selectedIconUrl,normalDrawableId,selectedDrawableId,item.getTitle());
                     break;
                 case 3:
                     setupTabIcon4(inflater,normalIconUrl,selectedIconUrl,normalDrawableId,selectedDrawableId,item.getTitle());
                     break;
                 case 4:
                     setupTabIcon5(inflater,normalIconUrl,selectedIconUrl,normalDrawableId,selectedDrawableId,item.getTitle());
                     break;
             }

             tabIndex++;
         }

     }

     /**
      * Builds the custom view for the first tab, the page shown at start, so unlike the other four
      * it starts with the selected icon visible and the title in the selected color. A nonzero
      * drawable id is used over the URL. With id 0, Picasso loads the URL into the image view in
      * the background and resizes it to 60 by 60 pixels only when the image is larger. A null or
      * empty title hides the title view.
      */
     private void setupTabIcon1(LayoutInflater layoutInflater,
                                String normalIconUrl,
                                String selectedIconUrl,
                                int normalDrawableId,
                                int selectedDrawableId,
                                String title) {

         View v = layoutInflater.inflate(R.layout.tabbar_item, null);
         mTabbarIconDefaultImageView1 = v.findViewById( R.id.tabbar_icon_default_image_view );
         mTabbarIconSelectedImageView1 = v.findViewById( R.id.tabbar_icon_selected_image_view );
         mTabbarTitleTextView1 = v.findViewById( R.id.titleTextView );

         if (normalDrawableId != 0) {
             mTabbarIconDefaultImageView1.setImageResource(normalDrawableId);
         }
         else {
             Picasso
                     .get()
                     .load(normalIconUrl)
                     .resize(60, 60)
                     .onlyScaleDown()
                     .into(mTabbarIconDefaultImageView1);
         }

         if (selectedDrawableId != 0) {
             mTabbarIconSelectedImageView1.setImageResource(selectedDrawableId);
         }
         else {
             Picasso
                     .get()
                     .load(selectedIconUrl)
                     .resize(60, 60)
                     .onlyScaleDown()
                     .into(mTabbarIconSelectedImageView1);
         }

         if ( (title == null) || (title.length() == 0) ) {
             mTabbarTitleTextView1.setVisibility(View.GONE);
         }
         else {
             mTabbarTitleTextView1.setText(title);
             mTabbarTitleTextView1.setTextColor(getColor(R.color.colorTabSelected));
         }

         // The tab exists because setupWithViewPager made one per page, and this runs only when
         // the list has at least one item.
         mTabLayout.getTabAt(0).setCustomView(v);

         // Sets the same state onPageSelected would set for position 0, since that callback does
         // not fire for the first page.
         mTabbarIconDefaultImageView1.setVisibility(View.GONE);
         mTabbarIconSelectedImageView1.setVisibility(View.VISIBLE);
         // The listener is on the selected image, which onPageSelected shows only for the current
         // tab, so a tap on the tab already being shown reaches goToBackHome.
         if(mFunctionWebtabTapToHomeEnabled) {
             mTabbarIconSelectedImageView1.setOnClickListener( new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     goToBackHome(0);
                 }
             });
         }
     }

     /**
      * Does the same as setupTabIcon1 for the tab at position 1, except that the title starts in
      * the normal color and the visibility of the two icons is left as inflated until
      * onPageSelected sets it.
      */
     private void setupTabIcon2(LayoutInflater layoutInflater,
                                String normalIconUrl,
                                String selectedIconUrl,
                                int normalDrawableId,
                                int selectedDrawableId,
                                String title) {
         View v = layoutInflater.inflate(R.layout.tabbar_item, null);
         mTabbarIconDefaultImageView2 = v.findViewById( R.id.tabbar_icon_default_image_view );
         mTabbarIconSelectedImageView2 = v.findViewById( R.id.tabbar_icon_selected_image_view );
         mTabbarTitleTextView2 = v.findViewById( R.id.titleTextView );

         if (normalDrawableId != 0) {
             mTabbarIconDefaultImageView2.setImageResource(normalDrawableId);
         }
         else {
             Picasso
                     .get()
                     .load(normalIconUrl)
                     .resize(60, 60)
                     .onlyScaleDown()
                     .into(mTabbarIconDefaultImageView2);
         }

         if (selectedDrawableId != 0) {
             mTabbarIconSelectedImageView2.setImageResource(selectedDrawableId);
         }
         else {
             Picasso
                     .get()
                     .load(selectedIconUrl)
                     .resize(60, 60)
                     .onlyScaleDown()
                     .into(mTabbarIconSelectedImageView2);
         }

         if ( (title == null) || (title.length() == 0) ) {
             mTabbarTitleTextView2.setVisibility(View.GONE);
         }
         else {
             mTabbarTitleTextView2.setText(title);
             mTabbarTitleTextView2.setTextColor(getColor(R.color.colorTabNormal));
         }

         // getTabAt(1) is non-null because setupTabIcon calls this only when a second item exists.
         mTabLayout.getTabAt(1).setCustomView(v);

         if(mFunctionWebtabTapToHomeEnabled) {
             mTabbarIconSelectedImageView2.setOnClickListener( new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     goToBackHome(1);
                 }
             });
         }
     }

     /**
      * Does the same as setupTabIcon2 for the tab at position 2.
      */
     private void setupTabIcon3(LayoutInflater layoutInflater,
                                String normalIconUrl,
                                String selectedIconUrl,
                                int normalDrawableId,
                                int selectedDrawableId,
                                String title) {
         View v = layoutInflater.inflate(R.layout.tabbar_item, null);
         mTabbarIconDefaultImageView3 = v.findViewById( R.id.tabbar_icon_default_image_view );
         mTabbarIconSelectedImageView3 = v.findViewById( R.id.tabbar_icon_selected_image_view );
         mTabbarTitleTextView3 = v.findViewById( R.id.titleTextView );

         if (normalDrawableId != 0) {
             mTabbarIconDefaultImageView3.setImageResource(normalDrawableId);
         }
         else {
             Picasso
                     .get()
                     .load(normalIconUrl)
                     .resize(60, 60)
                     .onlyScaleDown()
                     .into(mTabbarIconDefaultImageView3);
         }

         if (selectedDrawableId != 0) {
             mTabbarIconSelectedImageView3.setImageResource(selectedDrawableId);
         }
         else {
             Picasso
                     .get()
                     .load(selectedIconUrl)
                     .resize(60, 60)
                     .onlyScaleDown()
                     .into(mTabbarIconSelectedImageView3);
         }

         if ( (title == null) || (title.length() == 0) ) {
             mTabbarTitleTextView3.setVisibility(View.GONE);
         }
         else {
             mTabbarTitleTextView3.setText(title);
             mTabbarTitleTextView3.setTextColor(getColor(R.color.colorTabNormal));
         }

         mTabLayout.getTabAt(2).setCustomView(v);

         if(mFunctionWebtabTapToHomeEnabled) {
             mTabbarIconSelectedImageView3.setOnClickListener( new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     goToBackHome(2);
                 }
             });
         }
     }

     /**
      * Does the same as setupTabIcon2 for the tab at position 3.
      */
     private void setupTabIcon4(LayoutInflater layoutInflater,
                                String normalIconUrl,
                                String selectedIconUrl,
                                int normalDrawableId,
                                int selectedDrawableId,
                                String title) {
         View v = layoutInflater.inflate(R.layout.tabbar_item, null);
         mTabbarIconDefaultImageView4 = v.findViewById( R.id.tabbar_icon_default_image_view );
         mTabbarIconSelectedImageView4 = v.findViewById( R.id.tabbar_icon_selected_image_view );
         mTabbarTitleTextView4 = v.findViewById( R.id.titleTextView );

         if (normalDrawableId != 0) {
             mTabbarIconDefaultImageView4.setImageResource(normalDrawableId);
         }
         else {
             Picasso
                     .get()
                     .load(normalIconUrl)
                     .resize(60, 60)
                     .onlyScaleDown()
                     .into(mTabbarIconDefaultImageView4);
         }

         if (selectedDrawableId != 0) {
             mTabbarIconSelectedImageView4.setImageResource(selectedDrawableId);
         }
         else {
             Picasso
                     .get()
                     .load(selectedIconUrl)
                     .resize(60, 60)
                     .onlyScaleDown()
                     .into(mTabbarIconSelectedImageView4);
         }

         if ( (title == null) || (title.length() == 0) ) {
             mTabbarTitleTextView4.setVisibility(View.GONE);
         }
         else {
             mTabbarTitleTextView4.setText(title);
             mTabbarTitleTextView4.setTextColor(getColor(R.color.colorTabNormal));
         }

         mTabLayout.getTabAt(3).setCustomView(v);

         if(mFunctionWebtabTapToHomeEnabled) {
             mTabbarIconSelectedImageView4.setOnClickListener( new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     goToBackHome(3);
                 }
             });
         }
     }

     /**
      * Does the same as setupTabIcon2 for the tab at position 4, the last tab that gets a custom
      * view.
      */
     private void setupTabIcon5(LayoutInflater layoutInflater,
                                String normalIconUrl,
                                String selectedIconUrl,
                                int normalDrawableId,
                                int selectedDrawableId,
                                String title) {
         View v = layoutInflater.inflate(R.layout.tabbar_item, null);
         mTabbarIconDefaultImageView5 = v.findViewById( R.id.tabbar_icon_default_image_view );
         mTabbarIconSelectedImageView5 = v.findViewById( R.id.tabbar_icon_selected_image_view );
         mTabbarTitleTextView5 = v.findViewById( R.id.titleTextView );

         if (normalDrawableId != 0) {
             mTabbarIconDefaultImageView5.setImageResource(normalDrawableId);
         }
         else {
             Picasso
                     .get()
                     .load(normalIconUrl)
                     .resize(60, 60)
                     .onlyScaleDown()
                     .into(mTabbarIconDefaultImageView5);
         }

         if (selectedDrawableId != 0) {
             mTabbarIconSelectedImageView5.setImageResource(selectedDrawableId);
         }
         else {
             Picasso
                     .get()
                     .load(selectedIconUrl)
                     .resize(60, 60)
                     .onlyScaleDown()
                     .into(mTabbarIconSelectedImageView5);
         }

         if ( (title == null) || (title.length() == 0) ) {
             mTabbarTitleTextView5.setVisibility(View.GONE);
         }
         else {
             mTabbarTitleTextView5.setText(title);
             mTabbarTitleTextView5.setTextColor(getColor(R.color.colorTabNormal));
         }

         mTabLayout.getTabAt(4).setCustomView(v);

         if(mFunctionWebtabTapToHomeEnabled) {
             mTabbarIconSelectedImageView5.setOnClickListener( new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     goToBackHome(4);
                 }
             });
         }
     }

     /**
      * Passes a tap on the current tab's icon to that tab's WebFragment. It does nothing when the
      * index is past the end of the tab list or when the tab is not a web tab. instantiateItem
      * returns the fragment already attached for that position and creates one through getItem
      * only if none exists.
      */
     private void goToBackHome (int tappedIndex) {

        if (mTab.getItems() == null) return;
        if (! (mTab.getItems().size() > tappedIndex) ) return;

        if (! mTab.getItems().get(tappedIndex).getType().equals("web") ) return;

        // The cast holds because getItem always builds a WebFragment for the web type.
        WebFragment fragment = (WebFragment) mFragmentPagerAdapter.instantiateItem(mViewPager, tappedIndex);

        fragment.goToBackHome();
     }

     /**
      * Scroll progress is not used.
      */
     @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {



    }

    /**
     * Sends the view event for the new page, then resets every existing tab to its default icon
     * and normal title color before highlighting only the selected one. The size checks skip view
     * fields that were never assigned. Example: with three tabs and position 2, tabs 1 to 3 are
     * reset, then tab 3 switches to its selected icon and color.
     */
    @Override
    public void onPageSelected(int position) {

        sendKARTEViewEventWithASLTabBarItem(position);

        if (mTab.getItems().size() >= 1) {
            mTabbarIconDefaultImageView1.setVisibility(View.VISIBLE);
            mTabbarIconSelectedImageView1.setVisibility(View.GONE);
            mTabbarTitleTextView1.setTextColor(getColor(R.color.colorTabNormal));
        }
        if (mTab.getItems().size() >= 2) {
            mTabbarIconDefaultImageView2.setVisibility(View.VISIBLE);
            mTabbarIconSelectedImageView2.setVisibility(View.GONE);
            mTabbarTitleTextView2.setTextColor(getColor(R.color.colorTabNormal));
        }
        if (mTab.getItems().size() >= 3) {
            mTabbarIconDefaultImageView3.setVisibility(View.VISIBLE);
            mTabbarIconSelectedImageView3.setVisibility(View.GONE);
            mTabbarTitleTextView3.setTextColor(getColor(R.color.colorTabNormal));
        }
        if (mTab.getItems().size() >= 4) {
            mTabbarIconDefaultImageView4.setVisibility(View.VISIBLE);
            mTabbarIconSelectedImageView4.setVisibility(View.GONE);
            mTabbarTitleTextView4.setTextColor(getColor(R.color.colorTabNormal));
        }
        if (mTab.getItems().size() >= 5) {
            mTabbarIconDefaultImageView5.setVisibility(View.VISIBLE);
            mTabbarIconSelectedImageView5.setVisibility(View.GONE);
            mTabbarTitleTextView5.setTextColor(getColor(R.color.colorTabNormal));
        }

        // Positions 5 and above get no highlight because only five custom tab views exist.
        switch (position) {
            case 0:
                mTabbarIconDefaultImageView1.setVisibility(View.GONE);
                mTabbarIconSelectedImageView1.setVisibility(View.VISIBLE);
                mTabbarTitleTextView1.setTextColor(getColor(R.color.colorTabSelected));
                break;
            case 1:
                mTabbarIconDefaultImageView2.setVisibility(View.GONE);
                mTabbarIconSelectedImageView2.setVisibility(View.VISIBLE);
                mTabbarTitleTextView2.setTextColor(getColor(R.color.colorTabSelected));
                break;
            case 2:
                mTabbarIconDefaultImageView3.setVisibility(View.GONE);
                mTabbarIconSelectedImageView3.setVisibility(View.VISIBLE);
                mTabbarTitleTextView3.setTextColor(getColor(R.color.colorTabSelected));
                break;
            case 3:
                mTabbarIconDefaultImageView4.setVisibility(View.GONE);
                mTabbarIconSelectedImageView4.setVisibility(View.VISIBLE);
                mTabbarTitleTextView4.setTextColor(getColor(R.color.colorTabSelected));
                break;
            case 4:
                mTabbarIconDefaultImageView5.setVisibility(View.GONE);
                mTabbarIconSelectedImageView5.setVisibility(View.VISIBLE);
                mTabbarTitleTextView5.setTextColor(getColor(R.color.colorTabSelected));
                break;
        }
     }

    /**
     * Scroll state changes are not used.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Sends a view event through ASLKarteManager with the tab's view name and title. Tracking is
     * skipped entirely when the karte_app_key string resource is empty.
     */
    private void sendKARTEViewEventWithASLTabBarItem(final int position) {

        if ((getString(R.string.karte_app_key)).equals("")) return;

        ASLKarteManager.sendViewEventWithViewName(getViewName(position),getEventTitle(position));

    }

    /**
     * Maps the type of the tab at a position to a tracking view name. A missing list, a position
     * past the end of the list, or any type without a case here, portal included, gives the
     * unknown name.
     */
    private String getViewName(final int position) {

        if (mTab == null) return ASLTrackingConst.kASLEvent_ViewName_Tab_Unknown;
        if (mTab.getItems()== null) return ASLTrackingConst.kASLEvent_ViewName_Tab_Unknown;
        if (! (mTab.getItems().size() > position) ) return ASLTrackingConst.kASLEvent_ViewName_Tab_Unknown;

        String viewName;

        switch (mTab.getItems().get(position).getType()) {
            case "home":
                viewName = ASLTrackingConst.kASLEvent_ViewName_Tab_ArticleList;
                break;
            case "search":
                viewName = ASLTrackingConst.kASLEvent_ViewName_Tab_Search;
                break;
            case "link":
                viewName = ASLTrackingConst.kASLEvent_ViewName_Tab_Link;
                break;
            case "web":
                viewName = ASLTrackingConst.kASLEvent_ViewName_Tab_Web;
                break;
            case "shopify":
                viewName = ASLTrackingConst.kASLEvent_ViewName_Tab_Shopify;
                break;
            case "settings":
                viewName = ASLTrackingConst.kASLEvent_ViewName_Tab_Settings;
                break;
            default:
                viewName = ASLTrackingConst.kASLEvent_ViewName_Tab_Unknown;
        }

        return viewName;
    }


    /**
     * Returns the tab's title for tracking, or the no-title constant when the list, the position
     * or the title is missing, or when the title is empty.
     */
    private String getEventTitle(final int position) {

        if (mTab == null) return ASLTrackingConst.kASLEvent_TabTitle_NoTitle;
        if (mTab.getItems()== null) return ASLTrackingConst.kASLEvent_TabTitle_NoTitle;
        if (! (mTab.getItems().size() > position) ) return ASLTrackingConst.kASLEvent_TabTitle_NoTitle;
        if (mTab.getItems().get(position).getTitle() == null) return ASLTrackingConst.kASLEvent_TabTitle_NoTitle;
        if (mTab.getItems().get(position).getTitle().length() == 0) return ASLTrackingConst.kASLEvent_TabTitle_NoTitle;

        return mTab.getItems().get(position).getTitle();

    }

    /**
     * Handles the back key for the tab pages. On a web tab the key is passed to that fragment's
     * onKeyDown, and the method returns false, reporting the key as not handled. On any other tab,
     * or when the list or position is unusable, it returns true and consumes the key, so
     * super.onKeyDown is never called for back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Any key other than back goes on to super.onKeyDown.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:

                if (mTab == null) return true;
                if (mTab.getItems()== null) return true;

                int currentItem = mViewPager.getCurrentItem();

                if (! (mTab.getItems().size() > currentItem) ) return true;

                if (! mTab.getItems().get(currentItem).getType().equals("web") ) return true;

                // Uses the same lookup as goToBackHome; the type check above makes the cast to
                // WebFragment hold.
                WebFragment fragment = (WebFragment) mFragmentPagerAdapter.instantiateItem(mViewPager, currentItem);

                fragment.onKeyDown();

                return false;

        }

        return super.onKeyDown(keyCode, event);
    }

}
