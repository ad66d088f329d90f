/*
 * Shows a paged two-column grid of goods for the category or search key taken from the fragment
 * arguments, with pull-to-refresh and load-more. initView reads the arguments, wires the refresh
 * and load-more listeners, then calls requestData. requestData fetches page pageIndex, and
 * onSuccess or onError handle the reply. pageIndex is shared state: onRefresh resets it to 1,
 * onLoadMore increments it, and a reply for any page other than the current pageIndex is dropped.
 * The first successful reply builds the adapter, grid and spacing decoration; later replies clear
 * the list on page 1 and append otherwise.
 */
package com.dradenex.shopping.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenex.shopping.R;
import com.dradenex.shopping.adapter.GoodsAdapter;
import com.dradenex.shopping.bean.GoodsBean;
import com.dradenex.shopping.bean.response.GoodsListResponse;
import com.dradenex.shopping.modle.IShoppingModle;
import com.dradenex.shopping.modle.ShoppingModleImpl;
import com.dradenex.shopping.presenter.IShoppingPresenter;
import com.dradenex.shopping.presenter.ShoppingPresenterImpl;
import com.dradenex.shopping.ui.activity.GoodSearchActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseFragment;
import common.support.base.adapter.BaseRecyclerAdapter;
import common.support.constant.ConstantValues;
import common.support.listener.NetDataListener;
import common.support.utils.DisplayUtil;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.loading.LoadingView;

import java.util.ArrayList;

public class GoodsListFragment extends BaseFragment implements NetDataListener, SwipeRefreshLayout.OnRefreshListener, SwipeRecyclerView.LoadMoreListener {

    private RelativeLayout layout_list;
    private SwipeRecyclerView recycler_view;
    private QJPSwipeRefreshLayout refresh_layout;
    private String categoryId;
    private String searchKey;
    //放在列表首位的商品
    private GoodsBean goodsBean;
    private boolean hasClassify;

    private IShoppingModle shoppingModle;
    /**
     * Page to fetch next, counted from 1; requestData captures it and onSuccess compares it with
     * the server's pageCount.
     */
    private int pageIndex = 1;

    //加载、出错、无数据时显示的view
    private LoadingView loadingView;
    //适配器
    private GoodsAdapter goodsAdapter;

    private IShoppingPresenter shoppingPresenter;

    @Override
    protected int getViewId() {
        return R.layout.fragment_normal_list;
    }

    @Override
    protected void initView() {
        // Arguments are read before the requestData call at the end of this method, since the
        // request uses categoryId and searchKey; with no arguments both stay null and hasClassify
        // stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString(ConstantValues.KEY_STRING);
            searchKey = bundle.getString(ConstantValues.KEY_SEARCH);
            hasClassify = bundle.getBoolean(ConstantValues.KEY_BOOLEAN);
            //获取传递过来的对象
            goodsBean = bundle.getParcelable(ConstantValues.KEY_OBJECT);
        }

        shoppingModle = new ShoppingModleImpl();
        shoppingPresenter = new ShoppingPresenterImpl();

        layout_list = (RelativeLayout) findViewById(R.id.id_container_fl);
        refresh_layout = (QJPSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recycler_view = (SwipeRecyclerView) findViewById(R.id.recycler_view);

        //设置刷新颜色
        refresh_layout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        //刷新
        refresh_layout.setOnRefreshListener(this);
        recycler_view.setLoadMoreListener(this);

        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(getContext());
        recycler_view.addFooterView(loadMoreView);
        recycler_view.setLoadMoreView(loadMoreView);
        // Starts with load-more enabled: the first argument says the data is not empty and the
        // second that more pages may follow; onSuccess later sets this from pageCount.
        recycler_view.loadMoreFinish(false, true);

        loadingView = new LoadingView(activity, layout_list);
        // The full-screen loading view covers the list until the first reply, when onHideLoading
        // dismisses it.
        loadingView.displayLoadView();
        requestData();
    }

    public void requestData() {
        // The page is captured so the callbacks can drop stale replies: if a load-more moves
        // pageIndex to 3 and a refresh then sets it to 1, the late page-3 reply carries
        // requestPage 3 and is ignored.
        final int requestPage = pageIndex;
        shoppingModle.getGoodsList(activity, categoryId, searchKey, pageIndex, new NetDataListener() {
            @Override
            public void onSuccess(Object obj) {
                if (requestPage == pageIndex) {
                    GoodsListFragment.this.onSuccess(obj);
                }
            }

            @Override
            public void onError(String msg) {
                if (requestPage == pageIndex) {
                    GoodsListFragment.this.onError(msg);
                }
            }
        });
        onShowLoading();
    }

    public void onShowLoading() {
        // Before the first reply there is no adapter, so the full-screen loading view is used;
        // after that the swipe spinner shows instead and the list stays visible.
        if (goodsAdapter == null) {
            loadingView.displayLoadView();
        } else {
            // Posted to the view's message queue, so the spinner change runs later on the UI
            // thread rather than within this call.
            refresh_layout.post(() -> refresh_layout.setRefreshing(true));
        }
    }

    public void onHideLoading() {
        refresh_layout.post(() -> refresh_layout.setRefreshing(false));

        loadingView.dismissLayoutView();
    }

    public void showErrorPage() {
        onHideLoading();

        // Retry reruns requestData with the current pageIndex, so a failed load-more retries the
        // same page.
        loadingView.displayErrorView(new LoadingView.Retry() {
            @Override
            public void retry() {
                requestData();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Back to the first page; onSuccess then clears the adapter's list before adding the
        // reply.
        pageIndex = 1;

        requestData();
    }

    @Override
    public void onLoadMore() {
        //上拉加载更多
        pageIndex++;
        requestData();
    }

    @Override
    public void onSuccess(Object obj) {
        GoodsListResponse response = (GoodsListResponse) obj;
        // data may be null; both branches below treat null as an empty page.
        ArrayList<GoodsBean> datas = response.result.data;

        // First reply only: the adapter, grid and decoration are created once, since adding the
        // decoration again on later replies would stack the gaps.
        if (goodsAdapter == null) {
            goodsAdapter = new GoodsAdapter(activity, R.layout.item_goods);

            if (datas != null) {
                // The pinned goodsBean is merged only here, on the first reply.
                handlerData(datas);
            }
            goodsAdapter.setData(datas != null ? datas : new ArrayList<GoodsBean>());
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
            recycler_view.setLayoutManager(layoutManager);
            recycler_view.setAdapter(goodsAdapter);
            recycler_view.addItemDecoration(new GoodsGridItemDecoration(itemBorders()));
        } else {
            // Page 1, after a refresh, replaces the list; any other page appends to it.
            if (pageIndex == 1) {
                if (goodsAdapter.getDatas() != null) {
                    goodsAdapter.getDatas().clear();
                }
            }

            if (datas != null) {
                goodsAdapter.getDatas().addAll(datas);
            }
            goodsAdapter.notifyDataSetChanged();
        }

        // Example: with pageCount 3, pageIndex 2 keeps load-more on; at pageIndex 3 the second
        // argument is false and the footer stops asking for more.
        if (response.result.pageInfo.pageCount > pageIndex) {
            recycler_view.loadMoreFinish(false, true);
        } else {
            recycler_view.loadMoreFinish(false, false);
        }

        if (goodsAdapter != null) {
            // Set on every reply, each time replacing the previous listener; a click opens the
            // detail of the tapped GoodsBean.
            goodsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int positon, Object o) {
                    shoppingPresenter.goGoodsDetail(activity, (GoodsBean) o);
                }
            });
        }

        onHideLoading();
    }

    /**
     * Puts the pinned goodsBean first without a duplicate: the first entry with the same productId
     * is removed, then the pinned one is inserted at index 0. Example: ids [a, b, c] with pinned b
     * become [b, a, c]. The pinned productId must be non-null, since equals is called on it.
     */
    public void handlerData(ArrayList<GoodsBean> datas) {
        if (goodsBean != null) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                if (goodsBean.productId.equals(datas.get(i).productId)) {
                    datas.remove(i);
                    break;
                }
            }
            datas.add(0, goodsBean);
        }
    }

    /**
     * The same 5dp gap, in pixels, for all four sides, in the order top, left, right, bottom that
     * GoodsGridItemDecoration reads.
     */
    public int[] itemBorders() {
        int length = DisplayUtil.dip2px(activity, 5f);
        return new int[]{length, length, length, length};
    }

    @Override
    public void onError(String msg) {
        // Any failure, on any page, replaces the content with the error view.
        showErrorPage();
    }

    /**
     * The no-data view's click opens the search screen.
     */
    public void showEmpthyView() {
        loadingView.displayNoDataView("点击去搜索你喜欢的商品", R.mipmap.no_data_ic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GoodSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Spaces a two-column grid so the outer edges and the gap between the columns are equal.
     * Example: with 10px borders a left-column item gets left 10 and right 5, a right-column item
     * gets left 5 and right 10, so the middle gap is 5 + 5 = 10.
     */
    class GoodsGridItemDecoration extends RecyclerView.ItemDecoration {
        private int top;
        private int bottom;
        private int left;
        private int right;

        public GoodsGridItemDecoration(int[] itemBorder) {
            // With fewer than four entries the exception is caught and the unread sides stay 0; a
            // two-entry array, for example, sets only top and left.
            try {
                top = itemBorder[0];
                left = itemBorder[1];
                right = itemBorder[2];
                bottom = itemBorder[3];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int position = parent.getChildPosition(view);
            // Positions 0 and 1 form the first row of the two-column grid, so only they get a top
            // gap; every item gets a bottom gap, which separates the later rows.
            if (position == 0 || position == 1) {
                outRect.top = top;
            } else {
                outRect.top = 0;
            }

            // Even positions are the left column, odd positions the right.
            if (position % 2 == 0) {
                outRect.left = left;
                outRect.right = (int) (right / 2d);
            } else {
                outRect.left = (int) (left / 2d);
                outRect.right = right;
            }

            outRect.bottom = bottom;
        }
    }
}
