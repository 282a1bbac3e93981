/*
 * Holds the fields shared by bookmark and history records and the static storage routines that
 * both subclasses call with their own key. Each routine reads the whole stored list, works on it
 * in memory and, when it changes something, writes the whole list back; stored records are matched
 * against a given one through isEquivalentTo.
 */
package it.teltarex.common.model.realm;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.teltarex.common.manager.ASLLocalDataManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The fields and the storage shared by ASLBookmark and ASLHistory. Each kind is kept as one Gson
 * JSON list under its own key in ASLLocalDataManager's SharedPreferences, oldest first: a record
 * that is added goes to the end.
 */
public abstract class ASLRecord {
    private static final String TAG = "_ASLRecord";

    private String articleKey;
    private String productId;
    private String title;
    private String link;
    private String thumbnail;
    /**
     * Nothing in this class sets createAt; it is saved and loaded with the other fields as a plain
     * string.
     */
    private String createAt;

    public String getArticleKey() {
        return articleKey;
    }

    public void setArticleKey(String articleKey) {
        this.articleKey = articleKey;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    /**
     * Equivalent: the same article key when this one has one, else the same product id when this
     * one has one, else the same link.
     */
    boolean isEquivalentTo(ASLRecord other) {
        if (other == null) return false;

        // Example: this record has articleKey "a1" and link "x"; a stored record with articleKey
        // "a1" and link "y" matches, but one with only link "x" does not, because the first
        // non-empty identifier decides.
        if (articleKey != null && articleKey.length() > 0) {
            return articleKey.equals(other.articleKey);
        }
        if (productId != null && productId.length() > 0) {
            return productId.equals(other.productId);
        }
        // With no key and no product id, a null link matches nothing, not even another record
        // whose link is null.
        return link != null && link.equals(other.link);
    }

    //
    // storage
    //

    private static Type listType(Class<? extends ASLRecord> recordClass) {
        // Builds List<recordClass> at run time so Gson creates bookmark or history objects rather
        // than generic maps.
        return TypeToken.getParameterized(List.class, recordClass).getType();
    }

    /**
     * The stored records, oldest first; an empty list when none are stored.
     */
    static <T extends ASLRecord> List<T> readRecords(String key, Class<T> recordClass) {
        String json = ASLLocalDataManager.getSharedPreferences().getString(key, "");
        if (json.length() == 0) {
            return new ArrayList<T>();
        }
        // Gson returns an ArrayList for a List type, and the add, reverse and remove calls below
        // rely on that; invalid stored JSON makes fromJson throw to the caller.
        return new Gson().fromJson(json, listType(recordClass));
    }

    static <T extends ASLRecord> void writeRecords(String key, Class<T> recordClass, List<T> records) {
        String json = new Gson().toJson(records, listType(recordClass));
        // apply updates the in-memory preferences at once and writes to disk later, so a
        // readRecords right after this sees the new list.
        ASLLocalDataManager.getSharedPreferences().edit().putString(key, json).apply();
    }

    static <T extends ASLRecord> List<T> readRecordsNewestFirst(String key, Class<T> recordClass) {
        List<T> records = readRecords(key, recordClass);
        // Reversing the oldest-first stored order gives newest first; the stored list itself is
        // left unchanged.
        Collections.reverse(records);
        return records;
    }

    static <T extends ASLRecord> T findEquivalent(String key, Class<T> recordClass, ASLRecord record) {
        // Returns the first match in stored order, so with duplicates the oldest equivalent record
        // is the one returned.
        for (T stored : readRecords(key, recordClass)) {
            if (record.isEquivalentTo(stored)) {
                return stored;
            }
        }
        return null;
    }

    static <T extends ASLRecord> void addRecord(String key, Class<T> recordClass, T record) {
        List<T> records = readRecords(key, recordClass);
        records.add(record);
        writeRecords(key, recordClass, records);
        Log.d(TAG, "addRecord " + key + " count = " + records.size());
    }

    /**
     * Removes every stored record equivalent to record.
     */
    static <T extends ASLRecord> void deleteEquivalents(String key, Class<T> recordClass, ASLRecord record) {
        // Removes all matches, not just the first, and writes the list back even when nothing
        // matched.
        List<T> records = readRecords(key, recordClass);
        Iterator<T> iterator = records.iterator();
        while (iterator.hasNext()) {
            if (record.isEquivalentTo(iterator.next())) {
                iterator.remove();
            }
        }
        writeRecords(key, recordClass, records);
        Log.d(TAG, "deleteEquivalents " + key + " count = " + records.size());
    }
}
