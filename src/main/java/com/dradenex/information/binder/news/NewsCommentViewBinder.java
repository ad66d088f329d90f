/*
 * Fills a comment row from one comment bean: the avatar is loaded by URL, the name, text and like
 * count are set as text, and the creation time is formatted as month-day hour:minute. Any
 * exception while reading the bean or filling the views is caught and handed to ErrorAction.print,
 * so a faulty comment does not break the list.
 */
package com.dradenex.information.binder.news;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenex.information.R;
import com.dradenex.information.bean.news.NewsCommentBean;
import com.dradenex.information.error.ErrorAction;
import com.dradenex.information.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.drakeet.multitype.ItemViewBinder;

public class NewsCommentViewBinder extends ItemViewBinder<NewsCommentBean.DataBean.CommentBean, NewsCommentViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_news_comment, parent, false);
        return new ViewHolder(root);
    }

    public class ViewHolder  extends RecyclerView.ViewHolder{
        private ImageView iv_avatar;
        private TextView tv_username;
        private TextView tv_text;
        private TextView tv_likes;
        private TextView text_time;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
            tv_likes = (TextView) itemView.findViewById(R.id.tv_likes);
            text_time = (TextView) itemView.findViewById(R.id.text_time);
        }
    }

    /**
     * The pattern drops the year, so 5 March 14:07 shows as "03-05 14:07". The default locale and
     * time zone apply, and one formatter is shared across binds on this binder.
     */
    private  SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NewsCommentBean.DataBean.CommentBean item) {
        // The row's own context is what the image loader receives.
        Context mContext = holder.itemView.getContext();
        try {
            String user_profile_image_url = item.getUser_profile_image_url();
            String user_name = item.getUser_name();
            String text = item.getText();
            int digg_count = item.getDigg_count();

            // The mipmap resource id passed here is the default logo handed to the loader with the
            // avatar URL.
            ImageLoader.loadCenterCrop(mContext, user_profile_image_url, holder.iv_avatar, R.mipmap.icon_default_logo);
            holder.tv_username.setText(user_name);
            holder.tv_text.setText(text);
            // Converting to a String matters, because setText(int) would read the count as a
            // resource id.
            holder.tv_likes.setText(String.valueOf(digg_count));


            // new Date(long) treats the value as milliseconds since the epoch.
            holder.text_time.setText(sdf.format(new Date(item.getCreate_time())));
        }catch (Exception e){
            // Views set before the failing step keep their new values, and the later ones keep
            // whatever they held before.
            ErrorAction.print(e);

        }
    }
}
