/*
 * Shows a full-screen transparent screen that first asks the user to accept the user agreement and
 * privacy policy, then requests phone-state and storage permissions, and then closes. onCreate
 * reads the stored agreement flag and either opens the policy dialog or goes straight to
 * checkPermission. Declining leads to a confirm dialog that either exits or reopens the policy
 * dialog. Accepting stores the flag and starts the permission step. The permission result is
 * logged to CountUtil, and if a permission was denied with "don't ask again" a tip dialog is shown
 * that can open the system app settings. Every path that completes ends in finish().
 */
package com.dradenex.myinput.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.gyf.immersionbar.ImmersionBar;

import common.support.base.BaseApp;
import common.support.operation.ActivateAction;
import common.support.route.ARouterManager;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.Logger;
import common.support.utils.PermissionUtils;
import common.support.utils.ResUtil;
import common.support.utils.SPUtils;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionPolicyActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate so that it applies to this activity's
        // opening transition.
        overridePendingTransition(R.anim.dialog_top_enter_anim, 0);
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).autoStatusBarDarkModeEnable(true, 0.16f).init();
        // A transparent window background lets the dialogs appear over whatever screen was below.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The stored flag is set only by the agree button, so the agreement is shown again until
        // the user accepts it.
        if (!SPUtils.getPolicy(BaseApp.getContext())) {
            openPolicyDialog();
        } else {
            checkPermission();
        }

    }


    /***
     * 打开用户协议窗口dialog
     */
    public void openPolicyDialog() {
        // The policy_msg string must be at least 41 characters long, or the setSpan calls below
        // throw IndexOutOfBoundsException.
        String msg = ResUtil.getString(this, R.string.policy_msg);
        String title = ResUtil.getString(this, R.string.policy_title);
        SpannableString ss = new SpannableString(msg);
//设置点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ARouterManager.UserAgreement(BaseApp.getContext(), "https://static.example/wap/prod/0131/speed_user_android.html", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResUtil.getColor(BaseApp.getContext(), R.color.bg_FE8D00));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privateSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ARouterManager.UserAgreement(BaseApp.getContext(), "https://static.example/wap/prod/0131/speed_privacy_android.html", false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResUtil.getColor(BaseApp.getContext(), R.color.bg_FE8D00));
                ds.setUnderlineText(false);
            }
        };
        // 两个协议名称在文案中的固定位置
        ss.setSpan(clickableSpan, 28, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(privateSpan, 35, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String disAgree = ResUtil.getString(this, R.string.not_agree);
        String agree = ResUtil.getString(this, R.string.agree);
        // The left button declines and the right button accepts. Cancelling the dialog, for
        // example with back, closes the whole screen.
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog(title, ss, this, disAgree, agree, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicDialogUtils.getInstance().dismissDialog();
                // Declining does not close the screen. It replaces this dialog with the confirm
                // dialog, which can reopen this one.
                showConfirmDialog();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("btn", "1");
                CountUtil.doClick(9, 1527, hashMap);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存用户协议已勾选
                SPUtils.setPolicy(BaseApp.getContext(), true);
                PublicDialogUtils.getInstance().dismissDialog();
                checkPermission();

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("btn", "0");
                CountUtil.doClick(9, 1527, hashMap);
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        CountUtil.doShow(9, 1526);
    }

    /***
     * 展示确认协议窗口
     */
    public void showConfirmDialog() {
        String content = ResUtil.getString(this, R.string.policy_continue);
        String title = ResUtil.getString(this, R.string.policy_dialog_agree);
        String btnLeftText = ResUtil.getString(this, R.string.exit_app);
        String btnRightText = ResUtil.getString(this, R.string.see_again);
        // The left button exits the screen. The right button dismisses this dialog and calls
        // openPolicyDialog again, so the user can move between the two dialogs until they accept
        // or exit.
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog(title, content, this, btnLeftText, btnRightText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                PublicDialogUtils.getInstance().dismissDialog();

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("btn", "1");
                CountUtil.doClick(9, 1529, hashMap);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicDialogUtils.getInstance().dismissDialog();

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("btn", "0");
                CountUtil.doClick(9, 1529, hashMap);

                openPolicyDialog();
            }
        });
        CountUtil.doShow(9, 1528);
    }


    /***
     * 判断权限
     */
    private void checkPermission() {
        // Runtime permission requests exist only from API 23 (M). Below that, permissions are
        // granted at install, so the screen simply closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            permissionNext();
        }
    }

    private void permissionNext() {
        finish();
    }


    /**
     * This must match the case in onRequestPermissionsResult. Any other request code gets no
     * handling there.
     */
    private final static int REQUEST_CODE_PERMISSIONS = 1024;

    /**
     * This is only reached through checkPermission's SDK check, which the
     * Activity.requestPermissions call requires.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        /**检测缺少的权限*/
        List<String> lackedPermission = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // 如果需要的权限都已经有了，直接继续
        if (lackedPermission.size() == 0) {
            permissionNext();
        } else {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This runs for every result, granted or not, so the device id is read only after the user
        // has answered the system prompt.
        ActivateAction.getInstance().onGetImei(DeviceUtils.getDeviceId(getApplicationContext()));
        HashMap<String, String> map = new HashMap<>();
        // The type entry starts at "1" and is changed to "0" only when every requested permission
        // was granted.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                map.put("type", "1");
                Log.e("PermissionsResult", "拒绝权限");
                boolean hasPermissionDismiss = false;
                for (int i = 0; i < grantResults.length; i++) {
                    // A denial for which shouldShowRequestPermissionRationale returns false means
                    // the system will not ask again. Only the first such permission gets a tip,
                    // because of the break below. For example, phone granted and storage denied
                    // permanently shows the storage tip.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        hasPermissionDismiss = true;
                        String permission = permissions[i];
                        Logger.d("PermissionsResult", "拒绝权限且不再允许询问");
                        String tip = permission;
                        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                            tip = "开启赚钱功能,熊猫输入法需要获取你的电话信息.请在系统设置中为熊猫输入法打开电话权限.";
                        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            tip = "开启赚钱功能,熊猫输入法需要获取你的存储信息.请在系统设置中为熊猫输入法打开存储权限.";
                        }
                        showPermissionJumpToSetTip(tip);
                        break;
                    }
                }
                // When a denial can still be asked again, no tip is shown. The partial denial is
                // counted, and the screen closes as if done.
                if (!hasPermissionDismiss) {
                    if (!PermissionUtils.hasAllPermissionsGranted(grantResults)) {
                        Log.e("PermissionsResult", "拒绝有一些");
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("basicInfo", "0");
                        hashMap.put("mediaAccess", "0");
                        hashMap.put("noLongerAsk", "0");
                        map.put("type", "1");
                        CountUtil.doCount(BaseApp.getContext(), 7, 75, hashMap);
                    } else {
                        Log.e("PermissionsResult", "拒绝通过");
                        map.put("type", "0");
                    }
                }
                // This is sent on every outcome, with type 0 for all granted and 1 otherwise.
                CountUtil.doCount(this, 7, 409, map);
                // After the settings tip the screen stays for it; its buttons close it.
                if (!hasPermissionDismiss) {
                    permissionNext();
                }
        }
    }

    private void showPermissionJumpToSetTip(String tip) {
        // Builds a dialog with a custom layout whose open button leads to this app's settings page
        // and whose cancel button closes the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_permission_dialog, null);

        TextView contentTextView = (TextView) view.findViewById(R.id.tvContent);
        TextView btnYellow = (TextView) view.findViewById(R.id.btnYellow);
        TextView btnCanCel = (TextView) view.findViewById(R.id.btnCanCel);
        btnCanCel.setVisibility(View.VISIBLE);

        btnYellow.setText("打开");
        contentTextView.setText(tip);
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Because the dialog cannot be cancelled, it can only be left through its two buttons, and
        // both of them finish the activity.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        CountUtil.doShow(getApplication(), 7, 414, null);
        // The custom view is set on the window after show(), which replaces the dialog's default
        // content area with the inflated layout.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //打开
        btnYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                CountUtil.doCount(getApplication(), 7, 415, null);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI makes ACTION_APPLICATION_DETAILS_SETTINGS open this app's own
                // details page, where the permissions can be changed.
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        });
        //取消
        btnCanCel.setOnClickListener(view1 -> {
            dialog.dismiss();
            // The isFinishing check avoids a second finish() call if the activity is already
            // closing.
            if (!isFinishing())
                finish();
        });
        // Width is set after show() from the dimension resource, so the custom layout does not
        // take the default dialog width.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = getResources().getDimensionPixelSize(R.dimen.default_dialog_width);
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and consumes the key, so no default back handling runs
        // on top of the dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
