// Stand-in for the Murphy channel feed page (com.caishi.murphy.sdk.content), not served: a list of the channel's items, paged as it scrolls.
package com.caishi.murphy.sdk.content;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caishi.murphy.http.model.news.ChannelInfo;
import com.caishi.murphy.sdk.MurphyNewsMobs;

public class SingleFeedFragment extends Fragment {
    private final JSONArray items = new JSONArray();
    private BaseAdapter adapter;
    private int page;
    private boolean loading;
    private boolean end;

    public static Fragment onCreate(ChannelInfo channelInfo) {
        SingleFeedFragment fragment = new SingleFeedFragment();
        Bundle args = new Bundle();
        args.putSerializable("channel", channelInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.getJSONObject(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
                JSONObject item = items.getJSONObject(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getString("title"));
                ((TextView) view.findViewById(android.R.id.text2)).setText(item.getString("source"));
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String url = items.getJSONObject(position).getString("url");
            if (!TextUtils.isEmpty(url)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    loadPage();
                }
            }
        });
        if (items.isEmpty()) {
            loadPage();
        }
        return list;
    }

    private void loadPage() {
        if (loading || end) {
            return;
        }
        loading = true;
        ChannelInfo channel = (ChannelInfo) getArguments().getSerializable("channel");
        MurphyNewsMobs.get("/news/feed?channel=" + Uri.encode(channel.id) + "&page=" + (page + 1), data -> {
            loading = false;
            end = data.isEmpty();
            if (!end) {
                page++;
                items.addAll(data);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
