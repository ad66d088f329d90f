/*
 * Declares the view–presenter contract for a comment list. The View is a list view bound to its
 * Presenter and adds a load request. The Presenter loads pages from string parameters, fills an
 * adapter with NewsCommentBean.DataBean.CommentBean items and reports when no more exist.
 */
package com.dradenex.information.module.news.comment;

import com.dradenex.information.bean.news.NewsCommentBean;
import com.dradenex.information.module.base.IBaseListView;
import com.dradenex.information.module.base.IBasePresenter;

import java.util.List;

public interface INewsComment {

    interface View extends IBaseListView<Presenter> {

        /**
         * 加载数据
         */
        void onLoadData();

    }

    interface Presenter extends IBasePresenter {

        /**
         * 设置数据适配器
         *
         * @param objects
         */
        void doSetAdapter(List<NewsCommentBean.DataBean.CommentBean> objects);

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
