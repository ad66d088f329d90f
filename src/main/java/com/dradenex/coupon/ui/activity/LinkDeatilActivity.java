/*
 * Shows a coupon's link page in a WebFragment and lets the user share a poster of it. initViews
 * reads the name, link, note and logo from the Intent and registers for EventBus events. initData
 * then loads the link, and PageLoadingEvent posts switch the loading view until the page loads or
 * fails. The title bar's right button opens a popup holding the poster: a code image made from the
 * link, the logo and the note. Tapping one of the three share targets draws the poster to a
 * bitmap, saves it as a JPEG and posts a ShareEvent; onDestroy unregisters and recycles the
 * bitmaps.
 */
package com.dradenex.coupon.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.utils.ZxingUtil;

import com.dradenex.coupon.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.base.WebFragment;
import common.support.constant.ConstantValues;
import common.support.event.PageLoadingEvent;
import common.support.model.event.ShareEvent;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.ActivityStack;
import common.support.utils.DisplayUtil;
import common.support.utils.ResUtil;
import common.support.utils.ToastUtils;
import common.support.widget.loading.LoadingView;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LinkDeatilActivity extends BaseActivity {
    /**
     * The cipher link from the Intent; the web page loads it and the poster code encodes it.
     */
    private String url;
    private String title;
    /**
     * Read from KEY_NOTE; when it is empty, the poster shows the fixed default text instead.
     */
    private String note;
    private String image_url;

    private WebFragment webFragment;
    private PopupWindow shareWindows;

    /**
     * Directory of the saved poster; it stays null until saveImage first runs.
     */
    private String path;
    private String imageNmae = "share.jpeg";
    /**
     * The poster and code bitmaps are kept in fields so that onDestroy can recycle them.
     */
    private Bitmap shareBitmap;
    private Bitmap codeBitmap;
    private View view_line;
    private LoadingView loadingView;
    private RelativeLayout layout_root;

    @Override
    protected int getContentView() {
        return R.layout.activity_link;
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
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
        shareWindiwshow();
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy; getInfo receives events only while the
        // activity is registered.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(ConstantValues.KEY_STRING);
            title = intent.getStringExtra(ConstantValues.TAG);
            note = intent.getStringExtra(ConstantValues.KEY_NOTE);
            image_url = intent.getStringExtra(ConstantValues.LOGO_URL);
        }
        setTitleText(title);
        setRightText("点击分享");
        rightTv.setBackgroundResource(R.drawable.shape_btn);
        rightTv.setTextColor(ResUtil.getColor(this, R.color.white));
        view_line = findViewById(R.id.view_line);
        layout_root = (RelativeLayout) findViewById(R.id.layout_root);
        loadingView = new LoadingView(this, layout_root);
        // Stays visible until a PageLoadingEvent with status 1 arrives.
        loadingView.displayLoadView();
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open share popup, and leaves the screen only when no popup
        // is showing.
        if (shareWindows != null && shareWindows.isShowing()) {
            shareWindows.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    public void shareWindiwshow() {
        // The popup is built once and then reused, so its code, logo and note reflect the values
        // held when it was first opened.
        if (shareWindows == null) {
            shareWindows = new PopupWindow();
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_share, null);
            shareWindows.setContentView(contentView);
            final LinearLayout layout_info = (LinearLayout) contentView.findViewById(R.id.layout_info);
            ImageView image_code = (ImageView) contentView.findViewById(R.id.image_code);
            RelativeLayout layout_goods = (RelativeLayout) contentView.findViewById(R.id.layout_goods);
            NetImageView goods_image = (NetImageView) contentView.findViewById(R.id.goods_image);
            TextView text_note = (TextView) contentView.findViewById(R.id.text_note);
            LinearLayout llyWX = (LinearLayout) contentView.findViewById(R.id.llyWX);
            LinearLayout llyPyq = (LinearLayout) contentView.findViewById(R.id.llyPyq);
            LinearLayout llyQQ = (LinearLayout) contentView.findViewById(R.id.llyQQ);

            llyWX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each share target repeats the same steps: draw the poster, save it (which
                    // sets path), then post the event. shareInfo reads path, so calling it before
                    // saveImage would send "nullshare.jpeg".
                    shareBitmap = convertViewToBitmap(layout_info);
                    saveImage(shareBitmap);
                    shareInfo(SHARE_MEDIA.WEIXIN, shareBitmap);
                }
            });

            llyPyq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareBitmap = convertViewToBitmap(layout_info);
                    saveImage(shareBitmap);
                    shareInfo(SHARE_MEDIA.WEIXIN_CIRCLE, shareBitmap);
                }
            });

            llyQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareBitmap = convertViewToBitmap(layout_info);
                    saveImage(shareBitmap);
                    shareInfo(SHARE_MEDIA.QQ, shareBitmap);
                }
            });

            // Multiplying before dividing keeps precision: a 1080 px wide screen gives 720 px, so
            // the goods area is a 720 by 720 square.
            int width = DisplayUtil.screenWidthPx * 2 / 3;
            LinearLayout.LayoutParams layout_goodsParams = (LinearLayout.LayoutParams) layout_goods.getLayoutParams();
            layout_goodsParams.width = width;
            layout_goodsParams.height = width;
            layout_goods.setLayoutParams(layout_goodsParams);

            // With d standing for dip2px(10), the code image is a square of side 720 − d, and the
            // poster is 720 + d wide and 1440 + d tall.
            int showCodeWh = width - DisplayUtil.dip2px(10);
            LinearLayout.LayoutParams codeParams = (LinearLayout.LayoutParams) image_code.getLayoutParams();
            codeParams.width = showCodeWh;
            codeParams.height = showCodeWh;
            image_code.setLayoutParams(codeParams);

            LinearLayout.LayoutParams layout_infotoParams = (LinearLayout.LayoutParams) layout_info.getLayoutParams();
            layout_infotoParams.width = width + DisplayUtil.dip2px(10);
            layout_infotoParams.height = width * 2 + DisplayUtil.dip2px(10);
            layout_info.setLayoutParams(layout_infotoParams);
            // The code is rendered at exactly its on-screen size, so it is not scaled when shown.
            codeBitmap = ZxingUtil.encodeAsBitmap(url, showCodeWh, showCodeWh);
            image_code.setImageBitmap(codeBitmap);
            goods_image.displayHolderImage(image_url, R.mipmap.icon_default, R.mipmap.icon_default);
            if (TextUtils.isEmpty(note)) {
                text_note.setText("天天抢券");
            } else {
                text_note.setText(note);
            }

            // The popup spans the full screen width and the screen height minus dip2px(44).
            int windowsheight = DisplayUtil.screenhightPx - DisplayUtil.dip2px(44);
            shareWindows.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_share_black_bg));
            shareWindows.setWidth(DisplayUtil.screenWidthPx);
            shareWindows.setHeight(windowsheight);
            shareWindows.setFocusable(true);
            shareWindows.setTouchable(true);
            // Together with the background drawable set above, these settings let a tap outside
            // the popup close it.
            shareWindows.setOutsideTouchable(true);
        }

        // view_line only supplies the window token; Gravity.BOTTOM with zero offsets places the
        // popup at the bottom of the screen.
        shareWindows.showAtLocation(view_line, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 将控件转换为bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Builds the view's drawing cache and returns that cache bitmap itself, so it shows the
        // view as it was last drawn.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public void shareInfo(SHARE_MEDIA share_media, Bitmap shareBitmap) {
        ShareEvent shareEvent = new ShareEvent();
        shareEvent.shareMedia = share_media;
        shareEvent.shareBitmap = shareBitmap;
        // Joins the directory and the file name, giving for example
        // "<cache>/share_image/share.jpeg".
        shareEvent.path = path + imageNmae;
        shareEvent.name = title;
        EventBus.getDefault().post(shareEvent);
        // The popup closes once the share request has been posted.
        if (shareWindows != null && shareWindows.isShowing()) {
            shareWindows.dismiss();
        }
    }

    public void saveImage(Bitmap bitmap) {
        // The directory sits under the app's external cache directory and is created on first use.
        path = BaseApp.getContext().getExternalCacheDir() + "/share_image/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File saveImage = new File(path, imageNmae);
        // Every share overwrites the same file at full JPEG quality; if writing fails, the error
        // is printed and the caller still posts the event with that path.
        try (FileOutputStream fos = new FileOutputStream(saveImage)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = new Bundle();
        // url is read in initViews, so initViews must run before this method.
        bundle.putString(ConstantValues.KEY_STRING, url);
        webFragment = new WebFragment();
        webFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, webFragment).commit();
    }

    @Subscribe
    public void getInfo(PageLoadingEvent event) {
        // Only the activity on top of the stack reacts, so a detail screen lower in the stack
        // ignores events meant for the one in front.
        if (event != null && ActivityStack.getInstance().getTopActivity() == this) {
            // 1: loaded, 2: failed, 3: loading
            switch (event.status) {
                case 3:
                    loadingView.displayLoadView();
                    break;
                case 1:
                    loadingView.dismissLayoutView();
                    break;
                case 2:
                    // On failure the screen shows the error view and a toast, then closes;
                    // statuses other than 1, 2 and 3 are ignored.
                    showErrorView();
                    ToastUtils.showToast(LinkDeatilActivity.this, "该商品已下架");
                    finish();
                    break;
            }
        }
    }

    public void showErrorView() {
        loadingView.displayErrorView(new LoadingView.Retry() {
            @Override
            public void retry() {
                // Retry asks the web fragment to load the page again.
                webFragment.load();
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The isRecycled check means a bitmap is never recycled twice.
        if (codeBitmap != null && !codeBitmap.isRecycled()) {
            codeBitmap.recycle();
        }

        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
        super.onDestroy();
    }
}
