/*
 * getView always runs the three abstract steps in the same order. bindView must return the row
 * view, then bindData fills it and bindEvent wires its listeners on that same view.
 */
package common.support.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over modelList: bindView supplies the row (inflating resId when needed), then
 * bindData and bindEvent fill it.
 */
public abstract class MsBaseAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater mLayoutInflater;
    protected int resId;
    protected List modelList;

    public MsBaseAdapter(Context context, List modelList, int resId) {
        this.context = context;
        this.modelList = modelList;
        this.resId = resId;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return modelList == null ? 0 : modelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Not guarded against null; the list calls it only for positions below getCount().
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view bindView returns is the one both later steps receive and the one the list
        // displays.
        View view = bindView(position, convertView, parent);
        bindData(position, view, parent);
        bindEvent(position, view, parent);
        return view;
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);

    public abstract void bindData(int position, View view, ViewGroup parent);

    public abstract void bindEvent(int position, View view, ViewGroup parent);
}
