package com.dradenex.myinput.pinyin.skin;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.IOException;

import skin.support.utils.SkinPreference;

/**
 * The typeface of the current skin: the asset fonts/&lt;skin name&gt;.ttf, if the skin brings one.
 */
public class SkinCompatResourcesGet {

    /** @return null when no skin is set or the skin has no font */
    public static Typeface getTypeface(Context context) {
        String skinName = SkinPreference.getInstance().getSkinName();
        if (TextUtils.isEmpty(skinName)) {
            return null;
        }
        String path = "fonts/" + skinName + ".ttf";
        try {
            context.getAssets().open(path).close();
        } catch (IOException e) {
            return null;
        }
        return Typeface.createFromAsset(context.getAssets(), path);
    }
}
