/*
 * Builds ColorStateLists, StateListDrawables, a divider layer and rounded shapes from plain
 * colours, drawables or resource ids.
 */
package com.dradenex.myinput.pinyin.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import common.support.utils.DisplayUtil;

/**
 * State lists and plain shapes built from skin colours and drawables.
 */
public class DrawableUtil {
    /**
     * Both ColorStateList and StateListDrawable use the first entry that matches. OTHER is empty
     * and so matches any state, which means it must always come last.
     */
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] ENABLED = {android.R.attr.state_enabled};
    private static final int[] OTHER = {};

    /** The second colour while pressed or selected, the first otherwise. */
    public static ColorStateList getColorSelector(int normal, int pressed) {
        // A view that is both pressed and selected matches PRESSED first; both entries give the
        // pressed colour either way.
        return new ColorStateList(new int[][]{PRESSED, SELECTED, OTHER}, new int[]{pressed, pressed, normal});
    }

    public static ColorStateList getColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    /** The second drawable while pressed or selected, the first otherwise. */
    public static StateListDrawable getDrawableSelector(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(PRESSED, pressed);
        drawable.addState(SELECTED, pressed);
        drawable.addState(OTHER, normal);
        return drawable;
    }

    public static StateListDrawable getDrawableEnableSelector(Context context, int disabledRes, int enabledRes) {
        StateListDrawable drawable = new StateListDrawable();
        // The enabled entry comes first, and the disabled drawable is the fallback for every other
        // state.
        drawable.addState(ENABLED, ContextCompat.getDrawable(context, enabledRes));
        drawable.addState(OTHER, ContextCompat.getDrawable(context, disabledRes));
        return drawable;
    }

    /** A background with a one-pixel divider line along its top. */
    public static LayerDrawable getLayerDrawable(int dividerColor, int backgroundColor) {
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{new ColorDrawable(dividerColor), new ColorDrawable(backgroundColor)});
        // Layer 1, the background, is inset one pixel from the top. In a 100 px tall view, the
        // divider shows in row 0 and the background fills rows 1 to 99.
        drawable.setLayerInset(1, 0, 1, 0, 0);
        return drawable;
    }

    /**
     * @param strokeWidth in dp
     * @param radius      corner radius in dp
     */
    public static GradientDrawable getShapeDrawable(int strokeColor, int fillColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        // Stroke width and radius are given in dp and converted to pixels here.
        drawable.setStroke(DisplayUtil.dip2px(strokeWidth), strokeColor);
        drawable.setCornerRadius(DisplayUtil.dip2px(radius));
        return drawable;
    }
}
