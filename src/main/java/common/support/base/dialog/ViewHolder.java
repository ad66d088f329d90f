package common.support.base.dialog;

import android.view.View;

/**
 * Wraps the root view of a BaseNiceDialog for convertView.
 */
public class ViewHolder {

    private final View convertView;

    private ViewHolder(View view) {
        convertView = view;
    }

    public static ViewHolder create(View view) {
        return new ViewHolder(view);
    }
}
