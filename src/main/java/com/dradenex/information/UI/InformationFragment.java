/*
 * Builds a scrollable tabbed news screen whose tabs come from channels fetched asynchronously
 * through MurphyNewsMobs. Only channels of type NEWS are kept, and setData turns each one into a
 * SingleFeedFragment page titled with the channel name. Tapping the search view or its text field
 * opens SerachActivity instead of searching in place.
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

public class InformationFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set in setData to the channel count, and 0 until then.
     */
    private static int pageSize;
    private BasePagerAdapter adapter;
    private List<Fragment> fragmentList = new ArrayList<>();

    private String[] categoryName;
    private SearchView searchView;

    @Override
    protected int getViewId() {
        return R.layout.fragment_information;
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_news);
        viewPager = (ViewPager) findViewById(R.id.view_pager_news);
        searchView = (SearchView) findViewById(R.id.layout_search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后跳转
                Intent intent = new Intent(activity,SerachActivity.class);
                startActivity(intent);
            }
        });
        // The container and its edit field both open the same search screen.
        searchView.edit_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后跳转
                Intent intent = new Intent(activity,SerachActivity.class);
                startActivity(intent);
            }
        });
        initData();
    }

    private void initData() {
        List<ChannelInfo> channelInfoList = new ArrayList<>();
        // The callback can arrive after initView has returned, and the tabs appear only when it
        // does.
        MurphyNewsMobs.getNewsChannelList(activity,new NewsChannelCallBack() {
            @Override
            public void onUpdateChannel(List<ChannelInfo> list) {
                // A null or empty channel list leaves the screen without tabs. Example: five
                // channels, three of them of type NEWS, give three tabs.
                if (list != null && list.size() > 0){
                    for (int i=0;i < list.size();i++){
                        if (list.get(i).contentType == ChannelInfo.ChannelType.NEWS){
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
        // With the limit equal to the channel count, every feed page stays alive once it has been
        // created.
        viewPager.setOffscreenPageLimit(pageSize);
        int size = data.size();
        // Titles are built in channel order so that categoryName[i] labels the page made from
        // data.get(i).
        categoryName = new String[size];
        for (int i=0;i<size;i++) {
            categoryName[i] = data.get(i).name;
        }
        for (int i = 0; i < size; i++) {
            Fragment fragment = getFragment(data.get(i));
            fragmentList.add(fragment);
        }
        adapter = new BasePagerAdapter(getChildFragmentManager(), fragmentList, categoryName);
        viewPager.setAdapter(adapter);
    }

    public Fragment getFragment(ChannelInfo channelInfo){
        // Each page is a feed fragment that the SDK creates from its channel.
        return SingleFeedFragment.onCreate(channelInfo);
    }

}
