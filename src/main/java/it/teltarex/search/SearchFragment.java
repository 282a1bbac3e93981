/*
 * Hosts a keyword field over a results list. The field's editor action runs search, which
 * normalises the text, hides the keyboard and passes the word to the child ArticleFragment. The
 * child is either created and added to searchResultContainer, or taken back from the child
 * fragment manager when the fragment is recreated.
 */
package it.teltarex.search;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.teltarex.R;
import it.teltarex.home.ArticleFragment;

/**
 * Search tab: a keyword field above an ArticleFragment in search mode, which lists nothing until
 * the first search.
 */
public class SearchFragment extends Fragment {
    private static final String TAG = "_SearchFragment";

    private EditText mSearchEditText;
    private ArticleFragment mArticleFragment;

    public static SearchFragment newInstance() {
        //フラグメントの初期化
        SearchFragment fragment = new SearchFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        mSearchEditText = view.findViewById(R.id.searchEditText);

        //検索結果一覧 (a restored child fragment is reused)
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.searchResultContainer);
        // Without this lookup a recreated view would add a second ArticleFragment on top of the
        // one the child fragment manager restored.
        if (fragment instanceof ArticleFragment) {
            mArticleFragment = (ArticleFragment) fragment;
        } else {
            mArticleFragment = ArticleFragment.newInstance(0, "", getString(R.string.View_Search_Title), true);
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.searchResultContainer, mArticleFragment)
                    .commit();
        }

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The field is single line with the search action, so any editor action searches.
                search();
                // Returning true marks the action as handled, so the editor's default handling of
                // it does not run as well.
                return true;
            }
        });

        return view;
    }

    /**
     * An empty field, or one of spaces only (full-width ones too), does nothing.
     */
    private void search() {
        // Full-width spaces become ASCII spaces before trim, because trim removes only characters
        // up to U+0020; a field of only full-width spaces therefore ends up empty.
        String searchWord = mSearchEditText.getText().toString().replace("　", " ").trim();
        Log.d(TAG, "search: " + searchWord);
        if (searchWord.equals("")) {
            return;
        }
        hideKeyboard();
        mArticleFragment.search(searchWord);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        // Focus is cleared as well, so the field no longer shows a cursor after the search.
        mSearchEditText.clearFocus();
    }
}
