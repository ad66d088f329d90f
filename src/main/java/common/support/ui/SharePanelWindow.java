/*
 * A popup panel that shares a bitmap to WeChat chat, WeChat moments or QQ. A tap on a target row
 * sets the WeChat-origin flag in ProxyTransit, writes the bitmap given to setCodeBitmap as a JPEG
 * in the external cache, and passes a ShareEvent holding the bitmap and the file path to
 * ShareHelper before closing. If no bitmap was set, saveImage throws, and share shows a failure
 * toast instead of sharing. The close icon only dismisses.
 */
package common.support.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import common.support.ProxyTransit;
import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.model.event.ShareEvent;
import common.support.share.ShareHelper;
import common.support.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SharePanelWindow extends BasePopupWindow implements View.OnClickListener {
    private LinearLayout llyWX;
    private LinearLayout llyPyq;
    private LinearLayout llyQQ;
    private LinearLayout llySharePanel;
    private ImageView ivShareClose;
    private Context mContext;
    private Bitmap codeBitmap;
    /**
     * saveImage writes this file name and share builds the event path from it, so both always
     * point at the same file, and each share overwrites the previous one.
     */
    private String imageNmae = "share.jpeg";
    /**
     * Set only by saveImage and always ending in a slash, so share can append imageNmae once
     * saveImage has run.
     */
    private String path;

    public SharePanelWindow(Context context, int width, int height) {
        mContext = context;
        // The popup does not close on outside touches and does not take focus, so only the close
        // icon or a finished share dismisses it.
        setOutsideTouchable(false);
        setFocusable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(R.layout
                .layout_share_panel_collect, null);
        setContentView(view);
        setWidth(width);
        setHeight(height);
        initView(view);
    }

    public void setCodeBitmap(Bitmap bitmap) {
        codeBitmap = bitmap;
    }


    private void initView(View view) {
        llySharePanel = (LinearLayout) view.findViewById(R.id.llySharePanel);
        llyWX = (LinearLayout) view.findViewById(R.id.llyWX);
        llyPyq = (LinearLayout) view.findViewById(R.id.llyPyq);
        llyQQ = (LinearLayout) view.findViewById(R.id.llyQQ);
        ivShareClose = (ImageView) view.findViewById(R.id.ivShareClose);

        // The method references send all four rows to the same onClick, which tells them apart by
        // view id.
        ivShareClose.setOnClickListener(this::onClick);
        llyWX.setOnClickListener(this::onClick);
        llyPyq.setOnClickListener(this::onClick);
        llyQQ.setOnClickListener(this::onClick);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llyWX) {
            ProxyTransit.setIsFromWXShare(true);
            share(SHARE_MEDIA.WEIXIN);

        } else if (id == R.id.llyPyq) {

            ProxyTransit.setIsFromWXShare(true);
            share(SHARE_MEDIA.WEIXIN_CIRCLE);

        } else if (id == R.id.llyQQ) {

            // QQ clears the WeChat flag that the two WeChat rows set, so a stale true from an
            // earlier WeChat share does not carry over.
            ProxyTransit.setIsFromWXShare(false);
            share(SHARE_MEDIA.QQ);

        } else if (id == R.id.ivShareClose) {
            dismiss();

        }
    }

    private void share(final SHARE_MEDIA share_media) {

        try {

            // The image is saved first because the event path reads the path field that saveImage
            // assigns. Any failure, either in saving or in doShare, lands in the catch, so the
            // panel stays open and the WeChat flag is reset.
            saveImage(codeBitmap);
            ShareEvent event = new ShareEvent();
            event.shareMedia = share_media;
            event.shareBitmap = codeBitmap;
            event.path = path + imageNmae;
            ShareHelper.doShare(mContext, event);
            dismiss();

        } catch (Exception e) {
            ToastUtils.showCustomToast(BaseApp.getContext(), "二维码分享失败");
            ProxyTransit.setIsFromWXShare(false);
        }
    }

    public void saveImage(Bitmap bitmap) {
        // Recomputed on every save. The directory is created on demand when it is missing.
        path = BaseApp.getContext().getExternalCacheDir() + "/share_image/";
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        File file = new File(path, imageNmae);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100. A false result becomes an IOException, which is rethrown as a
            // RuntimeException so that share's catch sees every failure.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
