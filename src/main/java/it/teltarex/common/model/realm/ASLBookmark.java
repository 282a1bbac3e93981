/*
 * Bookmark records built from an article, a Shopify product or a plain titled link, stored and
 * matched through ASLRecord's static helpers under one preferences key. The factory used decides
 * which identifier is set, and that identifier decides how getEquivalentBookmark and deleteObject
 * match the stored bookmarks.
 */
package it.teltarex.common.model.realm;

import java.util.List;

/**
 * A bookmark, kept in the app's SharedPreferences (see ASLRecord).
 */
public class ASLBookmark extends ASLRecord {
    private static final String TAG = "_ASLBookmark";

    /**
     * The SharedPreferences key holding the bookmark JSON list; ASLHistory stores under its own
     * key.
     */
    private static final String KEY = "bookmarks";

    public static ASLBookmark bookmarkWithArticle(String articleKey, String title, String thumbnail) {
        ASLBookmark bookmark = new ASLBookmark();
        bookmark.setArticleKey(articleKey);
        bookmark.setTitle(title);
        bookmark.setThumbnail(thumbnail);
        return bookmark;
    }

    public static ASLBookmark bookmarkWithShopifyProduct(String productId, String title, String thumbnail) {
        ASLBookmark bookmark = new ASLBookmark();
        bookmark.setProductId(productId);
        bookmark.setTitle(title);
        bookmark.setThumbnail(thumbnail);
        return bookmark;
    }

    /**
     * Sets only a link, so equivalence falls back to comparing links, and a null url makes this
     * bookmark match nothing.
     */
    public static ASLBookmark bookmarkWithTitle(String title, String url, String thumbnail) {
        ASLBookmark bookmark = new ASLBookmark();
        bookmark.setTitle(title);
        bookmark.setLink(url);
        bookmark.setThumbnail(thumbnail);
        return bookmark;
    }

    /**
     * All stored bookmarks, newest first.
     */
    public static List<ASLBookmark> allBookmarks() {
        return readRecordsNewestFirst(KEY, ASLBookmark.class);
    }

    /**
     * The stored bookmark equivalent to this one, or null.
     */
    public ASLBookmark getEquivalentBookmark() {
        return findEquivalent(KEY, ASLBookmark.class, this);
    }

    /**
     * Appends without checking for an existing equivalent, so adding the same bookmark twice
     * stores two entries.
     */
    public void addObject() {
        addRecord(KEY, ASLBookmark.class, this);
    }

    /**
     * Removes the stored bookmark equivalent to this one.
     */
    public void deleteObject() {
        deleteEquivalents(KEY, ASLBookmark.class, this);
    }
}
