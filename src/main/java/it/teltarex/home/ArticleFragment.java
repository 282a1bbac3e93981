/*
 * Shows one paged, pull-to-refresh list of articles fetched from a remote API, with a bottom
 * banner ad when an ad unit is configured. newInstance packs position, query, category and search
 * flag into arguments that onCreate reads back. onCreateView builds the adapter and scroll
 * listener and starts the first load unless this is a search screen. getArticles sends an
 * asynchronous GET with the query and the current cursor, and its callback routes to
 * getArticlesSuccess or getArticlesError, which update the shared loading, error and cursor state
 * and the footer, spinner and message views. Each parsed page becomes cells appended to
 * mArticleCells, which resetData empties before a refresh or search.
 */
package it.teltarex.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import it.teltarex.MainThreadCallback;
import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.consts.ASLAPIConst;
import it.teltarex.common.manager.ASLAPIManager;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.manager.FirebaseManager;
import it.teltarex.common.model.api.app_info.Adunit;
import it.teltarex.common.model.api.app_info.AppInfo;
import it.teltarex.common.model.api.app_info.HeroSection;
import it.teltarex.common.model.api.app_info.HeroSectionItem;
import it.teltarex.common.model.api.articles.AdItem;
import it.teltarex.common.model.api.articles.ArticleItem;
import it.teltarex.common.model.api.articles.Articles;
import it.teltarex.common.model.article.ArticleCell;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ArticleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "_ArticleFragment";

    /**
     * Argument keys written by newInstance and read back by onCreate; both sides must use the same
     * key for each value.
     */
    private static final String POSITION = "position";
    private static final String API_QUERY = "apiQuery";
    private static final String CATEGORY = "category";
    private static final String SEARCH = "search";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mMessageTextView;
    private ListView mArticlelistView;
    private View mArticleListFooterView;

    private int mPosition;
    private String mApiQuery;
    private String mCategory;
    /**
     * True on a search screen: onCreateView starts no load of its own and setupHero adds no hero
     * cells, so articles arrive only through search.
     */
    private Boolean mSearch;

    private ArticleAdapter mArticleAdapter;
    /**
     * The adapter is handed this same list after each change, so cells are appended here page by
     * page and shown on the next notifyDataSetChanged.
     */
    private List<ArticleCell> mArticleCells = new ArrayList<ArticleCell>();//記事セルリスト

    /**
     * Empty before the first page (and after resetData) so the request fetches the first page;
     * when the server returns an empty cursor, the scroll listener stops asking for more pages.
     */
    private String mNextCursor = "";//カーソルの番号

    /**
     * While true, getArticles returns at once, so repeated end-of-list scroll events send only one
     * request; success, error and resetData clear it.
     */
    private boolean mLoading = false;//通信中フラグ
    private Call mCall;// the load whose answer is shown; resetData drops it
    /**
     * While true, reaching the end of the list loads nothing more; the next parsed reply clears
     * it.
     */
    private boolean mNetworkError = false;//エラーフラグ
    private AdView mAdView;
    /**
     * Stays empty when no matching ad unit is found, and then mAdView is never created and the
     * scroll listener leaves ad visibility alone.
     */
    private String mAdunitId = "";

    /**
     * Values travel in a Bundle rather than constructor parameters so the framework can re-create
     * the fragment with the same arguments.
     */
    public static ArticleFragment newInstance(int position, String apiQuery, String category, Boolean search) {
        //Fragmentの初期化
        ArticleFragment fragment = new ArticleFragment();

        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putString(API_QUERY, apiQuery);
        args.putString(CATEGORY, category);
        args.putBoolean(SEARCH, search);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mPosition = getArguments().getInt(POSITION);
            mApiQuery = getArguments().getString(API_QUERY);
            mCategory = getArguments().getString(CATEGORY);
            mSearch = getArguments().getBoolean(SEARCH);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView:" + mCategory);
        View view = inflater.inflate(R.layout.fragment_article, container, false);

        mArticlelistView = view.findViewById(R.id.articlelistView);//ListViewを取得
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);//SwipeRefreshLayoutを取得
        mMessageTextView = view.findViewById(R.id.messageTextView);//MessageTextViewを取得

        mSwipeRefreshLayout.setOnRefreshListener(this);//リフレッシュコントロールのリスナーを設定

        //ALD
        Boolean articleShowSiteName = false;
        Boolean articleShowAuthor = false;
        Boolean articleShowPubDate = false;
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if (appInfo != null) {
            if (appInfo.getSettings() != null) {
                articleShowSiteName = appInfo.getSettings().getArticleShowSiteName();
                articleShowAuthor = appInfo.getSettings().getArticleShowAuthor();
                articleShowPubDate = appInfo.getSettings().getArticleShowPubDate();
            }
        }

        // Must run before the ad block further down, which reads mAdunitId to decide whether to
        // build the banner.
        setupAdunitId(appInfo);

        //ArticleAdapter
        mArticleAdapter = new ArticleAdapter(getActivity(), mArticleCells, articleShowSiteName, articleShowAuthor, articleShowPubDate, new ArticleAdapter.OnSelectedItemListener() {
            @Override
            public void onSelectedItem(View view, ArticleItem articleItem) {
                Log.d(TAG, "onSelectedItem");
                showWebView(articleItem);
            }
        });

        mArticlelistView.setAdapter(mArticleAdapter);

        mArticlelistView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {//ぱっとリストスクロールが始まったとき
                // The banner is hidden while the list moves and shown again when it is idle;
                // without an ad unit mAdView is null, so this returns first.
                if (mAdunitId.equals("")) {
                    return;
                }

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mAdView.setVisibility(View.VISIBLE);
                } else {
                    mAdView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItemPosition, int visibleItemCount, int totalItemCount) {//スクロール発生時に毎回発火

                // totalItemCount includes the footer row. Example: 21 rows, first visible 16, 5
                // visible: 16 + 5 = 21, so the last row is on screen and the next page is
                // requested. This fires repeatedly at the end, and the mLoading guard in
                // getArticles drops the extra calls.
                if (totalItemCount == 0) {//セルなしの場合
                    return;
                }
                if (mNetworkError) {//エラーの時
                    return;
                }
                if (totalItemCount == (firstVisibleItemPosition + visibleItemCount)) {//最後のセル
                    Log.d(TAG, "onScroll list end");
                    if (!mNextCursor.equals("")) {//後ろにデータが存在する場合
                        getArticles();//次の記事を取得
                        return;
                    }
                }
            }
        });

        setUpListFooter();//フッタービューを設定

        // mArticleCells is a field and outlives the view, so when the view is re-created with
        // cells still held the list is shown again without refetching.
        if (!mSearch) {
            if (mArticleCells.size() == 0) {//mArticleCellsが空の状態
                getArticles();//記事を取得
            }
        }

        //ADMOB
        if (!mAdunitId.equals("")) {

            //Banner
            mAdView = new AdView(getActivity());
            mAdView.setAdUnitId(mAdunitId);
            mAdView.setAdSize(AdSize.BANNER);
            RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mAdView.setLayoutParams(adViewParams);

            RelativeLayout relativeLayout = view.findViewById(R.id.relativeLayout);
            relativeLayout.addView(mAdView);

            AdRequest request = new AdRequest.Builder().build();
            mAdView.loadAd(request);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the banner when the view goes away; mAdView is null when no ad unit was
        // configured.
        if (mAdView != null) mAdView.destroy();
    }

    /**
     * Picks the first ad unit whose type is the article-list bottom banner, whose platform is
     * Android and whose id is not null; otherwise mAdunitId keeps its previous value.
     */
    private void setupAdunitId(AppInfo info) {
        //ADMOB
        if (info == null) {
            return;
        }
        if (info.getAdmob() == null) {
            return;
        }
        for (Adunit adunit : info.getAdmob().getAdunits()) {
            if (adunit.getAdUnitType().equals(ASLAPIConst.kASLAPI_JSON_AppInfo_AdUnitType_Banner_Articlelist_Bottom)) {
                if (adunit.getAdunitPlatform().equals(ASLAPIConst.kASLAPI_JSON_AppInfo_AdUnitPlatform_android)) {
                    if (adunit.getAdunitId() != null) {
                        mAdunitId = adunit.getAdunitId();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // Clearing the cursor makes the next request fetch the first page. A load still in flight
        // is dropped, so the request is sent at once, and the spinner stops when it is answered.
        resetData();//データをリセット
        getArticles();//記事を取得
    }

    private void setUpListFooter() {
        //フッタービューを設定
        mArticleListFooterView = getActivity().getLayoutInflater().inflate(R.layout.list_footer_article, null);
        // The footer is the loading row: getArticles makes it visible and both success and error
        // paths hide it again.
        mArticlelistView.addFooterView(mArticleListFooterView);// フッター
        mArticleListFooterView.setVisibility(View.INVISIBLE);//非表示
    }

    /**
     * Clears cells, cursor, pending call and loading flag, then refreshes the adapter so the empty
     * list shows at once; mNetworkError is left as it was.
     */
    private void resetData() {
        mArticleCells.clear();
        mNextCursor = "";
        // Callbacks of a request still in flight compare their call with mCall, so nulling it
        // makes a late answer for the old query or cursor be ignored instead of being appended to
        // the new list.
        mCall = null;
        // Cleared so the getArticles call that follows is not blocked by the request just dropped.
        mLoading = false;
        mArticleAdapter.setArticleCells(mArticleCells);
        mArticleAdapter.notifyDataSetChanged();
    }

    /**
     * Starts one page load unless one is already running; the answer is handled on the callbacks
     * below, which hand off to getArticlesSuccess or getArticlesError.
     */
    private void getArticles() {
        if (mLoading) {
            return;
        }
        Log.d(TAG, "[API] GET /articles start");
        mLoading = true;
        mArticleListFooterView.setVisibility(View.VISIBLE);
        mMessageTextView.setVisibility(View.GONE);
        URL url;
        try {
            // mApiQuery must already begin with "?" since the cursor is appended with "&".
            // Example: query "?limit=45&category=x" and cursor "abc" give base + path +
            // "?limit=45&category=x&cursor=abc".
            url = new URL(ASLAPIConst.kASLAPI_Articles_BaseURL + ASLAPIConst.kASLAPI_Path_Articles + mApiQuery + "&cursor=" + mNextCursor);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        Log.d(TAG, url.toString());
        final Request request = ASLAPIManager.makeGetRequest(url, getResources());
        final Call call = new OkHttpClient().newCall(request);
        // Recorded before enqueue so the callbacks can tell whether this call is still the current
        // one.
        mCall = call;
        call.enqueue(new MainThreadCallback() {
            @Override
            public void onError(Exception e) {
                // An answer for a call that resetData or a newer load has replaced is dropped
                // here.
                if (call != mCall) return;
                Log.d(TAG, "[API] GET /articles failure");
                Log.d(TAG, e.getMessage());
                getArticlesError();
            }

            @Override
            public void onSuccess(String response) {
                if (call != mCall) return;
                Log.d(TAG, "[API] GET /articles success");
                Log.d(TAG, response);
                getArticlesSuccess(response);
            }
        });
    }

    /**
     * Cells already shown stay on screen; the list is swapped for the error message only when
     * nothing has loaded yet. mNetworkError then blocks end-of-list loading until a later reply
     * parses.
     */
    private void getArticlesError() {
        mLoading = false;
        mNetworkError = true;
        mSwipeRefreshLayout.setRefreshing(false);//pull to refreshが動いていたら停止状態にもどす
        mArticleListFooterView.setVisibility(View.INVISIBLE);//データ読み込み中のフッタービューの表示をやめる

        //mArticleCellsが空の場合
        if (mArticleCells.size() == 0) {
            mArticlelistView.setVisibility(View.GONE);//表示をやめる
            mMessageTextView.setText(R.string.View_Articles_Error);
            mMessageTextView.setVisibility(View.VISIBLE);//表示
        }
    }

    private void getArticlesSuccess(String response) {
        mLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);//pull to refreshが動いていたら停止状態にもどす
        mArticleListFooterView.setVisibility(View.INVISIBLE);//データ読み込み中のフッタービューの表示をやめる

        mArticlelistView.setVisibility(View.VISIBLE);

        Articles articles;
        try {
            // A reply that cannot be parsed is handled like a failed request: error flag set and
            // the error message shown.
            articles = new Gson().fromJson(response, Articles.class);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            e.printStackTrace();

            mNetworkError = true;
            mArticlelistView.setVisibility(View.GONE);//表示をやめる
            mMessageTextView.setText(R.string.View_Articles_Error);
            mMessageTextView.setVisibility(View.VISIBLE);//表示

            return;
        }

        //エラーフラグを初期化
        mNetworkError = false;

        //カーソルを更新して保存
        mNextCursor = articles.getArticle().getCursor();

        //データなしのUI
        if (articles.getArticle().getItems().size() == 0 && mArticleCells.size() == 0) {
            mMessageTextView.setText(R.string.View_Articles_NoData);
            mMessageTextView.setVisibility(View.VISIBLE);//表示
        }

        //リストにセットするための記事セルを作成
        makeArticleCells(articles);
    }

    private void makeArticleCells(Articles articles) {//記事セルを作成する
        // Hero cells are added before the articles so they sit at the top; setupHero adds them
        // only while the list is still empty.
        setupHero();//HEROセションを設定
        makeArticleCellsAuto(articles);//changable
        mArticleAdapter.setArticleCells(mArticleCells);
        mArticleAdapter.notifyDataSetChanged();
    }

    /**
     * Adds hero cells only on a non-search screen, on pager position 0 and while the list is
     * empty, so they come with the first page. Because resetData empties the list first, a refresh
     * adds them again, while later pages find the list non-empty and skip them.
     */
    private void setupHero() {
        //HEROセクションを追加
        //検索一覧画面にはHEROセクションは不要
        if (mSearch) {
            return;
        }

        //大カテゴリのd時だけHEROセクションを表示
        if (mPosition != 0) {
            return;
        }

        //Pull to Refreshの時はHEROセクションは一番上なのでスキップ
        if (mArticleCells.size() != 0) {
            return;
        }

        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if (appInfo == null) {
            return;
        }

        if (appInfo.getHero() == null) {
            return;
        }
        if (appInfo.getHero().getSections() == null) {
            return;
        }

        // One hero cell per section, in the order the app info lists them; the inner loop only
        // logs.
        for (HeroSection heroSection : appInfo.getHero().getSections()) {
            ArticleCell cell = new ArticleCell();
            cell.setType(ArticleAdapter.TYPE_HERO);
            cell.setHeroSection(heroSection);
            mArticleCells.add(cell);
            Log.d(TAG, "height = " + heroSection.getHeight());
            Log.d(TAG, "width = " + heroSection.getWidth());
            Log.d(TAG, "interval = " + heroSection.getInterval());
            for (HeroSectionItem heroSectionItem : heroSection.getItems()) {
                Log.d(TAG, "media type = " + heroSectionItem.getMediaType());
                Log.d(TAG, "link = " + heroSectionItem.getLink());
                Log.d(TAG, "media url = " + heroSectionItem.getMediaUrl());
            }
        }
    }

    /**
     * One wide cell per article, appended after any cells already in the list.
     */
    private void makeArticleCellsWide(Articles articles) {//記事セルを作成する_1列
        //WIDE
        for (ArticleItem articleItem : articles.getArticle().getItems()) {
            //WIDEセルに格納
            ArticleCell cell = new ArticleCell();
            cell.setType(ArticleAdapter.TYPE_WIDE);
            cell.addArticleItem(articleItem);
            mArticleCells.add(cell);
        }
    }

    /**
     * One list cell per article, appended after any cells already in the list.
     */
    private void makeArticleCellsList(Articles articles) {//記事セルを作成する_1列
        //LIST
        for (ArticleItem articleItem : articles.getArticle().getItems()) {
            //LISTセルに格納
            ArticleCell cell = new ArticleCell();
            cell.setType(ArticleAdapter.TYPE_LIST);
            cell.addArticleItem(articleItem);
            mArticleCells.add(cell);
        }
    }

    /**
     * The first article of an empty list becomes a wide cell; the rest are paired into double
     * cells, and an odd one left over is added as a single list cell. Example: 5 items on an empty
     * list give wide(1), double(2,3), double(4,5); a later page of 3 gives double(1,2), list(3),
     * since pairing restarts with each page.
     */
    private void makeArticleCellsGrid(Articles articles) {//記事セルを作成する_2列
        int i = 0;//ループ回数
        ArticleCell lastListCell = null;//直前のセルが_LISTセルの場合は格納される
        for (ArticleItem articleItem : articles.getArticle().getItems()) {
            //最初のセル
            if ((i == 0) && (mArticleCells.size() == 0)) {//mArticleCellsが空の状態
                //WIDEセルに格納
                ArticleCell cell = new ArticleCell();
                cell.setType(ArticleAdapter.TYPE_WIDE);
                cell.addArticleItem(articleItem);
                mArticleCells.add(cell);

                //無駄な処理にならないためlastListCellはnullにしておく
                lastListCell = null;
                i++;
                continue;
            }

            //最初のセル以外
            if (lastListCell == null) {//前のセルがLISTセルではなかった場合
                //new LISTセル
                lastListCell = new ArticleCell();
                lastListCell.setType(ArticleAdapter.TYPE_LIST);
                lastListCell.addArticleItem(articleItem);
            } else {//前のセルがLISTの場合
                //2つ目のLISTデータをlastListCellに追加する
                lastListCell.setType(ArticleAdapter.TYPE_DOUBLE);
                lastListCell.addArticleItem(articleItem);
                //本リストに追加する
                mArticleCells.add(lastListCell);

                //reset
                lastListCell = null;
            }

            i++;
        }

        //呼ばないと最後のlastListCellが抜ける(2つ組めなかったLISTセル)
        //lastListCellが存在する場合はlastListCellをmArticleCellsに追加する
        if (lastListCell != null) {
            mArticleCells.add(lastListCell);
        }
    }

    /**
     * Like the grid layout but driven by thumbnails: only consecutive items with thumbnails are
     * paired, and an item without one always gets its own list cell. Hero cells added just before
     * make the list non-empty, so on that screen the first article is not treated as first.
     * Example on an empty list: A, B, D, E, F with thumbnails and C without give wide A, list B,
     * list C, double(D,E), list F.
     */
    private void makeArticleCellsAuto(Articles articles) {
        int i = 0;//ループ回数
        ArticleCell lastListCell = null;//直前のセルが_LISTセルの場合は格納される
        for (ArticleItem articleItem : articles.getArticle().getItems()) {
            //最初のセル
            if ((i == 0) && (mArticleCells.size() == 0)) {//mArticleCellsが空の状態
                //サムネイルがあればWIDE、なければLISTセルに格納
                ArticleCell cell = new ArticleCell();
                // The first cell is wide only when the article has a thumbnail to fill it.
                if ((articleItem.getThumbnail() == null) || articleItem.getThumbnail().equals("")) {
                    cell.setType(ArticleAdapter.TYPE_LIST);
                } else {
                    cell.setType(ArticleAdapter.TYPE_WIDE);
                }
                cell.addArticleItem(articleItem);
                mArticleCells.add(cell);

                //無駄な処理にならないためlastListCellはnullにしておく
                lastListCell = null;
                i++;
                continue;
            }

            //最初のセル以外
            if (lastListCell == null) {//前のセルがLISTセルではなかった場合
                //new LISTセル
                lastListCell = new ArticleCell();
                lastListCell.setType(ArticleAdapter.TYPE_LIST);
                lastListCell.addArticleItem(articleItem);
                // An item without a thumbnail is committed alone at once so it never becomes half
                // of a double cell.
                if ((articleItem.getThumbnail() == null) || articleItem.getThumbnail().equals("")) {
                    //本リストに追加する
                    mArticleCells.add(lastListCell);
                    //reset
                    lastListCell = null;
                }
            } else {//前のセルがLISTの場合
                //サムネイルがあるかどうか
                if ((articleItem.getThumbnail() == null) || articleItem.getThumbnail().equals("")) {
                    //本リストに追加する
                    mArticleCells.add(lastListCell);
                    //reset
                    lastListCell = null;

                    //new cell
                    ArticleCell cell = new ArticleCell();
                    cell.setType(ArticleAdapter.TYPE_LIST);
                    cell.addArticleItem(articleItem);
                    mArticleCells.add(cell);
                } else {
                    //2つ目のLISTデータをlastListCellに追加する
                    lastListCell.setType(ArticleAdapter.TYPE_DOUBLE);
                    lastListCell.addArticleItem(articleItem);
                    //本リストに追加する
                    mArticleCells.add(lastListCell);

                    //reset
                    lastListCell = null;
                }
            }

            i++;
        }

        //呼ばないと最後のlastListCellが抜ける(2つ組めなかったLISTセル)
        //lastListCellが存在する場合はlastListCellをmArticleCellsに追加する
        if (lastListCell != null) {
            // An item with a thumbnail waiting for a partner when the page ends is added alone.
            mArticleCells.add(lastListCell);
        }
    }

    /**
     * Scans the ad items for the first one whose index equals the given position and returns its
     * type; null means no ad at that position.
     */
    private String getAdType(Articles articles, int index) {
        for (AdItem adItem : articles.getAd().getItems()) {
            if (index == adItem.getIndex()) {
                //指定の位置の場合
                return adItem.getType();
            }
        }

        return null;//Nullを返却する場合は広告なし
    }

    private void showWebView(ArticleItem articleItem) {
        Log.d(TAG, "category = " + mCategory);
        Log.d(TAG, "title = " + articleItem.getTitle());
        Log.d(TAG, "url = " + articleItem.getLink());

        // The view event is logged with the tab title as category before WebActivity opens.
        FirebaseManager.logViewItemEventWithKey(articleItem.getLink(), articleItem.getKey(), articleItem.getTitle(), mCategory, articleItem.getPubDate());

        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", articleItem.getTitle());
        intent.putExtra("url", articleItem.getLink());
        intent.putExtra("articleKey", articleItem.getKey());
        intent.putExtra("productId", "");
        intent.putExtra("thumbnail", articleItem.getThumbnail());
        // Article pages show back, share and bookmark buttons and hide the logo.
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        intent.putExtra("bookmarkButtonVisibility", true);
        intent.putExtra("logoImageVisibility", false);
        startActivity(intent);
    }

    //検索機能
    public void search(String searchWord) {
        Log.d(TAG, "searchWord = " + searchWord);
        // The old list, cursor and pending request are dropped first so results of the previous
        // search cannot mix with the new ones.
        resetData();
        // The query is rebuilt from scratch, so a search does not keep any tab filter; the limit
        // matches the one HomeFragment uses.
        mApiQuery = "?limit=45";
        // Full-width spaces are turned into normal spaces so either separates words, and each word
        // becomes its own free_word parameter. Example: "a b" gives
        // "?limit=45&free_word=a&free_word=b"; an empty search gives "?limit=45&free_word=".
        String keyWords[] = searchWord.replace("　", " ").split(" ");
        for (String keyWord : keyWords) {
            String encodedKeyWord = keyWord;
            try {
                // If encoding fails the raw word is appended instead.
                encodedKeyWord = URLEncoder.encode(keyWord, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mApiQuery += "&free_word=" + encodedKeyWord;
        }
        Log.d(TAG, "mApiQuery = " + mApiQuery);
        getArticles();
    }
}
