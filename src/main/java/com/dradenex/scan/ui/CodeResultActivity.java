/*
 * Shows a QR code built from the text passed in the ConstantValues.KEY_STRING extra, and lets the
 * user save it as a JPEG or hand it to a share panel. initViews reads the text and wires the
 * buttons. onResume builds the bitmap when none is held or it was recycled, and onDestroy recycles
 * it. Save and share both read the codeBitmap field, so they see an image only after onResume has
 * run setCodeImage.
 */
package com.dradenex.scan.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bertsir.zbar.utils.QRUtils;

import com.dradenex.scan.R;

import common.support.base.BaseActivity;
import common.support.constant.ConstantValues;
import common.support.ui.SharePanelWindow;
import common.support.utils.DisplayUtil;
import common.support.utils.ResUtil;
import common.support.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 二维码结果
 */
public class CodeResultActivity extends BaseActivity {

  private ImageView image_code;
  private TextView btn_save;
  private TextView btn_share;
  private TextView text_info;
  /**
   * Text to encode, read from the intent in initViews; stays null when the intent carries no such
   * extra.
   */
  private String codeInfo;
  /**
   * Built by setCodeImage and recycled in onDestroy, so every reader checks it for null or
   * recycled first.
   */
  private Bitmap codeBitmap;
  /**
   * Created on the first share and reused on later shares.
   */
  private SharePanelWindow sharePanelWindow;

  @Override
  protected int getContentView() {
    return R.layout.activity_code_result;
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
    setTitleText(ResUtil.getString(this, R.string.generate_code));
    image_code = (ImageView) findViewById(R.id.image_code);
    btn_save = (TextView) findViewById(R.id.btn_save);
    btn_share = (TextView) findViewById(R.id.btn_share);
    text_info = (TextView) findViewById(R.id.text_info);
    Intent intent = getIntent();
    if (intent != null) {
      codeInfo = intent.getStringExtra(ConstantValues.KEY_STRING);
    }

    btn_save.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Skips saving until onResume has built the bitmap, and after it is recycled, because
        // compressing a recycled bitmap throws.
        if (codeBitmap != null && !codeBitmap.isRecycled()) {
          saveImage(codeBitmap);
        }
      }
    });

    btn_share.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        share();
      }
    });

    text_info.setText(codeInfo);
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
    return false;
  }

  @Override
  protected void initData() {

  }

  @Override
  protected boolean needFullScreen() {
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebuilds only when no live bitmap exists, so returning to the screen reuses the current
    // image. The image_code check keeps setCodeImage from running before initViews has found the
    // view.
    if (codeBitmap == null || codeBitmap.isRecycled()) {
      if (image_code != null) {
        setCodeImage();
      }
    }
  }

  @Override protected void onDestroy() {
    // Frees the bitmap's pixel memory when the screen goes away; the guard skips the call when
    // nothing was built.
    if (codeBitmap != null && !codeBitmap.isRecycled()) {
      codeBitmap.recycle();
    }
    super.onDestroy();
  }

  public void setCodeImage() {
    // The code is square: screen width less DisplayUtil.dip2px(60). If the width is 1080 px and
    // dip2px(60) returns 180, both sides are 900 px.
    int codeSize = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(60);
    codeBitmap =
        QRUtils.getInstance().createQRCode(codeInfo, codeSize, codeSize);
    image_code.setImageBitmap(codeBitmap);
  }

  public void share() {
    int height = DisplayUtil.screenhightPx;
    int width = DisplayUtil.screenWidthPx;
    if (sharePanelWindow == null) {
      sharePanelWindow = new SharePanelWindow(this, width, height);
    }
    // Dismisses a panel that is already open so it is shown again with the current size and
    // bitmap.
    if (sharePanelWindow.isShowing()) {
      sharePanelWindow.dismiss();
    }
    sharePanelWindow.setWidth(width);
    sharePanelWindow.setHeight(height);
    sharePanelWindow.setCodeBitmap(codeBitmap);
    // The panel covers the full screen size and is anchored to the bottom of the window that holds
    // image_code.
    sharePanelWindow.showAtLocation(image_code, Gravity.BOTTOM, 0, 0);
  }


  public void saveImage(Bitmap mBitmap) {

    String fileName;
    String bitName;
    File file;
    // Target folder is panda/qr_code under the external storage root.
    String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/panda/qr_code";
    Calendar calendar = new GregorianCalendar();
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss", Locale.getDefault());
    // The name is the time to the second, so two saves within one second write the same file and
    // the later one replaces the earlier.
    fileName = simpleDateFormat.format(calendar.getTime()) + ".jpg";
    file = new File(savePath);
    // 创建目录
    if (!file.exists()) {
      // The result of mkdirs is not checked. If the folder cannot be made, opening the stream
      // throws and the catch shows the failure toast.
      file.mkdirs();
    }
    bitName = savePath + File.separator + fileName;
    file = new File(bitName);

    FileOutputStream fileOutputStream =
            null;
    // 文件输出流
    try {
      // Quality 100 asks for the least JPEG compression; the stream is flushed and closed before
      // the file is announced.
      fileOutputStream = new FileOutputStream(file);
      // 将bitmap写入文件中
      mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
      // 刷新此缓冲区的输出流
      fileOutputStream.flush();
      // 关闭流
      fileOutputStream.close();

      // The media scanner broadcast lets gallery apps list the new file without waiting for a
      // rescan.
      Uri localUri = Uri.fromFile(file);
      Intent localIntent = new Intent(
              Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
      sendBroadcast(localIntent);
      ToastUtils.showToast(CodeResultActivity.this, "图片已经保存到"+ savePath +"相册");
    } catch (Exception e) {
      // Any failure in opening, writing or closing ends here with a failure toast instead of a
      // crash.
      e.printStackTrace();
      ToastUtils.showToast(CodeResultActivity.this, "图片保存失败");
    }
  }
}
