/*
 * Draws a centred row of bars (header, then body, then footer) whose heights are given in dp
 * through the add methods. While started, a posted Runnable rotates the body list one place,
 * redraws and reschedules itself every duration ms; header and footer bars never move. Callers
 * fill the lists and then call start, and stop cancels the rotation.
 */
package com.dradenex.myinput.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of vertical bars (heights in dp): fixed header and footer bars around body bars that roll
 * one step every duration ms while started. stop() also clears the bars.
 */
public class VoiceWaveView extends View {
    private final List<Integer> header = new ArrayList<>();
    private final List<Integer> body = new ArrayList<>();
    private final List<Integer> footer = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long duration = 200L;
    /**
     * Moves the first body bar to the end, so the body pattern shifts left by one bar per tick;
     * with an empty body it only redraws and reschedules.
     */
    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            if (!body.isEmpty()) {
                body.add(body.remove(0));
            }
            invalidate();
            postDelayed(this, duration);
        }
    };

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFE8D00);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void addHeader(int value) {
        header.add(value);
    }

    public void addBody(int value) {
        body.add(value);
    }

    public void addFooter(int value) {
        footer.add(value);
    }

    public void start() {
        // Cancels any pending tick first, so calling start twice still gives only one tick per
        // duration.
        removeCallbacks(roll);
        postDelayed(roll, duration);
    }

    public void stop() {
        removeCallbacks(roll);
        header.clear();
        body.clear();
        footer.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float w = 2 * d, step = 4 * d;
        List<Integer> bars = new ArrayList<>(header);
        bars.addAll(body);
        bars.addAll(footer);
        // Centres the row: with 10 bars at density 2 each step is 8px, so in a 200px wide view the
        // first bar starts at x = 60.
        float x = (getWidth() - bars.size() * step) / 2, cy = getHeight() / 2f;
        for (int v : bars) {
            // Half the bar height, capped so that a bar is never taller than the view.
            float h = Math.min(v * d, getHeight()) / 2;
            canvas.drawRect(x, cy - h, x + w, cy + h, paint);
            x += step;
        }
    }
}
