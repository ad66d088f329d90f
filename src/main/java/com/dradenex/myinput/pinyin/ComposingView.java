package com.dradenex.myinput.pinyin;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lib.pinyincore.Cloud;

/**
 * The floating line above the keyboard: the pinyin being composed and, when the cloud answered,
 * the cloud's word after it.
 */
public class ComposingView extends TextView {
    private String mComposing = "";
    private String mCloudResult;

    public ComposingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view needs nothing from the service. */
    public void setImei(PinyinIME ime) {
    }

    public void setComposStrTxt(String composing) {
        mComposing = composing == null ? "" : composing;
        show();
    }

    public String getComposStrTxt() {
        return mComposing;
    }

    public void setCloudResult(Cloud cloud) {
        mCloudResult = cloud == null ? null : cloud.hz;
        show();
    }

    public String getCloudResult() {
        return mCloudResult;
    }

    public void reset() {
        mComposing = "";
        mCloudResult = null;
        show();
    }

    private void show() {
        setText(TextUtils.isEmpty(mCloudResult) ? mComposing : mComposing + "    ☁ " + mCloudResult);
    }
}
