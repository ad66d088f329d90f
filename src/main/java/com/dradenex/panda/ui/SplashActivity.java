/*
 * Runs the launch screen: onCreate sets up the ad helper, checks runtime permissions, and then
 * either shows a splash ad or moves straight on. Every exit path, whether an ad callback, a
 * permission result or ads not being set up, ends in goNext. A boolean guard lets goNext act only
 * once. It opens the main screen when the input-method checks pass, otherwise the input-method
 * guide, and then finishes this activity. On API 23 and up, missing permissions are requested with
 * code 1024, and the answer is counted before moving on.
 */
package com.dradenex.panda.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;

import com.dradenex.adlib.AdverHelper;
import com.dradenex.adlib.listener.AdverListener;
import com.dradenex.adlib.presenter.IAdverPresenter;
import com.dradenex.adlib.presenter.IAdverPresenterImpl;
import com.dradenex.adlib.widget.SplashAdverView;
import com.dradenex.myinput.pinyin.InputMethodGuideActivity;
import com.dradenex.myinput.pinyin.utils.AppStartUtily;
import com.dradenex.panda.R;

import common.support.base.BaseApp;
import common.support.helper.TrialModeHelper;
import common.support.utils.BasePermissionUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SplashActivity extends Activity {

    // 广告部分
    private SplashAdverView splashAdverView;
    private IAdverPresenter adverPresenter;
    /**
     * Set by the first goNext call, so later calls from delayed runnables or ad callbacks return
     * early and only one next screen is started.
     */
    private boolean hasGoneNext = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        splashAdverView = (SplashAdverView) findViewById(R.id.view_adver);
        adverPresenter = new IAdverPresenterImpl();
        // Initialised before checkPermission because the permission path may call requestAdver
        // straight away.
        AdverHelper.getInstance().init(this);

        checkPermission();
        AppStartUtily.getInstance().start(this, "splash");
    }

    /**
     * Asks the presenter to fill splashAdverView. Every callback except onAdClick ends in goNext,
     * either directly or after a delay, so the screen moves on even if the ad is never dismissed.
     */
    public void requestAdver(){
        adverPresenter.requestSplashAdver(this, splashAdverView, new AdverListener() {
            @Override
            public void onAdSuccess() {
                // A loaded ad gets at most 6000 ms before goNext is forced; if onAdDismissed comes
                // earlier, this later call stops at the hasGoneNext guard.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goNext();
                    }
                }, 6000);
            }

            @Override
            public void onAdFailed(String msg, int errorTarget) {
                goNext();
            }

            @Override
            public void onAdPresent(int errorTarget) {
                // Only errorTarget 0 schedules the 3000 ms exit; for other values the exit is left
                // to the remaining callbacks.
                if (errorTarget == 0) {
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goNext();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onAdDismissed() {
                goNext();
            }

            @Override
            public void onAdClick() {

            }
        });
    }

    private void checkPermission() {
        // Runtime permissions exist only from API 23; below that they are granted at install, so
        // the ad or the next screen follows directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            // ADVER_INIT gates the ad request; when it is false the splash skips straight to
            // goNext.
            if(AdverHelper.ADVER_INIT) {
                requestAdver();
            }else{
                goNext();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Uses the Activity method rather than ActivityCompat, which is allowed here because the
        // method requires API 23.
        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            if(AdverHelper.ADVER_INIT) {
                requestAdver();
            }else{
                goNext();
            }
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 is matched in onRequestPermissionsResult, which always calls
            // goNext, so no ad is requested on this path.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * When isTrialMode returns -1, the next screen waits for the getTrialMode callback; otherwise
     * goNext runs at once and getTrialMode is then called without a callback.
     */
    private void initTrialMode() {
        if (TrialModeHelper.isTrialMode() == -1) {
            TrialModeHelper.getTrialMode(result -> goNext());
        } else {
            goNext();
            TrialModeHelper.getTrialMode();
        }
    }

    private void goNext() {
        if (hasGoneNext) {
            return;
        }
        hasGoneNext = true;

        handleSkin();

        // checkInputGuide is true only when both BasePermissionUtils checks pass; for example,
        // passing checkInList but failing checkIsDefault gives false and opens
        // InputMethodGuideActivity.
        boolean check = checkInputGuide();

        if (check) {
            jumpToMain();
        } else {
            jumpToInputGuide();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Type "1" is recorded when any permission was denied and "0" when all were granted, then
        // passed to CountUtil.doCount.
        if (requestCode == 1024) {
            HashMap<String, String> params = new HashMap<>();
            if (!PermissionUtils.hasAllPermissionsGranted(grantResults)) {
                params.put("type", "1");
            } else {
                params.put("type", "0");
            }

            CountUtil.doCount(this, 7, 409, params);
        }

        // Runs for any request code and any answer, so a denial does not block startup.
        goNext();

    }

    private boolean checkInputGuide() {
        boolean checkAllow = BasePermissionUtils.checkInList(this);
        boolean check = BasePermissionUtils.checkIsDefault(this);

        return checkAllow && check;
    }

    private void jumpToInputGuide() {
        Intent i = new Intent(SplashActivity.this, InputMethodGuideActivity.class);
        startActivity(i);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    private void jumpToMain() {
        Intent i = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    private void handleSkin() {
        Logger.d("SkinUpgradeTask", "skin upgrade begin....");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApp.getContext().changeLauncherMode(false);
    }
}
