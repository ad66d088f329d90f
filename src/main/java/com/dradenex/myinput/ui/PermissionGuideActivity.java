/*
 * Runs in one of two modes picked by a boolean intent extra. Without it, a guide layout is shown,
 * a display event is recorded and a delayed handler message closes the screen after 2100 ms. With
 * it, RECORD_AUDIO is requested; a grant closes the screen, while a denial or an already-held
 * permission opens a non-cancelable dialog whose button launches this app's settings page and
 * finishes. finish clears the pending message.
 */
package com.dradenex.myinput.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dradenex.inputmethod.R;
import com.gyf.immersionbar.ImmersionBar;

import common.support.utils.CountUtil;
import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/inputmethod/permission/guide")
public class PermissionGuideActivity extends AppCompatActivity {
  /**
   * Intent extra key; true selects the audio permission flow, false or absent the timed guide.
   */
  public static final String IS_AUDIO_PERMISSION_APPLY = "IS_AUDIO_PERMISSION_APPLY";
  /**
   * Any message finishes the activity; initViews posts message 0 with a 2100 ms delay.
   */
  private Handler mHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      PermissionGuideActivity.this.finish();
    }
  };

  private boolean isAudioPermissionApply;

  @Override protected void onCreate(Bundle savedInstanceState) {
    overridePendingTransition(R.anim.dialog_top_enter_anim, 0);
    super.onCreate(savedInstanceState);
    ImmersionBar.with(this)
        .transparentStatusBar()
        .statusBarDarkFont(true)
        .autoStatusBarDarkModeEnable(true, 0.16f)
        .init();
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    initViews();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    // State is handed to super only below Honeycomb; on later API levels nothing is saved.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      super.onSaveInstanceState(outState);
    }
  }

  protected void initViews() {
    isAudioPermissionApply = getIntent().getBooleanExtra(IS_AUDIO_PERMISSION_APPLY, false);
    if (isAudioPermissionApply) {
      audioPerMissionApply();
    } else {
      setContentView(R.layout.ui8_permission_guide);
      CountUtil.doShow(this, 7, 404, null);
      mHandler.sendEmptyMessageDelayed(0, 2100L);
    }
  }

  private void audioPerMissionApply() {
    List<String> permissionList = new ArrayList<>();
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
        != PackageManager.PERMISSION_GRANTED) {
      permissionList.add(Manifest.permission.RECORD_AUDIO);
    }

    // Empty means RECORD_AUDIO is already held; the settings tip then appears without a request.
    if (permissionList.size() != 0) {
      String[] permissions = new String[permissionList.size()];
      permissionList.toArray(permissions);
      Logger.d("AudioPermission", "audioPerMissionApply");
      ActivityCompat.requestPermissions(this, permissions, 0x00000400);
    } else {
      showPermissionTip();
    }
  }

  /**
   * False at the first denied entry; an empty results array counts as granted.
   */
  private boolean hasAllPermissionsGranted(int[] grantResults) {
    for (int grantResult : grantResults) {
      if (grantResult == PackageManager.PERMISSION_DENIED) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    Logger.d("AudioPermission", "onRequestPermissionsResult");
    // Must match the code passed to requestPermissions; other codes are ignored.
    if (requestCode == 0x00000400) {
      if (!hasAllPermissionsGranted(grantResults)) {
        Logger.d("AudioPermission", "showPermissionTip");
        showPermissionTip();
      } else {
        Logger.d("AudioPermission", "arrow audio permission");
        finish();
      }
    }
  }

  private void showPermissionTip() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View contentView = LayoutInflater.from(this).inflate(R.layout.layout_permission_dialog, null);
    TextView permission = (TextView) contentView.findViewById(R.id.tvPermissionTitle);
    TextView content = (TextView) contentView.findViewById(R.id.tvContent);
    TextView btnYellow = (TextView) contentView.findViewById(R.id.btnYellow);
    permission.setText("录音权限申请");
    content.setText("如需使用语音功能必须开启\"录音\"权限,建议在熊猫输入法\"权限\"中开启\"录音\"权限");
    content.setMovementMethod(ScrollingMovementMethod.getInstance());
    // Back presses and outside taps do not dismiss the dialog.
    builder.setCancelable(false);
    btnYellow.setText("去设置");
    final AlertDialog dialog = builder.create();
    dialog.show();
    // Set on the window after show(), once the dialog has built its default content, so this
    // layout replaces it.
    dialog.getWindow().setContentView(contentView);

    // The dialog is dismissed before finish so it is not leaked with the activity's window.
    btnYellow.setOnClickListener(v -> {
      dialog.dismiss();
      startSetting();
      finish();
    });
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    dialog.getWindow().setAttributes(params);
  }

  /**
   * 触发系统设置页面
   */
  public void startSetting() {
    try {
      Intent intent = new Intent();
      // NEW_TASK starts settings in its own task, apart from this finishing activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.setData(Uri.fromParts("package", getPackageName(), null));
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Logger.e(e.getMessage());
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed after finishing, so default handling never runs.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      this.finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public void finish() {
    // Dropping queued messages and nulling the handler stops the delayed message from calling
    // finish again; later calls skip this block.
    if (mHandler != null) {
      mHandler.removeMessages(0);
      mHandler = null;
    }
    super.finish();
  }
}
