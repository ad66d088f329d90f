/*
 * Hosts a WebFragment that loads a URL taken from the intent, under a title bar and a loading
 * overlay. initViews reads the url and title, sets the title and shows the loading view. initData
 * then passes the url field to a new fragment in layout_frame, so it relies on initViews having
 * run first. PageLoadingEvent messages on EventBus then hide or show the overlay and update the
 * title.
 */
package common.support.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.common.R;

import common.support.base.BaseActivity;
import common.support.base.WebFragment;
import common.support.constant.ConstantValues;
import common.support.event.PageLoadingEvent;
import common.support.widget.loading.LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebViewActivity extends BaseActivity {

    private String url;
    private String title;
    private WebFragment webFragment;

    private LoadingView loadingView;
    private RelativeLayout layout_root;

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
        return false;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_frame_title;
    }

    @Override
    protected void initData() {

        Bundle bundle = new Bundle();
        // The fragment receives the URL under the same KEY_STRING key the intent used. A missing
        // extra leaves it null.
        bundle.putString(ConstantValues.KEY_STRING,url);
        webFragment = new WebFragment();
        webFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_frame, webFragment)
                .commit();
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy. Without that pairing, the activity would
        // keep receiving events after it is destroyed.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(ConstantValues.KEY_STRING);
            title = intent.getStringExtra(ConstantValues.TAG);
        }
        // The title may be null when the extra is absent. A later status-4 event can replace it.
        setTitleText(title);

        layout_root = findViewById(R.id.layout_root);
        loadingView = new LoadingView(this, layout_root);
        loadingView.displayLoadView();
    }

    @Subscribe
    public void getInfo(PageLoadingEvent event) {
        if (event != null) {
            switch (event.status) {
                // loading finished
                case 1:
                    loadingView.dismissLayoutView();
                    break;
                // loading started
                case 3:
                    loadingView.displayLoadView();
                    break;
                case 2:
                    break;
                // page title received
                case 4:
                    String title = event.title;
                    if(!TextUtils.isEmpty(title)){
                        setTitleText(title);
                    }
                    break;
            }
        }
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    /**
     * Replaces the overlay with an error view whose retry reloads the fragment. That reload needs
     * the webFragment created in initData.
     */
    public void showErrorView() {

        loadingView.displayErrorView(new LoadingView.Retry() {
            @Override
            public void retry() {
                webFragment.load();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops event delivery before teardown starts.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
