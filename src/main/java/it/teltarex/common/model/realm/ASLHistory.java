package it.teltarex.common.model.realm;

import java.util.List;

/**
 * A viewing history record, kept in the app's SharedPreferences (see ASLRecord).
 */
public class ASLHistory extends ASLRecord {
    private static final String TAG = "_ASLHistory";

    private static final String KEY = "histories";

    /**
     * All stored history records, newest first.
     */
    public static List<ASLHistory> allHistories() {
        return readRecordsNewestFirst(KEY, ASLHistory.class);
    }

    /**
     * The stored history record equivalent to this one, or null.
     */
    public ASLHistory getEquivalentHistory() {
        return findEquivalent(KEY, ASLHistory.class, this);
    }

    public void addObject() {
        addRecord(KEY, ASLHistory.class, this);
    }

    /**
     * Removes the stored history record equivalent to this one.
     */
    public void deleteObject() {
        deleteEquivalents(KEY, ASLHistory.class, this);
    }
}
