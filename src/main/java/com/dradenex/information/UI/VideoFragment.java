/*
 * Tabbed video feed: it asks MurphyNewsMobs for the news channel list, keeps only VIDEO channels,
 * and builds one SingleFeedFragment per channel inside a scrollable TabLayout and ViewPager. The
 * fetch starts from initView after the views are found, because the callback's setData uses them.
 * Tapping the search bar or its edit field opens SerachActivity instead of searching in place.
 */
package com.dradenex.information.UI;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradenex.information.R;
import com.caishi.murphy.http.model.news.ChannelInfo;
import com.caishi.murphy.sdk.MurphyNewsMobs;
import com.caishi.murphy.sdk.content.NewsChannelCallBack;
import com.caishi.murphy.sdk.content.SingleFeedFragment;

import common.support.base.BaseFragment;
import common.support.base.adapter.BasePagerAdapter;
import common.support.widget.search.SearchView;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {
    private final List<Fragment> fragmentList = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SearchView searchView;
    private BasePagerAdapter adapter;
    private String[] categoryName;
    /**
     * Static, so it is shared by every instance and holds the channel count from the latest
     * setData call.
     */
    private static int pageSize;


    @Override
    protected int getViewId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_video);
        viewPager = (ViewPager) findViewById(R.id.view_pager_video);
        searchView = (SearchView) findViewById(R.id.layout_search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SerachActivity.class);
                startActivity(intent);
            }
        });
        // Registered separately so that taps landing on the edit field also open the search
        // screen.
        searchView.edit_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SerachActivity.class);
                startActivity(intent);
            }
        });
        initData();
    }

    private void initData() {
        // Filled inside the callback, which captures this list.
        List<ChannelInfo> channelInfoList = new ArrayList<>();
        MurphyNewsMobs.getNewsChannelList(activity, new NewsChannelCallBack() {
            @Override
            public void onUpdateChannel(List<ChannelInfo> list) {
                // A null or empty channel list builds no tabs. A list with no VIDEO channels still
                // calls setData, with an empty list.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).contentType == ChannelInfo.ChannelType.VIDEO) {
                            channelInfoList.add(list.get(i));
                        }
                    }
                    setData(channelInfoList);
                }
            }
        });

    }

    public void setData(List<ChannelInfo> data) {
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        pageSize = data.size();
        // The limit equals the channel count, so once created, every channel page is kept; for
        // example, 6 channels keep all 6 pages alive.
        viewPager.setOffscreenPageLimit(pageSize);
        int len = data.size();
        categoryName = new String[len];
        for (int i = 0; i < len; i++) {
            // The tab title is the first two characters of the channel name. A name shorter than
            // two characters is used whole.
            categoryName[i] = data.get(i).name.substring(0, Math.min(2, data.get(i).name.length()));
        }
        for (int i = 0; i < len; i++) {
            Fragment fragment = getFragment(data.get(i));
            // Appended to; fragmentList is never cleared here, so page order follows the order in
            // which channels were added.
            fragmentList.add(fragment);
        }
        // Titles and fragments share index i, so tab i shows the shortened name of channel i.
        adapter = new BasePagerAdapter(getChildFragmentManager(), fragmentList, categoryName);
        viewPager.setAdapter(adapter);
    }

    public Fragment getFragment(ChannelInfo info) {
        // Creates one feed fragment per channel, which the pager adapter owns.
        return SingleFeedFragment.onCreate(info);
    }

}
