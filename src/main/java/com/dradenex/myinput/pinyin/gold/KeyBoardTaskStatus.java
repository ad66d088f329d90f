/*
 * Holds the cached keyboard task status, a timestamp plus a map from string keys to integer
 * counts. It can be written to a Parcel or parsed from JSON by KeyBoardTaskHelper. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them: timestamp first, then
 * the map.
 */
package com.dradenex.myinput.pinyin.gold;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 键盘任务记录缓存
 *
 */

public class KeyBoardTaskStatus implements Parcelable {
    /**
     * Starts at 0 for a fresh status, which is what KeyBoardTaskHelper returns when nothing is
     * cached.
     */
    long timestamp = 0l;
    Map<String, Integer> taskItems = new HashMap<>();

    public KeyBoardTaskStatus() {
    }

    protected KeyBoardTaskStatus(Parcel in) {
        timestamp = in.readLong();
        // readHashMap returns a raw map whose value types are not checked against Integer.
        taskItems = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Creator<KeyBoardTaskStatus> CREATOR = new Creator<KeyBoardTaskStatus>() {
        @Override
        public KeyBoardTaskStatus createFromParcel(Parcel in) {
            return new KeyBoardTaskStatus(in);
        }

        @Override
        public KeyBoardTaskStatus[] newArray(int size) {
            return new KeyBoardTaskStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        // The write order must stay in step with the read order in the Parcel constructor, or the
        // fields would be read back wrongly.
        dest.writeMap(taskItems);
    }
}
