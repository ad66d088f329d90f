/*
 * Shows an ad inside a recycled list row: each bound item may carry a native express ad object,
 * which is told to render itself, and the row only receives the ad's view once rendering reports
 * success. The row layout supplies a container that is emptied and refilled on each successful
 * render, so the ad's own callback, not the bind call, decides what the row displays.
 */
package com.dradenex.information.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dradenex.information.R;
import com.dradenex.information.bean.news.MultiNewsArticleDataBean;

import me.drakeet.multitype.ItemViewBinder;

public class AdverArticleViewBinder extends ItemViewBinder<MultiNewsArticleDataBean, AdverArticleViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
        View root = inflater.inflate(R.layout.item_streem_adver, parent, false);
        return new ViewHolder(root);
    }

    class ViewHolder  extends RecyclerView.ViewHolder{
        private RelativeLayout layout_adver;
        public ViewHolder(View itemView) {
            super(itemView);
            layout_adver = (RelativeLayout) itemView.findViewById(R.id.layout_adver);

        }
    }


    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull MultiNewsArticleDataBean item) {

        // Items without an ad return early, so the row is left exactly as it was.
        TTNativeExpressAd adverView = item.adverView;
        if (adverView == null) return;
        // The listener must be registered before render() so the render-success callback reaches
        // this holder.
        adverView.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clearing first stops a recycled holder from stacking an earlier ad beside the
                // new one.
                holder.layout_adver.removeAllViews();
                // A view may have only one parent, and addView would throw IllegalStateException
                // if the rendered view were still attached elsewhere.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                holder.layout_adver.addView(view);
            }
        });
//调用render方法进行广告渲染
        adverView.render();
    }
}
