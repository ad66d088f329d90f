/*
 * Classifies a piece of text against keyword lists stored in app string-array resources and
 * returns a StatusBean describing the first hit. featchTag first tries the coupon keyword groups
 * and falls back to goods categories only when none matched. All lookups read resources through
 * BaseApp's global context, so the helper keeps no state beyond its single shared instance.
 */
package com.dradenex.shopping.utily.input;

import android.content.Context;
import android.text.TextUtils;

import com.dradenex.shopping.R;

import common.support.base.BaseApp;

public class TagHelper
{
    private static TagHelper tagHelper;

    private TagHelper()
    {

    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized TagHelper getInstance(Context application)
    {
        if (tagHelper == null)
        {
            tagHelper = new TagHelper();
        }
        return tagHelper;
    }

    /**
     * Returns null when neither coupon keywords nor goods keywords match; a coupon match is
     * returned with type 1 and skips the goods check entirely.
     */
    public StatusBean featchTag(String content)
    {

        String tag = featureCouponKey(content);
        StatusBean bean = null;
        if (!TextUtils.isEmpty(tag))
        {
            bean = new StatusBean();
            bean.type = 1;
            bean.tag = tag;
        }
        if (bean != null)
        {
            return bean;
        }
        String tagGood = featchGoodsTag(content);
        if (!TextUtils.isEmpty(tagGood))
        {
            bean = new StatusBean();
            bean.tag = tagGood;
            bean.type = 2;
        }
        return bean;
    }

    /**
     * Each of the three keyword groups is scanned in turn and a hit overwrites the earlier result,
     * so the last matching group wins. Text holding both a take-out key and a taxi key yields the
     * taxi label. The returned value is the group's label string, not the key that matched. A null
     * content throws on contains.
     */
    public String featureCouponKey(String content)
    {
        String tag = null;

        String[] takeOutKeys = BaseApp.getContext().getResources().getStringArray(R.array.takeOut);

        for (String key : takeOutKeys)
        {
            if (content.contains(key))
            {
                tag = BaseApp.getContext().getResources().getString(R.string.take_out);
                break;
            }
        }
        String[] taxiKeys = BaseApp.getContext().getResources().getStringArray(R.array.taxi_tag);
        for (String key : taxiKeys)
        {
            if (content.contains(key))
            {
                tag = BaseApp.getContext().getResources().getString(R.string.taxi);
                break;
            }
        }
        String[] buyCaiKeys = BaseApp.getContext().getResources().getStringArray(R.array.cai_tag);
        for (String key : buyCaiKeys)
        {
            if (content.contains(key))
            {
                tag = BaseApp.getContext().getResources().getString(R.string.buy_cai);
                break;
            }
        }
        return tag;
    }

    /**
     * Categories are tried in the fixed order of goodArray and the first category with any
     * matching key wins, so a name matching both women_clothing and digit keys gets the
     * women_clothing key.
     */
    public String featchGoodsTag(String goodName)
    {
        String tag = null;
        int[] goodArray = new int[]{R.array.women_clothing, R.array.man_clothing, R.array.mother_infant,
                R.array.cosmetics, R.array.home_user, R.array.food_drink, R.array.sports, R.array.green_plants, R.array.digit};
        for (int value : goodArray)
        {
            tag = normalTag(goodName, value);
            if (!TextUtils.isEmpty(tag))
            {
                break;
            }
        }
        return tag;
    }

    /**
     * Returns the first key, in resource array order, that occurs as a substring of goodsName, or
     * null if none does.
     */
    public String normalTag(String goodsName, int goodsArray)
    {
        String[] keys = BaseApp.getContext().getResources().getStringArray(goodsArray);
        for (String key : keys)
        {
            if (goodsName.contains(key))
            {
                return key;

            }
        }
        return null;
    }
}
