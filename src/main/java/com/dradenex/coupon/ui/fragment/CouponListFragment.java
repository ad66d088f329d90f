/*
 * Shows one category's coupons as a paged list with pull-to-refresh. requestData asks
 * CouponModelImpl for the page in pageIndex, which onRefresh resets to 1 and onLoadMore advances.
 * Each reply goes to onSuccess, which fills the adapter, or to onError, which may show an error
 * page. The shared pageIndex also filters out late replies, and once the adapter exists the
 * loading indicator switches from a full-screen view to the refresh spinner. Coupons are cut down
 * to a fixed set of campaign IDs before display, and the kept list is also published to two static
 * fields.
 */
package com.dradenex.coupon.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.widget.RelativeLayout;

import com.dradenex.coupon.R;
import com.dradenex.coupon.adapter.CoupongListAdapter;
import com.dradenex.coupon.bean.CouponBean;
import com.dradenex.coupon.bean.response.CouponListResponse;
import com.dradenex.coupon.modle.CouponModelImpl;
import com.dradenex.coupon.modle.ICouponModel;
import com.dradenex.coupon.presenter.CounpongPresenterImpl;
import com.dradenex.coupon.presenter.IConponPresenter;
import com.dradenex.shopping.utily.AssistHelper;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseFragment;
import common.support.bean.PageBean;
import common.support.constant.ConstantValues;
import common.support.listener.NetDataListener;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.loading.LoadingView;

import java.util.ArrayList;

public class CouponListFragment extends BaseFragment implements NetDataListener, SwipeRefreshLayout.OnRefreshListener, SwipeRecyclerView.LoadMoreListener, CoupongListAdapter.getCouponClick {

    private ICouponModel couponModel;
    private QJPSwipeRefreshLayout refresh_layout;
    private SwipeRecyclerView recycler_view;
    private LoadingView loadingView;
    private RelativeLayout layout_list;
    private CoupongListAdapter adapter;
    private int pageIndex = 1;
    private IConponPresenter conponPresenter;
    private String categoryId;
    /**
     * Stays true until the first successful load, and only while it is true does a failure show
     * the full error page.
     */
    private boolean isFirst = true;

    @Override
    protected int getViewId() {
        return R.layout.fragment_coupon_list;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments categoryId stays null and is passed to the model as is.
            categoryId = args.getString(ConstantValues.KEY_STRING);
        }

        couponModel = new CouponModelImpl();
        conponPresenter = new CounpongPresenterImpl(couponModel);
        layout_list = (RelativeLayout) findViewById(R.id.id_container_fl);
        refresh_layout = (QJPSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recycler_view = (SwipeRecyclerView) findViewById(R.id.recycler_view);
        refresh_layout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary)); //设置刷新控件的颜色
        refresh_layout.setOnRefreshListener(this);
        recycler_view.setLoadMoreListener(this);

        /**
         * 自定义加载更多的样式
         */
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(getContext());
            recycler_view.addFooterView(loadMoreView); // 添加为Footer。
            recycler_view.setLoadMoreView(loadMoreView); // 设置LoadMoreView更新视图接口。
            recycler_view.loadMoreFinish(false, true); // 第二个参数表示还有没有更多数据，为true才会调用loadMore()。

        loadingView = new LoadingView(activity, layout_list);
        loadingView.displayLoadView();
        requestData();
    }

    /**
     * *  获取数据
     */
    public void requestData() {
        // Holds the page number at send time, and a reply is passed on only if pageIndex still
        // holds it. Example: a load-more sets pageIndex to 2, then a pull-to-refresh sets it to 1;
        // the late page-2 reply sees 2 != 1 and is dropped.
        final int requestPage = pageIndex;
        couponModel.getCouponList(activity, categoryId, pageIndex, new NetDataListener() {
            @Override
            public void onSuccess(Object obj) {
                if (requestPage == pageIndex) {
                    CouponListFragment.this.onSuccess(obj);
                }
            }

            @Override
            public void onError(String msg) {
                if (requestPage == pageIndex) {
                    CouponListFragment.this.onError(msg);
                }
            }
        });
        // Runs after the request is issued and picks the indicator by whether the adapter exists
        // yet.
        onShowLoading();
    }

    /**
     * 加载数据成功
     *
     * @param response
     */
    @Override
    public void onSuccess(Object response) {
        CouponListResponse couponListResponse = (CouponListResponse) response;
        ArrayList<CouponBean> couponBeanList = handlerCouponList(couponListResponse.result.data);
        PageBean pageBean = couponListResponse.result.pageInfo;
        // The first reply creates the adapter and layout manager, and later replies reuse them.
        if (adapter == null) {
            adapter = new CoupongListAdapter(activity, R.layout.item_coupon, this);
            adapter.setData(couponBeanList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            recycler_view.setLayoutManager(layoutManager);
            recycler_view.setAdapter(adapter);

        } else {
            // Page 1 means a refresh, so the old items are cleared before the new ones are
            // appended; any other page is appended to what is there.
            if (pageIndex == 1) {
                if (adapter.getDatas() != null) {
                    adapter.getDatas().clear();
                }
            }
            adapter.getDatas().addAll(couponBeanList);
            adapter.notifyDataSetChanged();
        }

        /**
         * 第一个参数表示数据是否为空，
         * 第二个参数表示是否还有更多的数据，当为true的时候，会自动回调onLoadMore()方法
         */
        recycler_view.loadMoreFinish(false, pageBean != null && pageBean.pageCount > pageIndex);
        isFirst = false;
        onHideLoading();
    }

    // 处理优惠券，只保留指定活动的优惠券

    public ArrayList<CouponBean> handlerCouponList(ArrayList<CouponBean> coupons) {
        // Only coupons whose campaignId equals one of these IDs are kept. The IDs are distinct, so
        // each coupon is added at most once and the input order is preserved.
        String[] keepCampaignIds = {"19809", "19891", "19894", "19896"};
        ArrayList<CouponBean> keptCoupons = new ArrayList<>();
        // A null page yields an empty list, which also empties the shared lists below.
        if (coupons == null) coupons = new ArrayList<>();
        int arrayLength = coupons.size();
        for (int i = 0; i < arrayLength; i++) {
            for (int j = 0; j < keepCampaignIds.length; j++) {
                if (keepCampaignIds[j].equals(coupons.get(i).campaignId)) {
                    keptCoupons.add(coupons.get(i));
                    Log.e("index", i + "  " + coupons.get(i).campaignId);
                }
            }
        }
        // Both static lists are replaced with the kept coupons of this reply only, so whichever
        // list fragment gets a reply last decides their contents.
        ConstantValues.couponList = new ArrayList<CouponBean>();
        int keptCount = keptCoupons.size();
        for (int j = 0; j < keptCount; j++) {
            ConstantValues.couponList.add(keptCoupons.get(j));
        }
        AssistHelper.couponList = new ArrayList<>(keptCoupons);

        return keptCoupons;
    }

    /**
     * 加载数据失败
     *
     * @param error
     */
    @Override
    public void onError(String error) {
        onHideLoading();
        // After a first success, a failure only stops the indicators and leaves the items already
        // shown in place.
        if (isFirst) {
            showErrorPage();
        }
    }

    /**
     * 显示loading
     */
    public void onShowLoading() {
        if (adapter == null) {
            loadingView.displayLoadView();
        } else {
            // Once the list exists, progress shows on the pull-to-refresh spinner instead of
            // covering the list.
            refresh_layout.post(new Runnable() {
                @Override
                public void run() {
                    refresh_layout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * 隐藏loading
     */
    public void onHideLoading() {
        // Clears both indicators, whichever one onShowLoading chose.
        refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                refresh_layout.setRefreshing(false);
            }
        });
        loadingView.dismissLayoutView();
    }

    /**
     * 显示错误页面
     */
    public void showErrorPage() {
        onHideLoading();
        loadingView.displayErrorView(new LoadingView.Retry() {
            @Override
            public void retry() {
                // Retries with the current pageIndex, so a failed first load asks for page 1
                // again.
                requestData();
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        requestData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // pageIndex is raised before the request so that requestData and its stale-reply check
        // both use the new page.
        pageIndex++;
        requestData();
    }

    /**
     * 点击
     *
     * @param couponBean
     */
    @Override
    public void onCouponClick(CouponBean couponBean) {
        conponPresenter.goConponDeatil(activity, couponBean);
    }
}
