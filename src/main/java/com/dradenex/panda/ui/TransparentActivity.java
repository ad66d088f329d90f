/*
 * Acts as a transparent host activity for two jobs: scanning a QR code from a screenshot, and
 * carrying out sticky EventBus requests to open a URL, open an app or share. With the extra
 * is_scan, it asks for screen-capture consent. The result builds a MediaProjection that mirrors
 * the screen into an ImageReader, and one frame is copied into a Bitmap for CropView. The confirm
 * button then decodes the cropped area on a pool thread, and results come back through the
 * main-thread handler. Every subscriber finishes the activity after acting, and onDestroy releases
 * the capture chain, both handlers and the EventBus registration.
 */
package com.dradenex.panda.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bertsir.zbar.utils.QRUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dradenex.panda.R;
import com.dradenex.panda.utily.Utils;
import com.dradenex.scan.Qr.QRCodeDecoder;
import com.dradenex.scan.ui.ScanResultActivity;
import com.dradenex.scan.widget.CropView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.model.event.OpenAppEvent;
import common.support.model.event.OpenUrlEvent;
import common.support.model.event.ShareEvent;
import common.support.model.event.share.UMEmojiShareEvent;
import common.support.model.event.share.UMImageShareEvent;
import common.support.model.event.share.UMWebShareEvent;
import common.support.share.ShareManager;
import common.support.ui.WebViewActivity;
import common.support.utils.ActivityStack;
import common.support.utils.AppUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.FileUtils;
import common.support.utils.ToastUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reachable through the ARouter path /main/transparent.
 */
@Route(path = "/main/transparent")
public class TransparentActivity extends AppCompatActivity {

    private static final int HANDLER_CODE = 11;
    private static final int IS_ERROR = 12;
    private static final int SHOW_DROP = 3;
    private MediaProjectionManager projectionManager;
    private MediaProjection mProjection;
    private VirtualDisplay display;
    /**
     * Request code for the capture consent screen, matched in onActivityResult.
     */
    private final int REQUEST_MEDIA_PROJECTION = 1;
    private ImageReader mImageReader;
    private CropView cropView;
    private TextView btn_ok;
    private ImageView image;
    private String path;
    private String imageNmae = "code.jpeg";
    /**
     * Created lazily by getBackgroundHandler on its own HandlerThread to receive ImageReader
     * callbacks; onDestroy quits its looper.
     */
    Handler backgroundHandler;
    private Context context;
    /**
     * Lets only the first ImageReader frame be processed: openScan sets it true and the first
     * onImageAvailable clears it, so later mirrored frames are ignored.
     */
    private boolean isOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        // Registering here delivers any sticky events posted before this screen started straight
        // to the subscriber methods below.
        EventBus.getDefault().register(this);
        context = this;
        Intent intent = getIntent();
        if (null != intent) {
            boolean is_scan = intent.getBooleanExtra("is_scan", false);  //是否启动截图功能
            // openScan only launches the consent screen; its result arrives after onCreate, by
            // which time the views below are bound.
            if (is_scan) {
                openScan();
            }

        }

        image = (ImageView) findViewById(R.id.image);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        cropView = (CropView) findViewById(R.id.cropView);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodeBitmap();
            }
        });

        ActivityStack.getInstance().finishAll();
    }

    /**
     * 获取裁剪的图片并识别二维码
     */
    public void getCodeBitmap() {

        // Decoding runs off the main thread. The result, possibly empty, reaches handler as
        // HANDLER_CODE, and an exception sends IS_ERROR instead.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {
                Bitmap cropImage = cropView.getCroppedImage();
                try {
                    String content = QRUtils.getInstance().decodeQRcode(cropImage);
                    // QRCodeDecoder is tried only when the QRUtils decoder returns null or empty
                    // text.
                    if (TextUtils.isEmpty(content)) {
                        content = QRCodeDecoder.syncDecodeQRCode(cropImage);
                    }
                    // The cropped bitmap is recycled once both decoders have read it.
                    if (cropImage != null && !cropImage.isRecycled()) {
                        cropImage.recycle();
                    }
                    Message message = new Message();
                    message.what = HANDLER_CODE;
                    message.obj = content;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.sendEmptyMessage(IS_ERROR);
                    }
                }
            }

        }).start();

    }


    /**
     * Sticky subscriber, so a URL posted before this activity registered is still handled. The
     * sticky copy is removed so a later registration does not receive it again, and the activity
     * finishes in every case.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void doOpenUrl(OpenUrlEvent event) {
        try {
            Log.e("panada", "doOpenUrl");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(event.url));
            // With MATCH_DEFAULT_ONLY, an intent that no activity can handle gives an empty list,
            // so the view intent is skipped and the screen simply closes.
            boolean res = BaseApp.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
            if (res) {
                startActivity(intent);
            }
            EventBus.getDefault().removeStickyEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }


    /**
     * MediaProjection needs API 21. Below that, a toast is shown and the screen closes. The
     * consent result arrives in onActivityResult under REQUEST_MEDIA_PROJECTION, and isOpen is
     * reset so the next session's first frame is captured.
     */
    public void openScan() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                isOpen = true;
                projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
            } else {
                ToastUtils.showCustomToast(BaseApp.getContext(), "仅支持5.0以上的系统");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void doOpenApp(OpenAppEvent event) {
        try {
            AppUtils.openApp(this, event.packageName);
            EventBus.getDefault().removeStickyEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void doShare(ShareEvent event) {
        try {
            if (null != event) {
                if (event.shareMedia == SHARE_MEDIA.WEIXIN) { // 如果是分享到微信
                    if (event instanceof UMImageShareEvent) {
                        File f = ((UMImageShareEvent) event).shareObject.asFileImage();
                        if (!f.exists()) {
                            finish();
                            return;
                        } else {
                            ShareManager.getInstance().doShare(this, ((UMImageShareEvent) event).shareObject, event.shareMedia);
                        }
                    } else if (event instanceof UMEmojiShareEvent) {
                        ShareManager.getInstance().doShare(this, ((UMEmojiShareEvent) event).shareObject, event.shareMedia);
                    } else if (event instanceof UMWebShareEvent) {
                        ShareManager.getInstance().doShare(this, ((UMWebShareEvent) event).shareObject, event.shareMedia);
                    }
                    EventBus.getDefault().removeStickyEvent(event);
                    // Besides this 3000 ms finish, the 1000 ms one posted after the if/else also
                    // runs, so the screen closes after about one second.
                    new Handler().postDelayed(this::finish, 3000);
                } else if (event.shareMedia == SHARE_MEDIA.QQ) {
                    String path = event.path;
                    File file = new File(path);
                    if (!file.exists()) {
                        finish();
                        return;
                    } else {
                        Uri uriLocal = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uriLocal = FileUtils.getImageContentUri(file, this);
                        } else {
                            uriLocal = Uri.fromFile(file);
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setPackage("com.tencent.mobileqq");
                        ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                        intent.setComponent(comp);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uriLocal);
                        intent.putExtra(Intent.EXTRA_TEXT, "熊猫输入法");
                        intent.putExtra(Intent.EXTRA_TITLE, "熊猫输入法");
                        startActivity(intent);
                        EventBus.getDefault().removeStickyEvent(event);
                        finish();
                        // Returns here, so the delayed finish below is never posted for QQ; finish
                        // has already been called.
                        return;
                    }

                } else {
                    if (event instanceof UMImageShareEvent) {
                        ShareManager.getInstance().doShare(this, ((UMImageShareEvent) event).shareObject, event.shareMedia);
                    }
                    EventBus.getDefault().removeStickyEvent(event);
                }
            } else {
                finish();
            }
            // Reached by the WEIXIN and other-media branches, which close 1000 ms later; a null
            // event also reaches it after its immediate finish.
            new Handler().postDelayed(this::finish, 1000);
        } catch (Throwable e) {
            finish();
        }
    }


    @Override

    protected void onDestroy() {
        // Clearing the handler first drops delayed parseData and handlerCodeImage runnables and
        // pending decode messages before the capture objects are released.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacksAndMessages(null);
            // Quitting the looper ends the HandlerThread created in getBackgroundHandler, so that
            // thread does not outlive the activity.
            backgroundHandler.getLooper().quit();
            backgroundHandler = null;
        }
        context = null;
        cropView.destory();
        // Releases the ImageReader, then the VirtualDisplay that draws into its surface, then the
        // MediaProjection. Each stop method null-checks and clears its field, so this also works
        // when capture never started.
        stopImageReader();
        stopVirtual();
        stopMediaProjection();
        super.onDestroy();
        ShareManager.getInstance().onDestory(this);
        EventBus.getDefault().unregister(this);
    }


    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes go to UMShareAPI so share callbacks can complete. A
        // projection result without data closes this screen.
        if (requestCode == REQUEST_MEDIA_PROJECTION && data != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parseData(resultCode, data);
                }
            }, 200);
        } else if (requestCode == REQUEST_MEDIA_PROJECTION) {
            finish();
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Main-thread handler. HANDLER_CODE (11) carries the decoded text, SHOW_DROP (3) shows the crop
     * UI, IS_ERROR (12) reports a failure, and 2 sets msg.obj as a Bitmap.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_CODE:
                    // An empty or null result only shows a toast. Text starting with "http" opens
                    // WebViewActivity with an empty TAG, and anything else opens
                    // ScanResultActivity. The check is case-sensitive, so text starting with
                    // "HTTP" goes to ScanResultActivity.
                    String result = (String) msg.obj;
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.showCustomToast(context, "未识别出内容");
                    } else if (result.startsWith("http")) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra(ConstantValues.TAG, "");
                        intent.putExtra(ConstantValues.KEY_STRING, result);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ScanResultActivity.class);
                        intent.putExtra(ConstantValues.KEY_STRING, result);
                        context.startActivity(intent);
                    }
                    // Runs for every decode result, empty or not, so the scan screen closes after
                    // each attempt.
                    finish();
                    cropView.setVisibility(View.VISIBLE);
                    btn_ok.setVisibility(View.VISIBLE);
                    break;
                case SHOW_DROP:
                    cropView.setVisibility(View.VISIBLE);
                    btn_ok.setVisibility(View.VISIBLE);
                    break;
                case IS_ERROR:
                    ToastUtils.showCustomToast(context, "识别出错");
                    finish();
                    // 继续执行下面的显示图片逻辑
                case 2:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    image.setImageBitmap(bitmap);
                    break;
            }
        }

    };

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void parseData(int resultCode, Intent data) {

        // Builds the capture chain: a projection from the consent result, a full-screen
        // ImageReader holding at most one image, and a virtual display that mirrors the screen
        // into the reader's surface at DisplayUtil.densityDPI.
        mProjection = projectionManager.getMediaProjection(resultCode, data);

        Point point = Utils.getScreenSize(this);
        final int mWidth = point.x;
        final int mHeight = point.y;
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 1);
        display = mProjection.createVirtualDisplay("ScreenCapture", mWidth, mHeight, DisplayUtil.densityDPI, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
        // Frame callbacks run on the background HandlerThread. The first one clears isOpen and
        // posts handlerCodeImage to the main handler 200 ms later, which then reads whatever frame
        // is newest through acquireLatestImage.
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onImageAvailable(ImageReader reader) {
                if (isOpen) {
                    isOpen = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handlerCodeImage(mWidth, mHeight);
                        }
                    }, 200);
                }
            }
        }, getBackgroundHandler());
    }

    /**
     * Rows in the RGBA plane can be wider than the image, and rowPadding is the extra bytes per
     * row. For example, width 1080 with pixelStride 4 and rowStride 4352 gives rowPadding 32. The
     * temporary bitmap is then 1080 + 32/4 = 1088 pixels wide, and its left 1080 columns are cut
     * out.
     */
    public void handlerCodeImage(int width, int height) {
        try {
            final Image image = mImageReader.acquireLatestImage();
            if (image != null) {
                Image.Plane[] planes = image.getPlanes();
                if (planes.length > 0) {
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    int rowPadding = rowStride - pixelStride * width;
                    // create bitmap
                    Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                    // The padded width makes each bitmap row span exactly rowStride bytes, so the
                    // buffer rows line up with the bitmap rows.
                    bmp.copyPixelsFromBuffer(buffer);
                    Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, width, height);
                    cropView.setCropBitmap(bitmap);
                    handler.sendEmptyMessage(SHOW_DROP);
                    // Only the padded copy is recycled; the cropped bitmap passed to cropView
                    // stays alive.
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }
            // Closing the Image frees the reader's single slot so it can deliver another frame.
            if (image != null) {
                image.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (handler != null) {
                handler.sendEmptyMessage(IS_ERROR);
            }
        }
    }

    private void stopMediaProjection() {
        if (mProjection != null) {
            mProjection.stop();
            mProjection = null;
        }
    }

    private void stopImageReader() {
        if (mImageReader != null){
            mImageReader.close();
            mImageReader = null;
        }
    }

    private void stopVirtual() {
        if (display != null) {
            display.release();
            display = null;
        }
    }

    /**
     * Starts one background-priority HandlerThread on first use; later calls reuse it until
     * onDestroy quits its looper and clears the field.
     */
    private Handler getBackgroundHandler() {
            if (backgroundHandler == null) {
                HandlerThread backgroundThread = new HandlerThread("catwindow", android.os.Process.THREAD_PRIORITY_BACKGROUND);
                backgroundThread.start();
                backgroundHandler = new Handler(backgroundThread.getLooper());
            }
            return backgroundHandler;

    }

}
