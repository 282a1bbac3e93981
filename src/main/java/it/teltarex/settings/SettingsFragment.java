package it.teltarex.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.manager.FirebaseManager;
import it.teltarex.common.model.realm.ASLBookmark;
import it.teltarex.common.model.realm.ASLHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings tab: the bookmarks and then the viewing history, each newest first. A tap logs the
 * view event and opens the page in WebActivity.
 */
public class SettingsFragment extends Fragment {
    private static final String TAG = "_SettingsFragment";

    private ListView mSettingsListView;
    private SettingsAdapter mSettingsAdapter;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        mSettingsAdapter = new SettingsAdapter(getActivity());
        mSettingsListView = view.findViewById(R.id.settingsListView);
        mSettingsListView.setAdapter(mSettingsAdapter);
        mSettingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Row row = mSettingsAdapter.getItem(position);
                if (!row.mHeader) {
                    rowSelected(row);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bookmarks and history are written by WebActivity, so the list is read again each time
        // the tab comes back.
        reloadRows();
    }

    private void reloadRows() {
        List<Row> rows = new ArrayList<Row>();

        List<ASLBookmark> bookmarks = ASLBookmark.allBookmarks();
        rows.add(Row.header("ブックマーク"));
        for (ASLBookmark bookmark : bookmarks) {
            rows.add(Row.item(true, bookmark.getArticleKey(), bookmark.getProductId(), bookmark.getTitle(),
                    bookmark.getLink(), bookmark.getThumbnail()));
        }

        List<ASLHistory> histories = ASLHistory.allHistories();
        rows.add(Row.header("閲覧履歴"));
        for (ASLHistory history : histories) {
            rows.add(Row.item(false, history.getArticleKey(), history.getProductId(), history.getTitle(),
                    history.getLink(), history.getThumbnail()));
        }

        Log.d(TAG, "bookmarks = " + bookmarks.size() + ", histories = " + histories.size());
        mSettingsAdapter.setRows(rows);
    }

    private void rowSelected(Row row) {
        Log.d(TAG, "title = " + row.mTitle);
        Log.d(TAG, "url = " + row.mLink);

        if (row.mBookmark) {
            FirebaseManager.logViewItemEventForBookmarkWithArticleKey(row.mArticleKey, row.mProductId, row.mTitle);
        } else {
            FirebaseManager.logViewItemEventForHistoryWithArticleKey(row.mArticleKey, row.mProductId, row.mTitle);
        }

        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", row.mTitle);
        intent.putExtra("url", row.mLink);
        intent.putExtra("articleKey", row.mArticleKey);
        intent.putExtra("productId", row.mProductId);
        intent.putExtra("thumbnail", row.mThumbnail);
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        intent.putExtra("bookmarkButtonVisibility", true);
        intent.putExtra("logoImageVisibility", false);
        startActivity(intent);
    }

    /**
     * One row of the list: a section header, or a bookmark or history record. Null strings of a
     * record are kept as "".
     */
    private static class Row {
        boolean mHeader;
        boolean mBookmark;
        String mArticleKey = "";
        String mProductId = "";
        String mTitle = "";
        String mLink = "";
        String mThumbnail;

        static Row header(String title) {
            Row row = new Row();
            row.mHeader = true;
            row.mTitle = title;
            return row;
        }

        static Row item(boolean bookmark, String articleKey, String productId, String title, String link, String thumbnail) {
            Row row = new Row();
            row.mBookmark = bookmark;
            row.mArticleKey = emptyIfNull(articleKey);
            row.mProductId = emptyIfNull(productId);
            row.mTitle = emptyIfNull(title);
            row.mLink = emptyIfNull(link);
            row.mThumbnail = thumbnail;
            return row;
        }

        private static String emptyIfNull(String string) {
            return (string != null) ? string : "";
        }
    }

    private static class SettingsAdapter extends BaseAdapter {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        private final LayoutInflater mLayoutInflater;
        private List<Row> mRows = new ArrayList<Row>();

        SettingsAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        void setRows(List<Row> rows) {
            mRows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Row getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position).mHeader ? TYPE_HEADER : TYPE_ITEM;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Headers are not tappable.
            return !mRows.get(position).mHeader;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = mRows.get(position);

            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = (TextView) mLayoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                if (row.mHeader) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
                }
            }

            // A record without a title shows its link.
            if (row.mHeader || row.mTitle.length() > 0) {
                textView.setText(row.mTitle);
            } else {
                textView.setText(row.mLink);
            }

            return textView;
        }
    }
}
