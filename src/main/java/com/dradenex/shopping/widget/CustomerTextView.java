/*
 * Shows a price as three adjacent text parts: a fixed prefix, the integer part and the decimal
 * part. The layout is inflated into this LinearLayout at construction, after the styled attributes
 * have been read, so sizes and color are applied once from XML. setText then splits the price
 * string into the middle and right parts.
 */
package com.dradenex.shopping.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenex.shopping.R;

public class CustomerTextView extends LinearLayout
{
    private TextView text_left;
    private TextView text_midle;
    private TextView text_right;
    private String text_price;
    private Context context;
    private int textColor;
    /**
     * 单一设置字体大小; when true, the middle and right parts are bold and the prefix is shown at four
     * fifths of big_text_size.
     */
    private boolean same_size = false;//单一设置字体大小
    private boolean left_same_size = false;//是否设置相同
    private int big_text_size = 0;
    private int left_size = 0;
    private int middle_size = 0;
    private int right_size = 0;


    public CustomerTextView(Context context)
    {
        this(context, null);
    }

    public CustomerTextView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attributes must be read before initView, which consumes these fields. The recycle call
        // returns the TypedArray to the system after the last read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.custom_textview);
        //在这里拿到自定义属性
        textColor = typedArray.getColor(R.styleable.custom_textview_textColor, 0);
        same_size = typedArray.getBoolean(R.styleable.custom_textview_same_size, false);
        big_text_size = typedArray.getInt(R.styleable.custom_textview_big_text_size, 0);
        left_same_size = typedArray.getBoolean(R.styleable.custom_textview_left_same_size, false);
        left_size = typedArray.getInt(R.styleable.custom_textview_left_size, 0);
        middle_size = typedArray.getInt(R.styleable.custom_textview_middle_size, 0);
        right_size = typedArray.getInt(R.styleable.custom_textview_right_size, 0);
        typedArray.recycle();
        initView();
    }

    /**
     * Settings are applied in a fixed order, so each later step overrides the earlier ones:
     * same_size, then left_same_size, then each per-part size, then the color. Sizes go to
     * setTextSize(float), which Android treats as sp.
     */
    public void initView()
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_text, this);
        text_left = findViewById(R.id.text_left);
        text_midle = findViewById(R.id.text_midle);
        text_right = findViewById(R.id.text_right);
        if (same_size)
        {
            text_midle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            text_right.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (big_text_size != 0)
            {
                // Integer division: with big_text_size 20 the prefix is 4*20/5 = 16. With 18 it is
                // 72/5 = 14.
                text_left.setTextSize(4 * big_text_size / 5);
                text_midle.setTextSize(big_text_size);
                text_right.setTextSize(big_text_size);
            }
            else
            {
                text_right.setTextSize(16);
            }
        }
        if (left_same_size)
        {
            if (big_text_size != 0)
            {
                text_left.setTextSize(big_text_size);
                text_midle.setTextSize(big_text_size);
                text_right.setTextSize(big_text_size);
            }
            else
            {
                text_left.setTextSize(16);
                text_midle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                text_left.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
        // A nonzero per-part size wins over any size set by the two flags above.
        if (left_size != 0)
        {
            text_left.setTextSize(left_size);
        }
        if (middle_size != 0)
        {
            text_midle.setTextSize(middle_size);
        }
        if (right_size != 0)
        {
            text_right.setTextSize(right_size);
        }
        // A color value of 0 counts as not set, so the parts keep their layout colors.
        if (textColor != 0)
        {
            text_left.setTextColor(textColor);
            text_midle.setTextColor(textColor);
            text_right.setTextColor(textColor);
        }
    }

    /**
     * The views exist only after initView, which the constructor calls. The price is split on a
     * literal dot. For "12.50" the middle shows "12" and the right shows ".50". For "12" or "12."
     * (split drops trailing empties) only the middle is set, and the right keeps its previous
     * text. For ".5" the middle shows an empty string.
     */
    public void setText(String text_price)
    {
        this.text_price = text_price;
        text_left.setText("到手￥");
        try
        {
            if (!TextUtils.isEmpty(this.text_price))
            {
                String[] ss = this.text_price.split("\\.");
                if (ss.length > 0)
                {
                    text_midle.setText(ss[0]);
                }
                if (ss.length > 1)
                {
                    text_right.setText("." + ss[1]);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
