/*
 * Feeds a ListView with article cells of four layouts, choosing each row's layout from the cell's
 * type so the list hands back recycled views only for rows of the same type. Ordinary rows bind
 * one or two articles through bindArticle, which fills the image, the title and a meta line that
 * makeMetaText builds from the site name, author and date flags. Hero rows keep a HeroHolder in
 * the row's tag. The holder owns a ViewPager of HeroFragment pages whose height follows the list
 * width, and a repeating runnable that pages through them. Taps on any article go to the
 * OnSelectedItemListener given at construction.
 */
package it.teltarex.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import it.teltarex.R;
import it.teltarex.common.model.api.app_info.HeroSection;
import it.teltarex.common.model.api.articles.ArticleItem;
import it.teltarex.common.model.article.ArticleCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds article cells to list rows. The view type is the cell type: 0 two articles side by side,
 * 1 a list row, 2 a wide row, 3 a hero section whose pages are HeroFragments.
 */
public class ArticleAdapter extends BaseAdapter {
    private static final String TAG = "_ArticleAdapter";

    static final int TYPE_DOUBLE = 0;
    static final int TYPE_LIST = 1;
    static final int TYPE_WIDE = 2;
    static final int TYPE_HERO = 3;
    /**
     * ListView keeps one recycle pool per view type, so every cell type number must lie from 0 to
     * 3.
     */
    private static final int TYPE_COUNT = 4;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ArticleCell> mArticleCells;
    private boolean mShowSiteName;
    private boolean mShowAuthor;
    private boolean mShowPubDate;
    private OnSelectedItemListener mListener;

    /**
     * The flags may be null, which counts as false. context must be a FragmentActivity, whose
     * fragment manager holds the hero pages.
     */
    public ArticleAdapter(Context context, List<ArticleCell> articleCells, Boolean showSiteName, Boolean showAuthor, Boolean showPubDate, OnSelectedItemListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mArticleCells = articleCells;
        // Boolean.TRUE.equals compares without unboxing, so a null flag never throws here.
        mShowSiteName = Boolean.TRUE.equals(showSiteName);
        mShowAuthor = Boolean.TRUE.equals(showAuthor);
        mShowPubDate = Boolean.TRUE.equals(showPubDate);
        mListener = listener;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged afterwards for the
     * rows to redraw.
     */
    public void setArticleCells(List<ArticleCell> articleCells) {
        mArticleCells = articleCells;
    }

    @Override
    public int getCount() {
        return mArticleCells.size();
    }

    @Override
    public Object getItem(int position) {
        return mArticleCells.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not stay with a cell when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The cell's own type number chooses the layout; the switch in getView sends any type
        // other than 0, 2 or 3 to the list layout.
        return mArticleCells.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleCell cell = mArticleCells.get(position);
        List<ArticleItem> items = cell.getArticleItems();

        switch (getItemViewType(position)) {
            case TYPE_DOUBLE:
                // A recycled view already has this layout, because the list reuses views only
                // within the same view type.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_item_article_double, parent, false);
                }
                // A double cell needs at least two articles: the first goes left, the second
                // right, and any further ones are not shown.
                bindArticle(convertView.findViewById(R.id.leftItem), items.get(0));
                bindArticle(convertView.findViewById(R.id.rightItem), items.get(1));
                return convertView;
            case TYPE_WIDE:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_item_article_wide, parent, false);
                }
                // Wide and list rows show only the first article of their cell.
                bindArticle(convertView, items.get(0));
                return convertView;
            case TYPE_HERO:
                // getHeroView builds and recycles hero rows; the cell's article list is not used
                // for them.
                return getHeroView(cell.getHeroSection(), convertView, parent);
            case TYPE_LIST:
            default:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_item_article_list, parent, false);
                }
                bindArticle(convertView, items.get(0));
                return convertView;
        }
    }

    /**
     * view holds imageView, titleTextView and metaTextView. A tap on it reports the article.
     */
    private void bindArticle(View view, final ArticleItem articleItem) {
        //サムネイル
        ImageView imageView = view.findViewById(R.id.imageView);
        String thumbnail = articleItem.getThumbnail();
        // Visibility is set in both branches because a recycled row may still be GONE from an
        // earlier article without a thumbnail.
        if ((thumbnail == null) || thumbnail.equals("")) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // fit() defers the load until the ImageView has a measured size, and a new load into a
            // recycled ImageView replaces any request still pending for it.
            Picasso.get()
                    .load(thumbnail)
                    .fit()
                    .centerCrop()
                    .into(imageView);
        }

        //タイトル
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        titleTextView.setText(articleItem.getTitle());

        //サイト名・著者・日付
        TextView metaTextView = view.findViewById(R.id.metaTextView);
        String meta = makeMetaText(articleItem);
        // An empty meta string, when all flags are off or every enabled field is blank, hides the
        // line.
        if (meta.equals("")) {
            metaTextView.setVisibility(View.GONE);
        } else {
            metaTextView.setText(meta);
            metaTextView.setVisibility(View.VISIBLE);
        }

        // Each bind replaces the listener from the row's previous article, so a recycled row
        // reports the article it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick key = " + articleItem.getKey());
                mListener.onSelectedItem(v, articleItem);
            }
        });
    }

    /**
     * Joins the enabled, non-empty parts in the order site name, author, date with two spaces;
     * with all flags on, site name "S", an empty author and a pub date, the result is "S", two
     * spaces, then the formatted date.
     */
    private String makeMetaText(ArticleItem articleItem) {
        List<String> parts = new ArrayList<String>();
        if (mShowSiteName && !TextUtils.isEmpty(articleItem.getSiteName())) {
            parts.add(articleItem.getSiteName());
        }
        if (mShowAuthor && !TextUtils.isEmpty(articleItem.getAuthor())) {
            parts.add(articleItem.getAuthor());
        }
        if (mShowPubDate && !TextUtils.isEmpty(articleItem.getPubDate())) {
            parts.add(formatPubDate(articleItem.getPubDate()));
        }
        return TextUtils.join("  ", parts);
    }

    /**
     * A date that starts with yyyy-MM-dd is shown as yyyy/MM/dd, read as written (no time zone
     * change). Anything else is shown as given.
     */
    private String formatPubDate(String pubDate) {
        // Only the shape of the first ten characters is checked; a full timestamp keeps just its
        // date part, and the time is dropped.
        if (pubDate.matches("^\\d{4}-\\d{2}-\\d{2}.*")) {
            return pubDate.substring(0, 10).replace('-', '/');
        }
        return pubDate;
    }

    /**
     * The row keeps one pager. It is given its section's pages again only when the row is reused
     * for another section, and its height is the list width scaled by the section's ratio.
     */
    private View getHeroView(HeroSection heroSection, View convertView, ViewGroup parent) {
        // Runs once per inflated row: the holder made here is reused for every later section this
        // row shows.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_article_hero, parent, false);
            ViewPager viewPager = convertView.findViewById(R.id.heroViewPager);
            // The fragment manager finds a page's container by id, so each hero pager gets its own.
            viewPager.setId(View.generateViewId());
            convertView.setTag(new HeroHolder(viewPager));
        }
        HeroHolder holder = (HeroHolder) convertView.getTag();

        //高さ = 幅 * height / width
        int parentWidth = parent.getWidth();
        // The list reports width 0 before its first layout, so the screen width is used until the
        // list has been measured.
        if (parentWidth <= 0) {
            parentWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        }
        // When the section's width is not positive, its height is used unscaled as pixels;
        // otherwise the ratio applies, e.g. list width 1080 with section 320 x 180 gives 1080 *
        // 180 / 320 = 607 in integer division.
        int height = heroSection.getHeight();
        if (heroSection.getWidth() > 0) {
            height = parentWidth * heroSection.getHeight() / heroSection.getWidth();
        }
        ViewGroup.LayoutParams params = holder.mViewPager.getLayoutParams();
        // The params are set again only on a real change, because setLayoutParams requests a new
        // layout pass.
        if (params.height != height) {
            params.height = height;
            holder.mViewPager.setLayoutParams(params);
        }

        // Compared by reference: the same HeroSection object keeps the current page and timer,
        // while another object, even one with equal content, gets a new adapter and restarts
        // paging.
        if (holder.mHeroSection != heroSection) {
            Log.d(TAG, "hero height = " + height);
            holder.mHeroSection = heroSection;
            holder.mViewPager.setAdapter(makeHeroPagerAdapter(heroSection));
            startAutoAdvance(holder);
        }

        return convertView;
    }

    private FragmentStatePagerAdapter makeHeroPagerAdapter(final HeroSection heroSection) {
        return new FragmentStatePagerAdapter(((FragmentActivity) mContext).getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Items are read from heroSection on each call, so the page count follows that
                // list and each page is made only when the pager asks for it.
                return HeroFragment.newInstance(heroSection.getItems().get(position));
            }

            @Override
            public int getCount() {
                return heroSection.getItems().size();
            }
        };
    }

    /**
     * Moves to the next page (the first after the last) every interval seconds. Runnables posted to
     * a detached view wait until it is attached again, so this stops with the list.
     */
    private void startAutoAdvance(final HeroHolder holder) {
        // The runnable from the section this row showed before is removed first, so a reused row
        // never runs two timers.
        holder.mViewPager.removeCallbacks(holder.mAdvance);
        holder.mAdvance = null;

        // The interval is given in seconds, e.g. 5 posts every 5000 ms; a zero or negative
        // interval, or fewer than two pages, leaves paging off.
        final long intervalMillis = holder.mHeroSection.getInterval() * 1000L;
        final int count = holder.mViewPager.getAdapter().getCount();
        if ((intervalMillis <= 0) || (count < 2)) {
            return;
        }

        holder.mAdvance = new Runnable() {
            @Override
            public void run() {
                // Wraps with modulo: with 3 pages, page 2 moves to (2 + 1) % 3 = 0.
                holder.mViewPager.setCurrentItem((holder.mViewPager.getCurrentItem() + 1) % count);
                // Reposts itself after each move, so each holder has at most one chain, and the
                // next call to startAutoAdvance removes it.
                holder.mViewPager.postDelayed(this, intervalMillis);
            }
        };
        holder.mViewPager.postDelayed(holder.mAdvance, intervalMillis);
    }

    /**
     * Kept in the hero row's tag: the pager, the section it shows (compared to skip rebinding) and
     * the auto-advance runnable, which must be kept so it can be removed when the row changes
     * section.
     */
    private static class HeroHolder {
        private ViewPager mViewPager;
        private HeroSection mHeroSection;
        private Runnable mAdvance;

        private HeroHolder(ViewPager viewPager) {
            mViewPager = viewPager;
        }
    }

    /**
     * Called on each article tap with the tapped view and its article.
     */
    public interface OnSelectedItemListener {
        void onSelectedItem(View view, ArticleItem item);
    }
}
