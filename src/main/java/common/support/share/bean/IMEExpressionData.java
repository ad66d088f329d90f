package common.support.share.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One expression image; text is drawn into the box from start to end. Sizes and flags come as
 * text from the server (isGif "0"/"1", colours as hex without '#').
 */
public class IMEExpressionData implements MultiItemEntity {
    /** imgId of the built-in item that carries only text. */
    private static final String FIXED_TEXT_IMG_ID = "-111";

    public String imgId;
    public String width;
    public String height;
    public String url;
    public String gifUrl;
    public String isGif;
    public String wordColor;
    public String outlineColor;
    public String imgName;
    public String watermarkText;
    public String templateTag;
    public int itemType;
    public int imgType;
    public int typeface;
    public int outline;
    public int emotionType;
    public ExpressionXY start;
    public ExpressionXY end;
    /** A GoodsBean or CouponBean shown as an ad item. */
    public Object couponGoods;

    public boolean isFixedTextData() {
        return FIXED_TEXT_IMG_ID.equals(imgId);
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
