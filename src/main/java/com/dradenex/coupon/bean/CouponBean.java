/*
 * Holds one coupon campaign and lets it pass between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel move all 19 string fields, and both must keep the same
 * order, because a Parcel is read back by position, not by name. A field added on one side only
 * would shift every value after it.
 */
package com.dradenex.coupon.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponBean implements Parcelable {
    public String area;
    public String campaignName;
    public String logoUrl;
    public String country;
    public String introduction;
    public String backTag;
    public String campaignType;
    public String label;
    public String startDate;
    public String endDate;
    public String campaignId;//优惠券id
    public String logoPath;// 优惠券logo
    public String costType;// 花费类型
    public String auditingType;//审批类型
    public String timeToConfirmEffct;//确认效果时间
    public String dataCycle; //效果跟踪周期
    public String jsCycle;  //结算周期
    public String returndata;
    public String designAdByYourself;

    /**
     * Leaves every field null until it is assigned.
     */
    public CouponBean() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; swapping two lines here
     * would, for example, put the country into campaignName.
     */
    protected CouponBean(Parcel in) {
        area = in.readString();
        country = in.readString();
        campaignName = in.readString();
        returndata = in.readString();
        campaignType = in.readString();
        introduction = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        campaignId = in.readString();
        logoPath = in.readString();
        logoUrl = in.readString();
        label = in.readString();
        costType = in.readString();
        auditingType = in.readString();
        timeToConfirmEffct = in.readString();
        dataCycle = in.readString();
        jsCycle = in.readString();
        backTag = in.readString();
        designAdByYourself = in.readString();
    }

    /**
     * Used by Android to rebuild beans, and arrays of beans, from a Parcel.
     */
    public static final Creator<CouponBean> CREATOR = new Creator<CouponBean>() {
        @Override
        public CouponBean createFromParcel(Parcel in) {
            return new CouponBean(in);
        }

        @Override
        public CouponBean[] newArray(int size) {
            return new CouponBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because the bean carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(area);
        dest.writeString(country);
        dest.writeString(campaignName);
        dest.writeString(returndata);
        dest.writeString(campaignType);
        dest.writeString(introduction);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(campaignId);
        dest.writeString(logoPath);
        dest.writeString(logoUrl);
        dest.writeString(label);
        dest.writeString(costType);
        dest.writeString(auditingType);
        dest.writeString(timeToConfirmEffct);
        dest.writeString(dataCycle);
        dest.writeString(jsCycle);
        dest.writeString(backTag);
        dest.writeString(designAdByYourself);
    }
}
