/*
 * Animates a view's layout width and height from the size it had when the animation was
 * initialized to a fixed target. Each frame writes the interpolated size straight into the view's
 * layout params and asks for a new layout.
 */
package com.dradenex.myinput.pinyin.widiget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import common.support.utils.Logger;

public class ViewSizeChangeAnimation extends Animation {

    View view;
    int targetHeight, targetWidth;
    int initialHeight, initialWidth;

    /**
     * The view must already have layout params; no size is captured here.
     */
    public ViewSizeChangeAnimation(View view, int targetHeight, int targetWidth) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.targetWidth = targetWidth;
        Logger.d("ViewSizeChangeAnimation", "targetHeight:" + targetHeight + ";targetWidth:" + targetWidth);
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, a start of 100, a target of 300 and time 0.5 gives 200. The cast truncates
        // toward zero.
        view.getLayoutParams().height = initialHeight + (int) ((targetHeight - initialHeight) * interpolatedTime);
        view.getLayoutParams().width = initialWidth + (int) ((targetWidth - initialWidth) * interpolatedTime);
        Logger.d("ViewSizeChangeAnimation", "view.getLayoutParams().height:" + view.getLayoutParams().height + ";view.getLayoutParams().width:" + view.getLayoutParams().width);
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        this.initialHeight = height;
        this.initialWidth = width;
        Logger.d("ViewSizeChangeAnimation", "initialHeight:" + initialHeight + ";initialWidth:" + initialWidth);
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

}
