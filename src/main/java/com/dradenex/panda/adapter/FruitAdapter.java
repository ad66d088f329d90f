/*
 * Adapter for the fruit bet grid. A tap adds BET to the tapped FruitBean's score and to the
 * adapter's running total, redraws that cell and posts the total on the default EventBus. setScore
 * lets the owner replace the total.
 */
package com.dradenex.panda.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenex.panda.R;
import com.dradenex.panda.bean.FruitBean;
import com.dradenex.panda.event.ScoreEvent;

import common.support.base.adapter.MsBaseRecycleAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * The bet grid: each tap on a fruit bets BET more coins on it and posts the round's total bet as
 * a ScoreEvent.
 */
public class FruitAdapter extends MsBaseRecycleAdapter {
    private static final int BET = 10;
    /**
     * The running total over all cells, not per fruit; it changes only through taps and setScore.
     */
    private int score;

    public FruitAdapter(Context context, int layoutId) {
        super(context, layoutId);
        setOnItemClickListener((view, position, data) -> {
            ((FruitBean) data).score += BET;
            // Three taps, on any cells, post 10, 20 and 30 in turn.
            score += BET;
            // Only the tapped cell's score changed, so only that cell is rebound.
            notifyItemChanged(position);
            ScoreEvent event = new ScoreEvent();
            event.getScore = score;
            EventBus.getDefault().post(event);
        });
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public BaseHolder setViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, int position, Object data) {
        ViewHolder holder = (ViewHolder) viewHolder;
        FruitBean fruitBean = (FruitBean) data;
        holder.image_fruit.setImageResource(fruitBean.imageSource);
        // The payout multiple, such as "x5", and then the coins bet on this fruit.
        holder.text_times.setText("x" + fruitBean.times);
        holder.text_score.setText(String.valueOf(fruitBean.score));
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object data) {
    }

    static class ViewHolder extends BaseHolder {
        ImageView image_fruit;
        TextView text_times, text_score;

        ViewHolder(View itemView) {
            super(itemView);
            image_fruit = itemView.findViewById(R.id.image_fruit);
            text_times = itemView.findViewById(R.id.text_times);
            text_score = itemView.findViewById(R.id.text_score);
        }
    }
}
