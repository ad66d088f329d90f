/*
 * Draws one column of a two-line temperature chart. setCurveBean copies a CurveBean's
 * temperatures, getPoints turns them into point lists for the high and low lines, and onDraw
 * strokes each list. Each column puts its own temperature at the horizontal centre. Unless it is
 * the first or last column, it adds an edge point at the average of its value and its neighbour's,
 * so adjacent columns meet at the same height. setCurveBean must run before the first draw,
 * because onDraw reads at least two points from each list.
 */
package com.dradenex.weather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dradenex.weather.R;
import com.dradenex.weather.bean.CurveBean;

import common.support.utils.DisplayUtil;
import common.support.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class CurveView extends View {
    private Paint paint_high;
    private Paint paint_low;
    private List<PointF> highPoints;
    private List<PointF> lowPoints;

    private int measureHeight;
    private int measureWidth;

    /**
     * Vertical scale bounds: tempture_max maps to y 0 and tempture_min to the full box height.
     */
    private int tempture_max;
    private int tempture_min;
    private int tempture_hign;
    private int tempture_low;
    private boolean isStart;
    private boolean isEnd;
    private int before_tempture_high;
    private int before_tempture_low;
    private int after_tempture_high;
    private int after_tempture_low;

    private float start_tempture_high;
    private float end_tempture_hign;

    private Context context;

    public CurveView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CurveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CurveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * The high line uses colorPrimary and the low line base_url_color_primary, both 3px
     * anti-aliased strokes; the point lists are created here once and refilled by getPoints.
     */
    public void init() {
        paint_high = new Paint();
        int mainColor = ResUtil.getColor(context, R.color.colorPrimary);
        paint_high.setColor(mainColor);
        paint_high.setStrokeWidth(3f);
        paint_high.setAntiAlias(true);
        paint_high.setStyle(Paint.Style.STROKE);
        paint_low = new Paint();
        int secoundColor = ResUtil.getColor(context, R.color.base_url_color_primary);
        paint_low.setColor(secoundColor);
        paint_low.setStrokeWidth(3f);
        paint_low.setAntiAlias(true);
        paint_low.setStyle(Paint.Style.STROKE);
        highPoints = new ArrayList<>();
        lowPoints = new ArrayList<>();
    }

    /**
     * The sizes stored here are replaced by getPoints, so point layout does not follow the
     * measured size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        Log.e("curve", measureHeight + "   " + measureWidth);
    }

    /**
     * Copies all fields before computing points, since getPoints reads them; postInvalidate
     * schedules the redraw and may be called off the UI thread.
     */
    public void setCurveBean(CurveBean bean) {
        this.isEnd = bean.isEnd;
        this.isStart = bean.isStart;
        this.before_tempture_high = bean.before_tempture_high;
        this.after_tempture_high = bean.after_tempture_high;

        this.before_tempture_low = bean.before_tempture_low;
        this.after_tempture_low = bean.after_tempture_low;


        this.tempture_hign = bean.tempture_hign;
        this.tempture_low = bean.tempture_low;

        this.tempture_max = bean.tempture_max;
        this.tempture_min = bean.tempture_min;
        getPoints();
        postInvalidate();
    }

    /**
     * Lays points out in a fixed 70dp by 80dp box with y = (max - t) / (max - min) * height. E.g.
     * max 30, min 10, height 240px, t 25 gives (5 / 20) * 240 = 60.
     */
    public void getPoints() {
        measureWidth = DisplayUtil.dip2px(70);
        measureHeight = DisplayUtil.dip2px(80);
        highPoints.clear();
        lowPoints.clear();
        // tempture_max must differ from tempture_min; with equal values the float division yields
        // NaN or infinite y.
        float delta_tempture = (tempture_max - tempture_min);

        // Left edge point sits at x 0 at the average of the previous and current high. E.g.
        // previous 21 and current 25 give 23, the same value the previous column computes for its
        // right edge, so the lines join.
        if (!isStart) {
            float temptur_y_before_high = (before_tempture_high + tempture_hign) / 2f;
            float y_before_high = (tempture_max - temptur_y_before_high) / delta_tempture * measureHeight;
            PointF pointF_before_high = new PointF();
            pointF_before_high.x = 0f;
            pointF_before_high.y = y_before_high;
            highPoints.add(pointF_before_high);
        }

        // Centre point carries this column's own high temperature.
        float x_mid = measureWidth / 2f;
        float y_mid = (tempture_max - tempture_hign) / delta_tempture * measureHeight;
        PointF pointF_mid = new PointF();
        pointF_mid.x = x_mid;
        pointF_mid.y = y_mid;
        highPoints.add(pointF_mid);

        if (!isEnd) {
            float x_after_high = measureWidth;
            float temptur_y_after_high = (tempture_hign + after_tempture_high) / 2f;
            float y_after_high = (tempture_max - temptur_y_after_high) / delta_tempture * measureHeight;
            PointF pointF_after_high = new PointF();
            pointF_after_high.x = x_after_high;
            pointF_after_high.y = y_after_high;
            highPoints.add(pointF_after_high);
        }


        // Low line repeats the same three-point scheme, still scaled against tempture_max.
        if (!isStart) {
            float temptur_y_before_low = (before_tempture_low + tempture_low) / 2f;
            float y_before_low = (tempture_max - temptur_y_before_low) / delta_tempture * measureHeight;
            PointF pointF_before_low = new PointF();
            pointF_before_low.x = 0f;
            pointF_before_low.y = y_before_low;
            lowPoints.add(pointF_before_low);
        }

        float x_low_mid = measureWidth / 2f;
        float y_low_mid = (tempture_max - tempture_low) / delta_tempture * measureHeight;
        PointF pointF_low_mid = new PointF();
        pointF_low_mid.x = x_low_mid;
        pointF_low_mid.y = y_low_mid;
        lowPoints.add(pointF_low_mid);

        if (!isEnd) {
            float x_after_low = measureWidth;
            float temptur_y_after_low = (tempture_low + after_tempture_low) / 2f;
            float y_after_low = (tempture_max - temptur_y_after_low) / delta_tempture * measureHeight;
            PointF pointF_after_low = new PointF();
            pointF_after_low.x = x_after_low;
            pointF_after_low.y = y_after_low;
            lowPoints.add(pointF_after_low);
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Three points when the column is neither first nor last, otherwise two; isStart and isEnd
        // must not both be true, as the two-point branch reads index 1.
        if (highPoints.size() == 3) {
            PointF highStart = highPoints.get(0);
            PointF highMid = highPoints.get(1);
            PointF highEnd = highPoints.get(2);
            drawLine(highStart, highMid, paint_high, canvas);
            drawLine(highMid, highEnd, paint_high, canvas);
        } else {
            PointF pointF4 = highPoints.get(0);
            PointF pointF5 = highPoints.get(1);
            drawLine(pointF4, pointF5, paint_high, canvas);
        }

        if (lowPoints.size() == 3) {
            PointF lowStart = lowPoints.get(0);
            PointF lowMid = lowPoints.get(1);
            PointF lowEnd = lowPoints.get(2);
            drawLine(lowStart, lowMid, paint_low, canvas);
            drawLine(lowMid, lowEnd, paint_low, canvas);
        } else {
            PointF pointF4 = lowPoints.get(0);
            PointF pointF5 = lowPoints.get(1);
            drawLine(pointF4, pointF5, paint_low, canvas);
        }


    }

    /**
     * The quadratic control point is the chord's midpoint, so each segment renders as a straight
     * line from p1 to p2.
     */
    public void drawLine(PointF p1, PointF p2, Paint paint, Canvas canvas) {
        PointF mid_point = new PointF();
        mid_point.x = (p1.x + p2.x) / 2f;
        mid_point.y = (p1.y + p2.y) / 2f;
        Path path = new Path();
        path.moveTo(p1.x, p1.y);
        path.quadTo(mid_point.x, mid_point.y, p2.x, p2.y);
        canvas.drawPath(path, paint);
    }

}
