/*
 * Leaves all holder work to subclasses and only stores one item click listener for them to call.
 */
package common.support.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView adapter with an item click listener.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Receives the tapped view, its adapter position and the row's data object.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object data);
    }
}
