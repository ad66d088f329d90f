/*
 * The crop frame is held in bitmap pixels, and the matrix maps it to the view, where fit centres
 * the bitmap at the largest scale that fits. onDraw maps the frame to view space, dims the area
 * around it and outlines it. onTouchEvent picks the edges to move on touch-down and then applies
 * moves in bitmap pixels, clamped to the bitmap. Methods that use the bitmap are synchronized, so
 * setCropBitmap and getCroppedImage may be called from another thread.
 */
package com.dradenex.scan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a captured frame fitted to the view with a crop frame over it. Dragging inside the frame moves
 * it, dragging near an edge or corner moves that edge or corner. The frame starts as the whole bitmap
 * and is kept in bitmap pixels, so getCroppedImage works before the view is laid out.
 */
public class CropView extends View {

    /**
     * Bit flags that are combined for corners; ALL, the four together, means moving the whole
     * frame.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, ALL = 15;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF crop = new RectF();
    private final RectF shown = new RectF();
    /**
     * The grab distance around an edge, 24dp in view pixels; twice this value is also the smallest
     * frame size.
     */
    private final float touchSize;
    private Bitmap bitmap;
    private float scale = 1;
    private float lastX, lastY;
    /**
     * The edges picked on the last touch-down; 0 means the gesture moves nothing.
     */
    private int edges;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSize = 24 * density;
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    public synchronized void setCropBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Before layout the view has no size, so fit does nothing here and onSizeChanged fits the
        // bitmap later.
        fit();
        postInvalidate();
    }

    /**
     * A copy of the framed part of the bitmap (the caller may recycle it), or null without a bitmap.
     */
    public synchronized Bitmap getCroppedImage() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Rect r = new Rect();
        crop.round(r);
        // Clips the rounded frame to the bitmap so that createBitmap gets a valid region.
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap part = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        return part == bitmap ? bitmap.copy(bitmap.getConfig(), false) : part;
    }

    public synchronized void destory() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // A 1000x500 bitmap in a 500x500 view gives scale 0.5, shown as 500x250 and moved down by
        // 125 to centre it.
        scale = Math.min((float) getWidth() / bw, (float) getHeight() / bh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bw * scale) / 2, (getHeight() - bh * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        matrix.mapRect(shown, crop);
        int w = getWidth();
        // The top and bottom bands span the full width, and the side bands cover only the frame's
        // height, so the four never overlap.
        canvas.drawRect(0, 0, w, shown.top, dimPaint);
        canvas.drawRect(0, shown.bottom, w, getHeight(), dimPaint);
        canvas.drawRect(0, shown.top, shown.left, shown.bottom, dimPaint);
        canvas.drawRect(shown.right, shown.top, w, shown.bottom, dimPaint);
        canvas.drawRect(shown, framePaint);
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            matrix.mapRect(shown, crop);
            // An edge counts only within the frame's span plus the grab distance, so touching that
            // edge's line far beyond the frame grabs nothing.
            boolean inY = y > shown.top - touchSize && y < shown.bottom + touchSize;
            boolean inX = x > shown.left - touchSize && x < shown.right + touchSize;
            // A touch near a corner sets two bits; near the top-left corner it gives LEFT | TOP.
            edges = (inY && Math.abs(x - shown.left) < touchSize ? LEFT : 0)
                    | (inX && Math.abs(y - shown.top) < touchSize ? TOP : 0)
                    | (inY && Math.abs(x - shown.right) < touchSize ? RIGHT : 0)
                    | (inX && Math.abs(y - shown.bottom) < touchSize ? BOTTOM : 0);
            if (edges == 0 && shown.contains(x, y)) {
                edges = ALL;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && edges != 0) {
            // View movement is converted to bitmap pixels: 10px at scale 0.5 is 20 bitmap pixels.
            float dx = (x - lastX) / scale;
            float dy = (y - lastY) / scale;
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            if (edges == ALL) {
                // The shift is clamped so the frame stays inside the bitmap: with left at 5, a dx
                // of -20 moves the frame only by -5.
                crop.offset(clamp(dx, -crop.left, bw - crop.right), clamp(dy, -crop.top, bh - crop.bottom));
            } else {
                // The smallest frame side in bitmap pixels, equal to 2 * touchSize on screen, so
                // an edge cannot pass the opposite one.
                float min = 2 * touchSize / scale;
                if ((edges & LEFT) != 0) crop.left = clamp(crop.left + dx, 0, crop.right - min);
                if ((edges & TOP) != 0) crop.top = clamp(crop.top + dy, 0, crop.bottom - min);
                if ((edges & RIGHT) != 0) crop.right = clamp(crop.right + dx, crop.left + min, bw);
                if ((edges & BOTTOM) != 0) crop.bottom = clamp(crop.bottom + dy, crop.top + min, bh);
            }
            invalidate();
        }
        // Updated on every event, touch-down included, so the first move is measured from the
        // touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(v, max));
    }
}
