// Stand-in for ImmersionBar (com.gyf.immersionbar): the served 3.x needs androidx fragments, which do not load beside
// the support libraries. It colours the status bar through the activity's window.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

public final class ImmersionBar {
    private final Activity activity;
    private int color = Color.TRANSPARENT;
    private boolean darkFont;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar transparentStatusBar() {
        color = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    /**
     * Both arguments are ignored here; the library dims the status bar by the given alpha where
     * dark icons are not supported.
     */
    public ImmersionBar autoStatusBarDarkModeEnable(boolean enable, float alpha) {
        return this;
    }

    /**
     * Only the status bar takes this colour here, while the library's barColor also colours the
     * navigation bar.
     */
    public ImmersionBar barColor(int colorRes) {
        color = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public void init() {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
