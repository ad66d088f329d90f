/*
 * Shows one news article full screen. launch puts the article into an Intent, initViews reads it
 * back, titles the page with its source and shows a loading overlay, and initData hands the
 * article URL to a WebFragment in the container. PageLoadingEvent posts on the default EventBus
 * switch the overlay between loading, dismissed and error, and retry reloads the fragment.
 * initData reads item, so it depends on initViews having run first.
 */
package com.dradenex.information.module.news.content;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.dradenex.information.R;
import com.dradenex.information.UI.SerachActivity;
import com.dradenex.information.bean.news.MultiNewsArticleDataBean;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.base.WebFragment;
import common.support.constant.ConstantValues;
import common.support.event.PageLoadingEvent;
import common.support.widget.loading.LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewsContentActivity extends BaseActivity {

    /**
     * TAG doubles as the Intent extra key for the article, so launch and initViews must use the
     * same constant.
     */
    private static final String TAG = "NewsContentActivity";
    private static final String IMG = "img";

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the start goes through the application context
     * rather than an Activity.
     */
    public static void launch(MultiNewsArticleDataBean item)  {
        BaseApp.getContext().startActivity(new Intent(BaseApp.getContext(),NewsContentActivity.class)
                .putExtra(TAG, item)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    public static void launch(MultiNewsArticleDataBean item, String img)  {
        BaseApp.getContext().startActivity(new Intent(BaseApp.getContext(),NewsContentActivity.class)
                .putExtra(TAG, item)
                .putExtra(IMG, img)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    private WebFragment webFragment;
    private MultiNewsArticleDataBean item;
    private RelativeLayout layout_root;

    private LoadingView loadingView;

    @Override
    protected int getContentView() {
        return R.layout.activity_news_content;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
        startActivity(new Intent(this, SerachActivity.class));
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return true;
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    @Override
    protected void initViews() {
        // Registration here is paired with unregister in onDestroy, so status events reach only a
        // live activity.
        EventBus.getDefault().register(this);
        // The article must have been stored under TAG as a Parcelable; both setTitleText below and
        // initData read from it.
        item = getIntent().getParcelableExtra(TAG);
        setTitleText(item.getSource());
        setRightIcon(R.mipmap.icon_sousuo);

        layout_root =(RelativeLayout)findViewById(R.id.layout_root);
        // The overlay attaches to layout_root and stays visible until a status event of 1
        // dismisses it.
        loadingView=new LoadingView(this,layout_root);
        loadingView.displayLoadView();
    }
    @Subscribe
    public void getInfo (PageLoadingEvent event){
        if(event!=null){
            // Any status other than 1, 2 or 3 leaves the overlay as it is.
            switch (event.status){
                case 1://加载成功
                    loadingView.dismissLayoutView();
                    break;
                case 2://加载失败
                    showErrorView();
                    break;
                case 3://正在加载
                    loadingView.displayLoadView();
                    break;
            }
        }

    }
    public  void  showErrorView(){
        loadingView.displayErrorView(new LoadingView.Retry() {
            @Override
            public void retry() {
                // Retry reuses the fragment created in initData instead of building a new one.
                webFragment.load();
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from arriving during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        String articleUrl = item.getArticle_url();
        Bundle bundle = new Bundle();
        // The URL reaches the fragment only as an argument under ConstantValues.KEY_STRING, set
        // before the fragment is committed.
        bundle.putString(ConstantValues.KEY_STRING, articleUrl);
        webFragment = new WebFragment();
        webFragment.setArguments(bundle);
        // replace removes any fragment already in R.id.container before adding this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, webFragment).commit();
    }
}
