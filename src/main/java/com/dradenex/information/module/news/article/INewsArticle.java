/*
 * Declares the view–presenter contract for a feed of MultiNewsArticleDataBean items. The View, a
 * list view bound to its Presenter, can request loading and pull-to-refresh and accepts banner
 * items. The Presenter loads pages from string parameters, fills the adapter and signals when
 * nothing more is available.
 */
package com.dradenex.information.module.news.article;

import com.dradenex.information.bean.news.MultiNewsArticleDataBean;
import com.dradenex.information.module.base.IBaseListView;
import com.dradenex.information.module.base.IBasePresenter;

import java.util.List;

public interface INewsArticle {

    /**
     * The generic argument ties each View to the Presenter declared below.
     */
    interface View extends IBaseListView<Presenter> {

        /**
         * 添加广告条
         *
         * @param objects
         */
        void addAdverData(List<MultiNewsArticleDataBean> objects);

        /**
         * 加载数据
         */
        void onLoadData();

        /**
         * 下拉刷新
         */
        void onRefresh();

    }

    interface Presenter extends IBasePresenter {

        /**
         * 设置数据适配器
         *
         * @param objects
         */
        void doSetAdapter(List<MultiNewsArticleDataBean> objects);

        /**
         * 加载更多数据
         */
        void doLoadMoreData();

        /**
         * 没有更多数据
         */
        void doShowNoMore();

        /**
         * 下拉刷新 加载更多
         *
         * @param params
         */
        void doLoadData(String... params);

    }
}
