/*
 * Builds one flat list that mixes String section titles and stored records, shown with the
 * platform's one-line row layout: titles in bold, records by title or link. onResume refills that
 * list from storage every time and refreshes the adapter. A tap on a record logs a view event
 * through FirebaseManager, chosen by bookmark or history. It then starts WebActivity with the
 * record's page and toolbar flags.
 */
package it.teltarex.settings;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.manager.FirebaseManager;
import it.teltarex.common.model.realm.ASLBookmark;
import it.teltarex.common.model.realm.ASLHistory;
import it.teltarex.common.model.realm.ASLRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings tab: the bookmarks and then the viewing history, each newest first. A tap logs the
 * view event and opens the page in WebActivity.
 */
public class SettingsFragment extends Fragment {
    private static final String TAG = "_SettingsFragment";

    private ListView mSettingsListView;
    // Section titles (String) and the records under them (ASLBookmark or ASLHistory).
    private List<Object> mRows = new ArrayList<Object>();
    private ArrayAdapter<Object> mSettingsAdapter;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // The adapter is given mRows itself, so clearing and refilling mRows in onResume changes
        // what it shows once notifyDataSetChanged is called.
        mSettingsAdapter = new ArrayAdapter<Object>(getActivity(), android.R.layout.simple_list_item_1, mRows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base row is the platform's TextView, which already shows the item's
                // toString(); that text is kept for section titles, and records are given their
                // own text below.
                TextView textView = (TextView) super.getView(position, convertView, parent);
                Object row = getItem(position);
                if (row instanceof ASLRecord) {
                    // A record without a title shows its link.
                    ASLRecord record = (ASLRecord) row;
                    textView.setText(record.getTitle().length() > 0 ? record.getTitle() : record.getLink());
                }
                // The typeface is set for both kinds of row because a recycled view can move
                // between a title row and a record row.
                textView.setTypeface(row instanceof String ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                return textView;
            }
        };
        mSettingsListView = view.findViewById(R.id.settingsListView);
        mSettingsListView.setAdapter(mSettingsAdapter);
        mSettingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on section titles are ignored; only record rows open a page.
                if (mRows.get(position) instanceof ASLRecord) {
                    rowSelected((ASLRecord) mRows.get(position));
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
        mRows.clear();
        // Each title is added just before its records, so the heading appears even when its
        // section is empty.
        mRows.add("ブックマーク");
        mRows.addAll(ASLBookmark.allBookmarks());
        mRows.add("閲覧履歴");
        mRows.addAll(ASLHistory.allHistories());
        Log.d(TAG, "rows = " + mRows.size());
        // Needed because mRows was changed in place; without it the list keeps showing the old
        // rows.
        mSettingsAdapter.notifyDataSetChanged();
    }

    private void rowSelected(ASLRecord record) {
        Log.d(TAG, "title = " + record.getTitle());
        Log.d(TAG, "url = " + record.getLink());

        // Bookmark rows log the bookmark event; every other record, which in this list is a
        // history row, logs the history event.
        if (record instanceof ASLBookmark) {
            FirebaseManager.logViewItemEventForBookmarkWithArticleKey(record.getArticleKey(), record.getProductId(), record.getTitle());
        } else {
            FirebaseManager.logViewItemEventForHistoryWithArticleKey(record.getArticleKey(), record.getProductId(), record.getTitle());
        }

        // These extras use the same keys as the Shopify tab's WebActivity call, with the back,
        // share and bookmark buttons shown and the logo hidden.
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", record.getTitle());
        intent.putExtra("url", record.getLink());
        intent.putExtra("articleKey", record.getArticleKey());
        intent.putExtra("productId", record.getProductId());
        intent.putExtra("thumbnail", record.getThumbnail());
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        intent.putExtra("bookmarkButtonVisibility", true);
        intent.putExtra("logoImageVisibility", false);
        startActivity(intent);
    }
}
