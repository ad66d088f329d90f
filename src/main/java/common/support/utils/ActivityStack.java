/*
 * Keeps one process-wide list of activities in registration order and treats the last registered
 * one as the top. Only register is synchronized.
 */
package common.support.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private static ActivityStack mInstance;

    private List<Activity> mStacks = new ArrayList<>();

    private ActivityStack() {
    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static ActivityStack getInstance() {
        if (mInstance == null) {
            synchronized (ActivityStack.class) {
                if (mInstance == null) {
                    mInstance = new ActivityStack();
                }
            }
        }

        return mInstance;
    }

    public synchronized void register(Activity activity) {
        mStacks.add(activity);
    }

    public void unRegister(Activity activity) {
        mStacks.remove(activity);
    }

    public void finishAll() {
        // Finishes every registered activity but does not clear the list. Entries leave only
        // through unRegister.
        for (Activity activity : mStacks) {
            activity.finish();
        }
    }

    /**
     * Returns the most recently registered activity still in the list, or null when the list is
     * empty.
     */
    public Activity getTopActivity() {
        int n = this.mStacks.size();
        if (n > 0) {
            return this.mStacks.get(n - 1);
        }
        return null;
    }
}
