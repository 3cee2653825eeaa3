/*
 * Keeps one saved game in a private SharedPreferences file and gives typed reads and writes for
 * each entry. Every write opens its own editor and ends in apply(), which updates the in-memory
 * values at once and writes to disk in the background, so a later read in the same run already
 * sees the new value. Lists are stored as one string joined with the separator and split back when
 * read. setId is the call that starts a level: it stamps the load time and resets the
 * automatic-answer time, while key characters, hints and clue counts each have their own clear
 * method.
 */
package com.altalor.PodupuKadhalu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved game, in the app's SharedPreferences: the level in play, its timings, the score, the
 * key layout, the hint order and the count of clues used in this level.
 */
public class PersistentDataManager {

    private static final String PREFERENCES = "game";
    private static final String ID = "id";
    private static final String LEVEL_LOAD_TIME = "levelLoadTime";
    private static final String LAST_AUTO_ANSWER_TIME = "lastAutoAnswerTime";
    private static final String SCORE = "score";
    private static final String KEY_CHARS = "keyChars";
    private static final String HINT_LIST = "hintList";
    private static final String CLUES_USED = "cluesUsed";
    // Keys and hint indexes never hold a comma.
    private static final String SEPARATOR = ",";

    private final SharedPreferences preferences;

    public PersistentDataManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Gives 0 when no level has been stored yet.
     */
    public int getId() {
        return preferences.getInt(ID, 0);
    }

    /** Begins a level: its load time is now, and no automatic answer has been given for it yet. */
    public void setId(int id) {
        preferences.edit().putInt(ID, id).putLong(LEVEL_LOAD_TIME, System.currentTimeMillis())
                .putLong(LAST_AUTO_ANSWER_TIME, -1).apply();
    }

    public long getLevelLoadTime() {
        return preferences.getLong(LEVEL_LOAD_TIME, 0);
    }

    /**
     * -1 means no automatic answer has been recorded for the current level, either because none
     * was ever stored or because setId reset it.
     */
    public long getLastAutoAnswerTime() {
        return preferences.getLong(LAST_AUTO_ANSWER_TIME, -1);
    }

    public void setLastAutoAnswerTime(long time) {
        preferences.edit().putLong(LAST_AUTO_ANSWER_TIME, time).apply();
    }

    public int getScore() {
        return preferences.getInt(SCORE, 0);
    }

    /**
     * Reads, adds and stores with no bounds: with 55 stored, addToScore(5) stores 60, and with 60
     * stored, subToScore(60) stores 0; a result below zero is kept as it is.
     */
    public void addToScore(int points) {
        preferences.edit().putInt(SCORE, getScore() + points).apply();
    }

    public void subToScore(int points) {
        addToScore(-points);
    }

    public List<String> getKeyChars() {
        return getList(KEY_CHARS);
    }

    public void setKeyChars(List<String> keyChars) {
        setList(KEY_CHARS, keyChars);
    }

    public void clearKeyChars() {
        preferences.edit().remove(KEY_CHARS).apply();
    }

    public List<String> getHintList() {
        return getList(HINT_LIST);
    }

    public void setHintList(List<String> hintList) {
        setList(HINT_LIST, hintList);
    }

    public void clearHintIndexes() {
        preferences.edit().remove(HINT_LIST).apply();
    }

    public int getCluesUsedCount() {
        return preferences.getInt(CLUES_USED, 0);
    }

    public void incrementClueIndex() {
        preferences.edit().putInt(CLUES_USED, getCluesUsedCount() + 1).apply();
    }

    public void clearClueIndex() {
        preferences.edit().remove(CLUES_USED).apply();
    }

    private List<String> getList(String key) {
        String joined = preferences.getString(key, "");
        List<String> list = new ArrayList<>();
        if (!joined.isEmpty()) {
            // The limit -1 keeps trailing empty entries, so ["a", ""] comes back with two items;
            // an empty stored string gives an empty list, so a list holding only one empty string
            // also comes back empty.
            list.addAll(Arrays.asList(joined.split(SEPARATOR, -1)));
        }
        return list;
    }

    private void setList(String key, List<String> list) {
        // Items are joined without escaping, so each must be free of the separator; for example
        // ["ప", "ె"] is stored as "ప,ె".
        preferences.edit().putString(key, TextUtils.join(SEPARATOR, list)).apply();
    }
}
