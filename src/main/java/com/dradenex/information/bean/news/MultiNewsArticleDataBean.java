/*
 * Holds one feed entry: either an article's source and URL, or a loaded native express ad. Only
 * the two strings cross a Parcel, so adverView is always null on a bean rebuilt from one.
 */
package com.dradenex.information.bean.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * One feed item: an article (source, article_url) or, with adverView set, an ad slot. The ad is
 * not parcelled.
 */
public class MultiNewsArticleDataBean implements Parcelable {

    public String source;
    public String article_url;
    public TTNativeExpressAd adverView;

    public MultiNewsArticleDataBean() {
    }

    /**
     * Reads in the order writeToParcel writes, source then article_url. Changing one order without
     * the other swaps the two fields.
     */
    protected MultiNewsArticleDataBean(Parcel in) {
        source = in.readString();
        article_url = in.readString();
    }

    public static final Creator<MultiNewsArticleDataBean> CREATOR = new Creator<MultiNewsArticleDataBean>() {
        @Override
        public MultiNewsArticleDataBean createFromParcel(Parcel in) {
            return new MultiNewsArticleDataBean(in);
        }

        @Override
        public MultiNewsArticleDataBean[] newArray(int size) {
            return new MultiNewsArticleDataBean[size];
        }
    };

    public String getSource() {
        return source;
    }

    public String getArticle_url() {
        return article_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeString(article_url);
    }
}
