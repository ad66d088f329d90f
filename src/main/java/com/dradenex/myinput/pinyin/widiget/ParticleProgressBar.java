/*
 * Draws a horizontal progress bar with a sliding header icon, a glowing tip and a short burst of
 * spark particles. The constructor inflates the layout and settles the maximum. The first layout
 * pass records the bar's size and draws an initial width from the shared static defautLength.
 * After that, start or forTheProgress turn a progress count into a pixel width proportional to
 * MAX. A Handler can move the glowing tip and replay the particles on the main thread.
 */
package com.dradenex.myinput.pinyin.widiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.spark.ParticleSystem;

import common.support.helper.GlodRuleHelper;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.Logger;
import common.support.utils.UIUtils;

/**
 * 带有火星效果的ProgressBar
 */

public class ParticleProgressBar extends RelativeLayout {

    /**
     * Static, so every instance reads the same value; onLayout uses it as the starting progress
     * count on the first layout.
     */
    public static int defautLength;
    private static final String TAG = ParticleProgressBar.class.getSimpleName();
    private View pbProgress;
    private ImageView headerProgressIv;
    /**
     * Progress count that fills the whole bar; the constructor replaces this default.
     */
    private int MAX = 150;
    /**
     * Stays true until the first layout pass whose bounds changed, so the size and origin below
     * are captured only once.
     */
    private boolean mFirstChangedLayout = true;
    private int measuredWidth;
    private int measuredHeight;
    private ParticleSystem mParticleSystem;
    private int mParticleX = 0;
    private int mParticleY = 0;
    private ViewGroup viewGroup;
    private int currentOffset;
    private boolean isStop;
    private int progressHeight = 7;
    private TextView img_fire;
    /**
     * Largest width of the glowing tip, reached when the tip sits at the right edge of the bar.
     */
    private int whiteTipMaxWidth = UIUtils.dipToPx(80);
    private int whiteTipMinWidth = UIUtils.dipToPx(0);
    private int speedMinWidth = UIUtils.dipToPx(20);
    /**
     * The tip is shown only once the bar is wider than this many pixels.
     */
    private int shotMinWidth = UIUtils.dipToPx(30);

    /**
     * Message 0 moves the tip to flickerLeft. Message 1 does the same and replays the particles in
     * the parent last stored by showParticle.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    setMarginLeft(flickerLeft);
                    break;
                case 1:
                    setMarginLeft(flickerLeft);
                    showDefautParticle(viewGroup);
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };
    private int flickerLeft;

    public ParticleProgressBar(Context context) {
        this(context, null);
    }

    public ParticleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private RelativeLayout.LayoutParams lpProgress;
    private LayoutParams imgFileParams;
    private LayoutParams headerParams;


    /**
     * Layout params are built before inflation so the setMarginLeft call at the end has something
     * to fill.
     */
    public ParticleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        lpProgress = new RelativeLayout.LayoutParams(UIUtils.dipToPx(30), LayoutParams.MATCH_PARENT);
        lpProgress.addRule(RelativeLayout.CENTER_VERTICAL);
        imgFileParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        imgFileParams.addRule(RelativeLayout.CENTER_VERTICAL);

        headerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        headerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.view_particle_progressbar, this, true);
        GlodRuleHelper.getInstance().setContext(context);
        // Maximum comes from the rule helper. If that is 0, a positive effectiveClickCount from
        // the config is used, otherwise 150. A negative helper value is kept as it is.
        MAX = GlodRuleHelper.getInstance().getConfigGlodTimes();
        if (MAX == 0) {
            ParameterConfig config = ConfigUtils.getConfig();
            if (config != null && config.effectiveClickCount > 0) {
                MAX = config.effectiveClickCount;
            } else {
                MAX = 150;
            }
        }
        Logger.i("progressBar MAX: " + MAX);
        pbProgress = view.findViewById(R.id.pbProgress);
        img_fire = view.findViewById(R.id.img_fire);
        headerProgressIv = view.findViewById(R.id.headerProgressIv);
        img_fire.setVisibility(INVISIBLE);
        setMarginLeft(0);
        flickerLeft = 0;
    }

    /**
     * Only later calls to forTheProgress use the new maximum; the bar already drawn keeps its
     * width.
     */
    public void setMax(int max) {

        MAX = max;
        Logger.i("progressBar MAX: " + MAX);
    }

    public int getMAX() {
        return MAX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size is taken from the measure specs only before the first changed layout, so later
        // re-measures do not move the scale.
        if (mFirstChangedLayout) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            if (mFirstChangedLayout) {
                mParticleX = getLeft();
                // Particle origin is the view's left edge at its vertical middle, in parent
                // coordinates.
                mParticleY = getTop() + measuredHeight / 2;
                Logger.d(TAG, "onLayout. mFirstChangedLayout. " + getLeft() + ", "
                        + getTop() + ", " + measuredHeight);
                Logger.d(TAG, "onLayout. mFirstChangedLayout. " + mParticleX + ", " + mParticleY);
                // Initial width, for example 600 px wide with defautLength 30 and MAX 150 gives
                // 120 px.
                currentOffset = (measuredWidth * (defautLength)) / (MAX);
                lpProgress.width = currentOffset;
                lpProgress.height = UIUtils.dipToPx(progressHeight);
                pbProgress.setLayoutParams(lpProgress);
            }
            mFirstChangedLayout = false;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.d(TAG, "onAttachedToWindow. " + measuredWidth + ", " + measuredHeight);
    }

    /**
     * Sparks are restarted before the width changes. The listener fires when the new width reaches
     * or passes the measured width, so any progress at or above MAX reports full.
     */
    public void start(OnProgressListener onProgressListener, int progress) {
        showParticle(ParticleProgressBar.this);
        forTheProgress(progress);
        if (lpProgress.width >= measuredWidth && onProgressListener != null) {
            onProgressListener.onProgressFull();
        }
    }

    public void forTheProgress(int progress) {

        Logger.d(TAG, "measuredWidth:" + measuredWidth + "===" + getWidth());
        Logger.d(TAG, "progress:" + progress);
        Logger.i("glodRule max: " + MAX);
        // Integer arithmetic, for example 600 px wide, progress 75 and MAX 150 gives 300 px. The
        // header icon's left margin is then set to the same value so it rides the bar's end.
        currentOffset = (measuredWidth * progress) / MAX;
        Logger.d(TAG, "currentOffset:" + currentOffset);
        lpProgress.width = currentOffset;
        lpProgress.height = UIUtils.dipToPx(progressHeight);
        pbProgress.setLayoutParams(lpProgress);
        headerParams.leftMargin = currentOffset;
        headerParams.setMargins(currentOffset, 0, 0, 0);
        headerProgressIv.setLayoutParams(headerParams);
        if (currentOffset > shotMinWidth) {
            img_fire.setVisibility(VISIBLE);
        } else {
            img_fire.setVisibility(INVISIBLE);
        }
    }

    public void cancel() {
        cancelParticle();
    }

    public void clearOnDestroy() {
        cancelParticle();
    }

    /**
     * Any running emitter is stopped first. The parent is stored for the Handler's replay, and six
     * particles are shot once from the bar with a one-second lifetime.
     */
    private void showParticle(ViewGroup parent) {
        if (mParticleSystem != null) {
            cancelParticle();
        }
        viewGroup = parent;
        mParticleSystem = new ParticleSystem(parent, 6,
                getResources().getDrawable(R.mipmap.icon_guang), 1000L);
        mParticleSystem.setScaleRange(0.1f, 1.0f);
        mParticleSystem.setSpeedModuleAndAngleRange(0.006f, 0.09f, 110, 250);
        mParticleSystem.setAcceleration(0.00000008f, 180);
        pbProgress.setMinimumHeight(UIUtils.dipToPx(progressHeight));
        mParticleSystem.oneShot(pbProgress, 6);
    }

    /**
     * Same emitter settings as showParticle, but it does not update the stored parent.
     */
    private void showDefautParticle(ViewGroup viewGroup) {
        if (mParticleSystem != null) {
            cancelParticle();
        }
        mParticleSystem = null;
        mParticleSystem = new ParticleSystem(viewGroup, 6,
                getResources().getDrawable(R.mipmap.icon_guang), 1000L);
        mParticleSystem.setScaleRange(0.1f, 1.0f);
        mParticleSystem.setSpeedModuleAndAngleRange(0.006f, 0.09f, 110, 250);
        mParticleSystem.setAcceleration(0.00000008f, 180);
        pbProgress.setMinimumHeight(UIUtils.dipToPx(progressHeight));
        mParticleSystem.oneShot(pbProgress, 6);
    }

    /**
     * Only stops emission and keeps the reference, so the next show call stops it again
     * harmlessly. Errors are printed and swallowed so teardown keeps going.
     */
    private void cancelParticle() {
        if (mParticleSystem != null) {
            try {
                mParticleSystem.stopEmitting();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Width grows with the offset, for example left 300 in a 600 px bar with a 240 px maximum
     * gives 120 px, floored at the minimum width. Alpha is (left + speedMinWidth) / measuredWidth,
     * for example (0 + 60) / 600 gives 0.1.
     */
    private void setMarginLeft(int left) {
        imgFileParams.height = UIUtils.dipToPx(6);
        imgFileParams.leftMargin = left;
        imgFileParams.setMargins(left, 0, 0, 0);
        if (measuredWidth > 0) {
            int temp = left * whiteTipMaxWidth / measuredWidth;
            if (temp > whiteTipMinWidth) {
                imgFileParams.width = temp;
            } else {
                imgFileParams.width = whiteTipMinWidth;
            }
        }
        float alpha = (float) (1.0f * (left + speedMinWidth) / measuredWidth);
        img_fire.setAlpha(alpha);
        img_fire.setLayoutParams(imgFileParams);
    }

    /**
     * start calls onProgressFull; onFinish has no caller in this class.
     */
    public interface OnProgressListener {
        void onProgressFull();

        void onFinish();
    }

}
