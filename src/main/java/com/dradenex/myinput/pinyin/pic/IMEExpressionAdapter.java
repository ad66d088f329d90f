/*
 * Binds expression list items of five view types to their layouts, and draws the current keyword
 * over expression images. convert dispatches on the view type to one handler per type. Normal and
 * local items first load an image; handleTxt then scales the item's text box from original image
 * pixels to a 72dp display size and fills either a vertical or a horizontal text view. Each image
 * view bound as a normal item is kept in imgs so that setCanAni can later start or stop its GIF.
 * getItemViewType records the furthest position requested, setNewData resets it, and
 * getMaxRequestedPosition reads it.
 */
package com.dradenex.myinput.pinyin.pic;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.dradenex.coupon.bean.CouponBean;
import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.widiget.arttxt.HorizonTextView;
import com.dradenex.myinput.pinyin.widiget.arttxt.PlumbTextView;
import com.dradenex.shopping.bean.GoodsBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import common.support.share.bean.ExpressionXY;
import common.support.share.bean.IMEExpressionData;
import common.support.thrid.img.widget.NetImageView;
import common.support.tools.giftools.TxtDrawUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class IMEExpressionAdapter extends BaseMultiItemQuickAdapter<IMEExpressionData, BaseViewHolder> {

    private boolean canAni = true;
    /**
     * Image views bound by handleNormalEmotion, each added once; setCanAni walks this list.
     */
    private ArrayList<NetImageView> imgs = new ArrayList<>();
    /**
     * Text drawn over the images by handleTxt; while null or empty, both text views are hidden.
     */
    private String keyWord;
    // 描边的线条粗细
    private int strokeWidth = DisplayUtil.dip2px(0.5f);
    // 记录出现过的最大位置
    private int lastPosition = 0;

    public IMEExpressionAdapter(List<IMEExpressionData> data) {
        super(data);
        // View types 1 to 5 are normal, Taobao ad, local, local-more and category; convert
        // switches on the same numbers, so both places must change together.
        addItemType(1, R.layout.qbime_expression_item);
        addItemType(2, R.layout.qbime_expression_taobao_ad_item);
        addItemType(3, R.layout.qbime_expression_local_item);
        addItemType(4, R.layout.qbime_expression_local_more_item);
        addItemType(5, R.layout.qbime_expression_category_item);

        initFixedExpressionItem();
    }

    @Override
    public void setNewData(@Nullable List<IMEExpressionData> data) {
        // Restarts the position tracking so getMaxRequestedPosition covers only the new list.
        this.lastPosition = 0;
        super.setNewData(data);
    }

    /**
     * Template built by initFixedExpressionItem and rebuilt on each reset call.
     */
    private IMEExpressionData fixedTextExpressionItem;

    public void reset() {
        initFixedExpressionItem();
    }

    /**
     * Describes a 240x240 image whose text box runs from (0,80) to (240,160), so the box is 240
     * wide and 80 tall and handleTxt would lay its text out horizontally.
     */
    private void initFixedExpressionItem() {
        fixedTextExpressionItem = new IMEExpressionData();
        fixedTextExpressionItem.imgId = "-111";
        fixedTextExpressionItem.isGif = "0";
        fixedTextExpressionItem.width = "240";
        fixedTextExpressionItem.height = "240";
        fixedTextExpressionItem.start = new ExpressionXY(0, 80);
        fixedTextExpressionItem.end = new ExpressionXY(240, 160);
    }

    @Override
    protected void convert(BaseViewHolder helper, IMEExpressionData item) {
        // Any unknown view type falls back to the normal handler.
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case 1:
                handleNormalEmotion(helper, item);
                break;

            case 2:
                handleTaobaoAdEmotion(helper, item);
                break;

            case 3:
                handleLocalEmotion(helper, item);
                break;

            case 4:
                handleLocalMoreEmotion(helper, item);
                break;

            case 5:
                handleCategoryEmotion(helper, item);
                break;

            default:
                handleNormalEmotion(helper, item);
                break;
        }
    }

    // 处理本地资源
    private void handleLocalEmotion(BaseViewHolder helper, IMEExpressionData item) {
        NetImageView icon = helper.getView(R.id.expressionImage);
        // Local items load through displayFile rather than display; a failing overlay is only
        // logged, so the image still shows.
        icon.displayFile(item.url);
        try {
            handleTxt(helper, item);
        } catch (Throwable e) {
            Logger.e(e.getMessage());
        }
    }

    private void handleLocalMoreEmotion(BaseViewHolder helper, IMEExpressionData item) {
    }

    // 处理分类标题
    private void handleCategoryEmotion(BaseViewHolder helper, IMEExpressionData item) {
        TextView textView = helper.getView(R.id.emotion_category_title);
        textView.setText(item.imgName);
        // wordColor is parsed as-is here, so category items need a complete colour string such as
        // "#333333", unlike handleTxt, which prepends "#".
        textView.setTextColor(Color.parseColor(item.wordColor));

        ImageView imageView = helper.getView(R.id.emotion_category_direction);
        // emotionType 0 hides the arrow; any other value shows it.
        if (item.emotionType == 0) { // 不显示
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void handleTaobaoAdEmotion(BaseViewHolder helper, IMEExpressionData item) {
        NetImageView netImageView = helper.getView(R.id.ad_taobao_img);
        TextView subPrice = helper.getView(R.id.text_quan);
        Object couponGoods = item.couponGoods;
        // couponGoods is either a GoodsBean or a CouponBean; any other value leaves both views
        // untouched.
        if (couponGoods instanceof GoodsBean) {
            GoodsBean gb = (GoodsBean) couponGoods;
            netImageView.display(gb.imgUrl);
            if (gb.couponAmount > 0) {// 优惠券
                subPrice.setText("券:" + gb.couponAmount + "元");
            } else { // 折扣 或者 线上价格
                if (gb.mobliePrice < gb.mobilePriceOri) {
                    // The price ratio times 10 is cut to its first three characters, e.g. 7.5
                    // against 10 gives 7.5, shown as "7.5折".
                    subPrice.setText(String.valueOf(gb.mobliePrice / gb.mobilePriceOri * 10.0f).substring(0, 3) + "折");
                } else {
                    subPrice.setText("特卖：￥" + String.valueOf(gb.mobliePrice) + "元");
                }
            }
        } else if (couponGoods instanceof CouponBean) {
            CouponBean cb = (CouponBean) couponGoods;
            netImageView.display(cb.logoPath);
            subPrice.setText("领券");
        }
    }

    private void handleNormalEmotion(BaseViewHolder helper, IMEExpressionData item) {
        String data = item.url;
        NetImageView icon = helper.getView(R.id.expressionImage);

        // Fixed-text items get a plain white background instead of a loaded image.
        if (item.isFixedTextData()) {
            icon.setBackgroundColor(0xffffffff);
        } else {
            // width and height are numeric strings; a non-numeric value throws
            // NumberFormatException here, outside the try block.
            icon.display(item.url, Integer.parseInt(item.width), Integer.parseInt(item.height));
        }
        // Recycled holders return the same view, so the contains check keeps one entry per view.
        if (!imgs.contains(icon)) {
            imgs.add(icon);
        }
        // Bad colour strings or dimensions make handleTxt throw; catching here keeps the image
        // bound and only logs the error.
        try {
            handleTxt(helper, item);
        } catch (Throwable e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Shows keyWord inside the item's text box only when a keyword is set, start and end are both
     * present and the box has usable coordinates; every other case hides both text views.
     */
    private void handleTxt(BaseViewHolder helper, IMEExpressionData item) {
        if (TextUtils.isEmpty(keyWord)) {
            helper.getView(R.id.emotion_plumb_txt).setVisibility(View.GONE);
            helper.getView(R.id.emotion_horizon_txt).setVisibility(View.GONE);
            return;
        }

        if (item.start != null && item.end != null) {
            int offsetX0 = item.start.x;
            int offsetY0 = item.start.y;
            int offsetX1 = item.end.x;
            int offsetY1 = item.end.y;

            float originWidth = Float.parseFloat(item.width);
            float originHeight = Float.parseFloat(item.height);

            // 显示尺寸72dp与原始尺寸的比例，按照比例缩放后的数值
            float f_width = SizeUtils.dp2px(72) / originWidth;
            // Example: a 240px image shown at 72dp, which is 216px at density 3, gives a factor of
            // 0.9, so a start of (0,80) becomes padding (0,72).
            float f_height = SizeUtils.dp2px(72) / originHeight;

            int paddingLeft = (int) (offsetX0 * f_width);
            int paddingTop = (int) (offsetY0 * f_height);

            // A box is unusable when both y values are 0 or both x values are 0.
            boolean hasXy = (offsetY1 == 0 && offsetY0 == 0)
                    ? false
                    : (offsetX0 == 0 && offsetX1 == 0)
                    ? false : true;

            if (!hasXy) {
                helper.getView(R.id.emotion_plumb_txt).setVisibility(View.GONE);
                helper.getView(R.id.emotion_horizon_txt).setVisibility(View.GONE);
                return;
            }

            // Adding 0.5 rounds to the nearest pixel; with the factor 0.9, a box from (0,80) to
            // (240,160) becomes 216 by 72.
            int w = (int) ((offsetX1 - offsetX0) * f_width + 0.5);
            int h = (int) ((offsetY1 - offsetY0) * f_height + 0.5);
            // Item colours come without "#", so it is prepended; text defaults to black and the
            // outline to white.
            String wordColor = "#000000";
            if (!TextUtils.isEmpty(item.wordColor)) {
                wordColor = "#" + item.wordColor;
            }
            String borderColor = "#ffffff";

            if (!TextUtils.isEmpty(item.outlineColor)) {
                borderColor = "#" + item.outlineColor;
            }
            // 如果高度大于宽度  说明是竖向
            if (offsetY1 - offsetY0 > offsetX1 - offsetX0) {
                PlumbTextView textView = helper.getView(R.id.emotion_plumb_txt);
                helper.getView(R.id.emotion_horizon_txt).setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setTextSize(DisplayUtil.dip2px(14));
                textView.setWidthAndHeight(w, h);
                textView.setPadding(paddingLeft, paddingTop, 0, 0);
                textView.setText(keyWord);
                textView.setTextColor(Color.parseColor(wordColor));

                // outline 1 draws a stroke of strokeWidth; any other value clears the width and
                // colour so a recycled view does not keep the previous item's outline.
                if (item.outline == 1) {
                    textView.setIsShowStroke(true);
                    textView.setStrokeWidth(strokeWidth);
                    textView.setStrokeColor(Color.parseColor(borderColor));
                } else {
                    textView.setIsShowStroke(false);
                    textView.setStrokeWidth(0);
                    textView.setStrokeColor(0);
                }

                // typeface 1 selects the art typeface in normal style; any other value selects the
                // default typeface in bold.
                if (item.typeface == 1) {
                    textView.setTextStyle(Typeface.NORMAL);
                    textView.setTypeface(TxtDrawUtils.artTypeface);
                } else {
                    textView.setTextStyle(Typeface.BOLD);
                    textView.setTypeface(TxtDrawUtils.defaultTypeface);
                }
            } else { // 否则横向排列
                // Equal height and width also land here, so square boxes are laid out
                // horizontally.
                helper.getView(R.id.emotion_plumb_txt).setVisibility(View.GONE);
                HorizonTextView textView = helper.getView(R.id.emotion_horizon_txt);
                textView.setVisibility(View.VISIBLE);
                textView.setWidthAndHeight(w, h);
                textView.setPaddingLeftAndTop(paddingLeft, paddingTop);
                textView.setTextColor(Color.parseColor(wordColor));
                textView.setText(keyWord);
                textView.setTextSize(DisplayUtil.dip2px(14));
                if (item.outline == 1) {
                    textView.setIsShowStroke(true);
                    textView.setStrokeWidth(strokeWidth);
                    textView.setStrokeColor(Color.parseColor(borderColor));
                } else {
                    textView.setIsShowStroke(false);
                    textView.setStrokeWidth(0);
                    textView.setStrokeColor(0);
                }
                if (item.typeface == 1) {
                    textView.setTextStyle(Typeface.NORMAL);
                    textView.setTypeface(TxtDrawUtils.artTypeface);
                } else {
                    textView.setTextStyle(Typeface.BOLD);
                    textView.setTypeface(TxtDrawUtils.defaultTypeface);
                }
            }
        } else {
            // Items missing start or end get no text overlay.
            helper.getView(R.id.emotion_plumb_txt).setVisibility(View.GONE);
            helper.getView(R.id.emotion_horizon_txt).setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks for the view type of each position it lays out, so this keeps the
        // largest position reached since the last setNewData.
        if (position > lastPosition) {
            lastPosition = position;
        }
        return super.getItemViewType(position);
    }

    public int getMaxRequestedPosition() {
        return lastPosition;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setCanAni(boolean canAni) {
        // Only GIFs whose state differs change: they start when animation is allowed and they are
        // stopped, and stop when it is not allowed and they are running; other images are skipped.
        this.canAni = canAni;
        if (imgs != null && imgs.size() > 0) {
            for (NetImageView gif : imgs) {
                if (gif.isGif()) {
                    if (canAni && !gif.isRunning()) {
                        gif.start();
                    } else if (!canAni && gif.isRunning()) {
                        gif.stop();
                    }
                }
            }
        }
    }

}
