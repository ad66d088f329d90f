/*
 * setData swaps the list and redraws, and every row uses the single layoutId. onBindViewHolder
 * takes the item at the position, calls bindView and then bindEvent, and finally sets the row
 * click that reports to the listener.
 */
package common.support.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One-layout list adapter: rows are inflated from layoutId, bound with bindView and bindEvent, and
 * a row tap goes to the item click listener with the row's data.
 */
public abstract class MsBaseRecycleAdapter extends BaseRecyclerAdapter {

    protected Context context;
    private final int layoutId;
    private List datas;

    public MsBaseRecycleAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setData(List datas) {
        this.datas = datas;
        // Refreshes every row. The list is held by reference, so later outside changes to it need
        // another notify.
        notifyDataSetChanged();
    }

    public List getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The subclass wraps the view in its own holder; viewType is passed on although one layout
        // is inflated for every type.
        return setViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // No bind happens while datas is null, because getItemCount then returns 0.
        final Object data = datas.get(position);
        bindView(holder, position, data);
        bindEvent(holder, position, data);
        // Set after bindEvent, so it replaces any click listener bindEvent put on itemView itself.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // getAdapterPosition gives the position at tap time, while data is the object
                // captured at bind time.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition(), data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public abstract BaseHolder setViewHolder(View view, int viewType);

    public abstract void bindView(RecyclerView.ViewHolder holder, int position, Object data);

    public abstract void bindEvent(RecyclerView.ViewHolder holder, int position, Object data);

    public static class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }
    }
}
