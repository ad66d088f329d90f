/*
 * A guide popup that fades in two guide images with their captions, then an arrow and a cancel
 * button. The constructor configures the PopupWindow, inflates the content and applies the given
 * size. Inflating also sends a show event to CountUtil, tagged with the current voice template id.
 * refreshAnim replays the fade sequence, and the cancel button dismisses the popup and sends a
 * click event with the same tags.
 */
package com.dradenex.myinput.voice;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradenex.inputmethod.R;

import common.support.base.BasePopupWindow;
import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 引导提示
 */
public class VoiceSendGuidePopWindow extends BasePopupWindow {

    private Context mContext;
    private ImageView imageFirst;
    private ImageView imageSecond;
    private TextView textFirst;
    private TextView textSecond;
    private ImageView arrow;
    private TextView cancel;

    private AnimatorSet animatorSet;

    public VoiceSendGuidePopWindow(Context context, int width, int height) {
        super();
        mContext = context;
        // The popup does not interact with the input method and has no background. Clipping is
        // off, so it may extend past the screen edges, and it does not receive touches outside its
        // bounds.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setBackgroundDrawable(null);
        setClippingEnabled(false);
        setOutsideTouchable(false);
        // mContext must already be set above, because inflation uses it.
        inflateWindowLayout();
        setWidth(width);
        setHeight(height);
    }

    /**
     * One AnimatorSet is reused across calls. A running sequence is cancelled first, and every
     * view is made fully transparent, so each replay starts from hidden.
     */
    public void refreshAnim() {
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }

        try {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
        } catch (Exception e) {
        }

        try {
            imageFirst.setAlpha(0f);
            imageSecond.setAlpha(0f);

            textFirst.setAlpha(0f);
            textSecond.setAlpha(0f);

            arrow.setAlpha(0f);
            cancel.setAlpha(0f);

            ObjectAnimator image1 = ObjectAnimator.ofFloat(imageFirst, "alpha", 0f, 1f);
            image1.setDuration(1000);
            ObjectAnimator text1 = ObjectAnimator.ofFloat(textFirst, "alpha", 0f, 1f);
            text1.setDuration(500);

            ObjectAnimator image2 = ObjectAnimator.ofFloat(imageSecond, "alpha", 0f, 1f);
            image2.setDuration(1000);
            ObjectAnimator text2 = ObjectAnimator.ofFloat(textSecond, "alpha", 0f, 1f);
            text2.setDuration(500);

            ObjectAnimator imageArrrow = ObjectAnimator.ofFloat(arrow, "alpha", 0f, 1f);
            imageArrrow.setDuration(500);

            ObjectAnimator rectAnim = ObjectAnimator.ofFloat(cancel, "alpha", 0f, 1f);
            rectAnim.setDuration(500);

            // As chained here, image1 runs from 0 to 1000 ms, text1 from 1000 to 1500, image2 from
            // 1500 to 2500 and text2 from 2500 to 3000. The arrow and cancel button then fade in
            // together from 3000 to 3500. The after(500) delay starts with the set, so text1
            // ending at 1500 ms already satisfies it.
            animatorSet.play(image1).before(text1);
            animatorSet.play(text1).before(image2);
            animatorSet.play(image2).before(text2).after(500);
            animatorSet.play(text2).before(imageArrrow);
            animatorSet.play(imageArrrow).with(rectAnim);

            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void inflateWindowLayout() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.pop_voice_send_guide, null);
        imageFirst = (ImageView) v.findViewById(R.id.voice_send_guide_first);
        imageSecond = (ImageView) v.findViewById(R.id.voice_send_guide_second);

        textFirst = (TextView) v.findViewById(R.id.voice_send_guide_first_arrow);
        textSecond = (TextView) v.findViewById(R.id.voice_send_guide_second_arrow);

        arrow = (ImageView) v.findViewById(R.id.voice_send_guide_arrow);

        cancel = (TextView) v.findViewById(R.id.voice_send_guide_cancel);
        cancel.setOnClickListener((v1)->{
            dismiss();

            Map<String, String> map = new HashMap<>();
            // The template id is read from the shared voice change window at click time, so the
            // event carries whichever template is current then.
            map.put("VoiceId", VoiceWindowManager.getVoiceChangeManagerWindow().getVoiceTemplateId()+"");
            map.put("VoiceChat", "1");
            CountUtil.doClick(33, 1561, map);
        });

        setContentView(v);

        // The show event is sent during construction, when the layout is inflated, not when the
        // popup is actually displayed.
        Map<String, String> map = new HashMap<>();
        map.put("VoiceId", VoiceWindowManager.getVoiceChangeManagerWindow().getVoiceTemplateId()+"");
        map.put("VoiceChat", "1");
        CountUtil.doShow(33, 1560, map);
    }
}
