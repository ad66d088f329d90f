/*
 * Holds one product as parsed from JSON and passed between Android components through a Parcel.
 * The Parcel constructor and writeToParcel must handle the fields in the same order and with the
 * same types, because the Parcel carries no field names. CREATOR exposes that constructor to the
 * framework. GoodsAdapter reads the name, sales, image, price, couponAmount and ispostFree fields
 * to build a product row.
 */
package com.dradenex.shopping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 商品bean
 */

public class GoodsBean implements Parcelable{
    public String salesVolume;
    public String productId;
    public String productName;
    public String pcProductUrl;
    public String mobileProductUrl;
    public String pcYqfUrl;
    public String mobileYqfUrl;
    public String pcPrice;
    /**
     * Current and original mobile prices; GoodsAdapter divides the first by the second to build
     * its discount label.
     */
    public float mobliePrice;
    public float pcPriceOri;
    public float mobilePriceOri;
    public String imgUrl;
    public String storeName;
    public String ispostFree;
    /**
     * Java identifiers cannot start with a digit, so these annotations map the JSON keys beginning
     * with 1st and 2nd onto the stCategory and ndCategory fields.
     */
    @SerializedName("1stCategoryId")
    public String stCategoryId;
    @SerializedName("1stCategoryName")
    public String stCategoryName;
    @SerializedName("2ndCategoryId")
    public String ndCategoryId;
    @SerializedName("2ndCategoryName")
    public String ndCategoryName;
    public long startTime;
    public long endTime;
    public boolean isRelatedSales;
    public String description;
    public String mallId;
    public String mallName;
    public boolean selfSupport;
    public int mallType;
    public String isCoupon;
    /**
     * A value above zero makes GoodsAdapter show the coupon block instead of the discount label.
     */
    public int couponAmount;

    public GoodsBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every later field is read from the wrong bytes.
     */
    protected GoodsBean(Parcel in) {
        salesVolume = in.readString();
        productId = in.readString();
        productName = in.readString();
        pcProductUrl = in.readString();
        mobileProductUrl = in.readString();
        pcYqfUrl = in.readString();
        mobileYqfUrl = in.readString();
        pcPrice = in.readString();
        mobliePrice = in.readFloat();
        pcPriceOri = in.readFloat();
        mobilePriceOri = in.readFloat();
        imgUrl = in.readString();
        storeName = in.readString();
        ispostFree = in.readString();
        stCategoryId = in.readString();
        stCategoryName = in.readString();
        ndCategoryId = in.readString();
        ndCategoryName = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        // Booleans travel as a single byte, 1 for true and 0 for false, matching the writes in
        // writeToParcel.
        isRelatedSales = in.readByte() != 0;
        description = in.readString();
        mallId = in.readString();
        mallName = in.readString();
        selfSupport = in.readByte() != 0;
        mallType = in.readInt();
        isCoupon = in.readString();
        couponAmount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(salesVolume);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(pcProductUrl);
        dest.writeString(mobileProductUrl);
        dest.writeString(pcYqfUrl);
        dest.writeString(mobileYqfUrl);
        dest.writeString(pcPrice);
        dest.writeFloat(mobliePrice);
        dest.writeFloat(pcPriceOri);
        dest.writeFloat(mobilePriceOri);
        dest.writeString(imgUrl);
        dest.writeString(storeName);
        dest.writeString(ispostFree);
        dest.writeString(stCategoryId);
        dest.writeString(stCategoryName);
        dest.writeString(ndCategoryId);
        dest.writeString(ndCategoryName);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeByte((byte) (isRelatedSales ? 1 : 0));
        dest.writeString(description);
        dest.writeString(mallId);
        dest.writeString(mallName);
        dest.writeByte((byte) (selfSupport ? 1 : 0));
        dest.writeInt(mallType);
        dest.writeString(isCoupon);
        dest.writeInt(couponAmount);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The framework uses CREATOR to rebuild a GoodsBean, or an array of them, when reading back
     * from a Parcel.
     */
    public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
        @Override
        public GoodsBean createFromParcel(Parcel in) {
            return new GoodsBean(in);
        }

        @Override
        public GoodsBean[] newArray(int size) {
            return new GoodsBean[size];
        }
    };
}
