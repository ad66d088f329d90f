/*
 * A custom frame cell that reads its fruit_type attribute once and shows the matching FruitHelper
 * background and picture; getType returns that value.
 */
package com.dradenex.panda.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradenex.panda.R;
import com.dradenex.panda.utily.FruitHelper;

/**
 * One cell of the slot-machine ring, showing the fruit its fruit_type attribute names (1..6).
 */
public class FruitLayout extends FrameLayout {
    private final int type;

    public FruitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FruitLayout);
        // Defaults to 1 when the attribute is absent.
        type = a.getInt(R.styleable.FruitLayout_fruit_type, 1);
        a.recycle();
        // Types are 1-based and the arrays are 0-based, so type 3 uses index 2, the mango picture;
        // the type must stay within 1..6.
        setBackgroundResource(FruitHelper.fruitBack[type - 1]);
        ImageView image = new ImageView(context);
        image.setImageResource(FruitHelper.fruitImage[type - 1]);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getType() {
        return type;
    }
}
