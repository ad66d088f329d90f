package com.dradenex.panda.utily;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

/**
 * Shows one fragment per TabHost tab in the container: on a tab change the previous fragment is
 * detached, the new one added or attached, and ChangeTable gets the new tab's tag.
 */
public class TabManager implements TabHost.OnTabChangeListener {
    private final FragmentManager fragmentManager;
    private final TabHost tabHost;
    private final int containerId;
    private final ChangeTable changeTable;
    private final Context context;
    private final HashMap<String, Fragment> tabs = new HashMap<>();
    private Fragment lastFragment;

    /**
     * With a parent fragment the tabs live in its child fragment manager, otherwise in the
     * activity's.
     */
    public TabManager(FragmentActivity activity, Fragment parent, TabHost tabHost, int containerId,
                      ChangeTable changeTable, Context context) {
        this.fragmentManager = parent != null ? parent.getChildFragmentManager() : activity.getSupportFragmentManager();
        this.tabHost = tabHost;
        this.containerId = containerId;
        this.changeTable = changeTable;
        this.context = context;
        tabHost.setOnTabChangedListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Fragment fragment, Bundle args) {
        // The tab's own content is an empty view; the fragment is what shows in the container.
        tabSpec.setContent(tag -> new View(context));
        if (args != null) {
            fragment.setArguments(args);
        }
        tabs.put(tabSpec.getTag(), fragment);
        tabHost.addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        Fragment fragment = tabs.get(tabId);
        if (fragment != lastFragment) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (lastFragment != null) {
                ft.detach(lastFragment);
            }
            if (fragment.isAdded() || fragment.isDetached()) {
                ft.attach(fragment);
            } else {
                ft.add(containerId, fragment, tabId);
            }
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            lastFragment = fragment;
        }
        changeTable.getChangeTitle(tabId);
    }

    public interface ChangeTable {
        void getChangeTitle(String tabTag);
    }
}
