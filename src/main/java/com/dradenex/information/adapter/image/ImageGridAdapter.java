/*
 * Shows a list of image URL strings as equally sized square thumbnails in a grid with a fixed
 * number of columns. bindView inflates the item layout only when no recycled view is given, and
 * stores the ImageView in a ViewHolder tag. bindData reads that tag, so it needs a view that
 * bindView has prepared.
 */
package com.dradenex.information.adapter.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenex.information.R;
import com.dradenex.information.util.ImageLoader;

import common.support.base.adapter.MsBaseAdapter;
import common.support.utils.DisplayUtil;

import java.util.List;

public class ImageGridAdapter extends MsBaseAdapter {
    private Integer deletePostion;
    /**
     * Column count used to share out the screen width in bindData, so it must not be zero.
     */
    private int numColume;
    private String url_add = "url_add";

    public ImageGridAdapter(Context context, List modelList, int resId, int numColume) {
        super(context, modelList, resId);
        this.numColume = numColume;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(resId, null);
            mHolder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(mHolder);
        }

        return convertView;
    }

    @Override
    public void bindData(int i, View convertView, ViewGroup parent) {
        ViewHolder mHolder = (ViewHolder) convertView.getTag();
        // Each list entry must be a String URL, or this cast throws.
        String url = (String) modelList.get(i);
        // Square item size: screen width minus 32dp padding and 5dp gaps between columns
        int itemW = (DisplayUtil.screenWidthPx -
                (DisplayUtil.dip2px(context, 32) + DisplayUtil.dip2px(context, 5) * (numColume - 1))) / numColume;
        // With a 1080px screen at 3px per dp and 3 columns, itemW = (1080 - (96 + 2*15)) / 3 =
        // 318px.
        RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) mHolder.image.getLayoutParams();
        pl.height = itemW;
        pl.width = itemW;
        mHolder.image.setLayoutParams(pl);
        ImageLoader.loadImageWithRound(context, url, mHolder.image, R.mipmap.icon_default, 3);
    }

    @Override
    public void bindEvent(int i, View convertView, ViewGroup parent) {

    }

    public void setDelete(Integer postion) {
        this.deletePostion = postion;
    }

    class ViewHolder {
        ImageView image;
    }

}
