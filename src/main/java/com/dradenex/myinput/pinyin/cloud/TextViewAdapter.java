/*
 * Lays out a char array with one character per RecyclerView row. In MODE_LEFT each row is a 16sp
 * character. In MODE_RIGHT row 0 shows only the cloud icon, later rows show character position - 1
 * at 20sp, and taps on a row's text view are reported with the adapter position. setData repaints
 * everything, while setDiffData runs DiffUtil against the current array so that only changed rows
 * update.
 */
package com.dradenex.myinput.pinyin.cloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenex.inputmethod.R;

public class TextViewAdapter extends RecyclerView.Adapter<TextViewAdapter.RecyclerHolder> {

    public static int MODE_LEFT = 0;
    public static int MODE_RIGHT = 1;

    private char[] strList;
    private Context mContext;
    /**
     * setMode does not notify, so rows already shown keep their layout until they are rebound.
     */
    private int mode = MODE_LEFT;
    private OnThinkItemClick onItemClick;

    public TextViewAdapter(Context context){
        mContext = context;
        strList = new char[0];
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    public void setData(char[] data){
        strList = data;
        notifyDataSetChanged();
    }


    /**
     * The diff is computed against the old array, and strList is replaced only after the updates
     * are dispatched. In MODE_RIGHT the diff counts the icon slot, so its positions are adapter
     * positions.
     */
    public void setDiffData(char[] data) {
        DiffCallBack callBack = new DiffCallBack(strList, data);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callBack, true);
        result.dispatchUpdatesTo(this);
        strList = data;
    }


    public void clear(){
        strList = null;
        // Empties the array and refreshes; in MODE_RIGHT the icon row stays, so one row remains.
        strList = new char[0];
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(mode == MODE_LEFT)
            return strList.length;
        // MODE_RIGHT adds the icon row, so 3 characters give 4 rows.
        return strList.length + 1;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_textview, null, false);
        return new RecyclerHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, final int position) {
        if(mode == MODE_LEFT){
            char str = strList[position];
            // Rows bound in this mode get no click listener here.
            holder.icYun.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(String.valueOf(str));
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }else{
            if(position == 0){
                holder.textView.setVisibility(View.INVISIBLE);
                holder.icYun.setVisibility(View.VISIBLE);
            }else {
                // Shifted by one to skip the icon row.
                char str = strList[position - 1];
                holder.icYun.setVisibility(View.GONE);
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(String.valueOf(str));
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, so the reported position counts the
                    // icon row and the character index is position - 1.
                    if(onItemClick != null)
                        onItemClick.onThinksClick(view, holder.getAdapterPosition());
                }
            });
        }
    }

    public void setOnItemClick(OnThinkItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnThinkItemClick {
        void onThinksClick(View view, int position);
    }

    class RecyclerHolder extends RecyclerView.ViewHolder{

        private TextView textView;
        private ImageView icYun;

        private RecyclerHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            icYun = itemView.findViewById(R.id.icYun);
        }
    }

    public class DiffCallBack extends DiffUtil.Callback {

        private char[] oldList;
        private char[] newList;
        /**
         * Read from the adapter when the callback is built, so a later mode change does not affect
         * a diff that already exists.
         */
        private final int iconSlots = mode == MODE_RIGHT ? 1 : 0;

        public DiffCallBack(char[] oldList, char[] newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            // A null array counts as empty; the icon slot adds one row in MODE_RIGHT.
            return (oldList != null ? oldList.length : 0) + iconSlots;
        }

        @Override
        public int getNewListSize() {
            return (newList != null ? newList.length : 0) + iconSlots;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Items are identified by char value alone, so repeated characters count as the same
            // item. The icon slot is the same item in both lists.
            if (oldItemPosition < iconSlots || newItemPosition < iconSlots)
                return oldItemPosition == newItemPosition;
            return (oldList[oldItemPosition - iconSlots] == newList[newItemPosition - iconSlots]);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Contents equal identity here, since a row's only content is its character.
            return areItemsTheSame(oldItemPosition, newItemPosition);
        }
    }
}
