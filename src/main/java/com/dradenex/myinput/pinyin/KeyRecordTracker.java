/*
 * Process-wide singleton logging key codes in arrival order, duplicates included. onProcessKey
 * appends and reset clears. getKeyRecord returns a new ArrayList copy, so callers can change it
 * without touching the log. The copy-on-write list lets one thread append while another takes a
 * snapshot.
 */
package com.dradenex.myinput.pinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyRecordTracker {
    private static KeyRecordTracker INSTANCE = new KeyRecordTracker();
    private CopyOnWriteArrayList<Integer> mKeyRecord = new CopyOnWriteArrayList<>();

    private KeyRecordTracker() {
    }

    public static KeyRecordTracker getInstance() {
        return INSTANCE;
    }

    public void reset() {
        mKeyRecord.clear();
    }

    public void onProcessKey(int keyCode) {
        mKeyRecord.add(keyCode);
    }

    public List<Integer> getKeyRecord() {
        return new ArrayList<>(mKeyRecord);
    }
}
