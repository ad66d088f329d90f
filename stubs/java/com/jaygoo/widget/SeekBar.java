// Stand-in for Jay-Goo RangeSeekBar (com.jaygoo.widget), not served: the thumb of a RangeSeekBar, with its value and indicator colour.
package com.jaygoo.widget;

public class SeekBar {
    private final RangeSeekBar owner;
    float progress;
    int indicatorBackgroundColor = 0xFF4A90E2;

    SeekBar(RangeSeekBar owner) {
        this.owner = owner;
    }

    public float getProgress() {
        return progress;
    }

    public void setIndicatorBackgroundColor(int color) {
        indicatorBackgroundColor = color;
        owner.invalidate();
    }
}
