package com.dradenex.myinput.pinyin.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.SkinCompatManager;
import skin.support.observe.SkinObserver;
import skin.support.widget.SkinCompatSupportable;

/**
 * The inflater factory of the keyboard service: it makes the app's own views (class names with a
 * package) itself and keeps those that follow the skin, so applySkin can re-skin them. The service
 * is told of skin changes from the time its delegate is made.
 */
public class SkinCompatDelegate2 implements LayoutInflater.Factory2 {
    private final List<WeakReference<SkinCompatSupportable>> mSkinViews = new ArrayList<>();

    private SkinCompatDelegate2() {
    }

    public static SkinCompatDelegate2 create(Context context) {
        if (context instanceof SkinObserver) {
            SkinCompatManager.getInstance().addObserver((SkinObserver) context);
        }
        return new SkinCompatDelegate2();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (name.indexOf('.') < 0) {
            return null;
        }
        View view;
        try {
            view = (View) context.getClassLoader().loadClass(name).getConstructor(Context.class, AttributeSet.class)
                    .newInstance(context, attrs);
        } catch (Exception e) {
            return null;
        }
        if (view instanceof SkinCompatSupportable) {
            mSkinViews.add(new WeakReference<>((SkinCompatSupportable) view));
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    public void applySkin() {
        for (Iterator<WeakReference<SkinCompatSupportable>> it = mSkinViews.iterator(); it.hasNext(); ) {
            SkinCompatSupportable view = it.next().get();
            if (view == null) {
                it.remove();
            } else {
                view.applySkin();
            }
        }
    }
}
