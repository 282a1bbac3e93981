/*
 * Hosts a swipeable pager of article lists: a fixed first tab for the latest articles, then one
 * tab per menu section item from locally stored app info. onCreateView fills mSectionItems first,
 * because both the tab strip setup, which hides the strip when only one tab exists, and the pager
 * adapter read that list. The adapter builds an ArticleFragment for each tab, passing a query
 * string built from that item's key/value pairs along with the tab position and title.
 */
package it.teltarex.home;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import it.teltarex.R;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.api.app_info.AppInfo;
import it.teltarex.common.model.api.app_info.Query;
import it.teltarex.common.model.api.app_info.Section;
import it.teltarex.common.model.api.app_info.SectionItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    private static final String TAG = "_HomeFragment";

    private ViewPager mViewPager;
    private PagerTabStrip mPagerTabStrip;

    private FragmentPagerAdapter mFragmentPagerAdapter = null;

    /**
     * The index in this list is the pager position; position 0 is always the Latest tab, which
     * ArticleFragment uses to decide whether to show hero cells.
     */
    private List<SectionItem> mSectionItems = new ArrayList<SectionItem>();

    public static HomeFragment newInstance() {
        //フラグメントの初期化
        HomeFragment fragment = new HomeFragment();

        //渡す値を設定
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        //ViewPager
        mViewPager = view.findViewById(R.id.viewPager);

        //PagerTabStrip
        mPagerTabStrip = view.findViewById(R.id.pagerTabStrip);

        //mSectionItemタブ名
        setUpTab();

        //PagerTabStrip
        setupPagerTabStrip();

        //PagerAdapter
        setupFragmentPagerAdapter();

        //ViewPagerに設定
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // Keeps up to 4 pages on each side alive, so their fragments and loaded lists survive
        // swiping between nearby tabs.
        mViewPager.setOffscreenPageLimit(4);//スワイプ時にあらかじめ生成しておくタブの個数を指定。スワイプ遷移の方向に対してこのメソッドで指定されている数のタブは生成されたものが用意されている

        return view;
    }

    private void setUpTab() {
        // Cleared first because onCreateView can run again on the same fragment, and tabs would
        // otherwise be added twice.
        mSectionItems.clear();
        //1つ目にLatestタブを追加
        SectionItem sectionItem = new SectionItem();
        sectionItem.setTitle(getString(R.string.View_Article_Latest));
        mSectionItems.add(sectionItem);

        //コンテンツデータ取得
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        // With no app info or menu, only the Latest tab exists.
        if (appInfo == null) {
            return;
        }
        if (appInfo.getMenu() == null) {
            return;
        }
        if (appInfo.getMenu().getLMenuList() == null) {
            return;
        }

        //タブ追加
        //2つ目以降にタブを追加
        for (Section section : appInfo.getMenu().getLMenuList().getSections()) {
            for (SectionItem item : section.getItems()) {
                Log.d(TAG, "title :" + item.getTitle());
                Log.d(TAG, "--------------------");

                for (Query query : item.getQueries()) {
                    Log.d(TAG, "key :" + query.getKey());
                    Log.d(TAG, "value :" + query.getValue());
                    Log.d(TAG, "--------------------");
                }

                // Every item of every section becomes one tab, in the order the menu lists them.
                mSectionItems.add(item);
            }
        }
    }

    private void setupPagerTabStrip() {
        Resources resources = getResources();

        //文字サイズ追加
        mPagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);

        //文字色
        mPagerTabStrip.setTextColor(resources.getColor(R.color.colorArticleTabText));

        //文字のスペース
        mPagerTabStrip.setTextSpacing(10);

        //選択されていないアイテムのアルファ値
        mPagerTabStrip.setNonPrimaryAlpha(0.5f);

        //下線
        mPagerTabStrip.setDrawFullUnderline(true);
        mPagerTabStrip.setTabIndicatorColor(resources.getColor(R.color.colorArticleTabText));

        //タブが1つの場合は非表示
        if (mSectionItems.size() == 1) {
            // With only the Latest tab there is nothing to switch between, so the strip is hidden.
            mPagerTabStrip.setVisibility(View.GONE);
        }
    }

    private void setupFragmentPagerAdapter() {
        mFragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mSectionItems.get(position).getTitle();
            }

            //表示するFragmentを返す
            @Override
            public Fragment getItem(int position) {
                // Keys are appended as they are and values URL-encoded. Example: one query
                // (category, "news tech") gives "?limit=45&category=news+tech". If encoding fails,
                // only the value is left out, leaving "category=".
                String apiQuery = "?limit=45";
                for (Query query : mSectionItems.get(position).getQueries()) {
                    apiQuery += "&";
                    apiQuery += query.getKey();
                    apiQuery += "=";
                    try {
                        apiQuery += URLEncoder.encode(query.getValue(), "UTF-8");
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                    }
                }
                Log.d(TAG, apiQuery);
                // The tab title goes to ArticleFragment as the category used when logging article
                // views; tab pages are never search screens.
                return ArticleFragment.newInstance(position, apiQuery, mSectionItems.get(position).getTitle(), false);
            }

            //必要なタブの数を返す
            @Override
            public int getCount() {
                return mSectionItems.size();
            }
        };
    }
}
