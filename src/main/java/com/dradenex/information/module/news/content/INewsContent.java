/*
 * Declares the contract for one article page. The Presenter receives a MultiNewsArticleDataBean,
 * and the View is told which URL to show in a web view and whether the content is the app's own.
 */
package com.dradenex.information.module.news.content;

import com.dradenex.information.bean.news.MultiNewsArticleDataBean;
import com.dradenex.information.module.base.IBasePresenter;
import com.dradenex.information.module.base.IBaseView;

interface INewsContent {

    interface View extends IBaseView<Presenter> {

        /**
         * 设置webview
         *
         * @param url
         * @param isApp 是否是自己的内容
         */
        void onSetWebView(String url, boolean isApp);

    }

    interface Presenter extends IBasePresenter {

        /**
         * 加载数据
         *
         * @param item
         */
        void doLoadData(MultiNewsArticleDataBean item);

    }
}
