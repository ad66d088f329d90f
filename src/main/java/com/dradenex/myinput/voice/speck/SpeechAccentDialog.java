/*
 * Shows a list of speech accent names in a vertical RecyclerView, with a check image on the
 * selected row. Tapping a different row moves the check, stores that row's index and accent
 * string, dismisses the dialog and logs a click with the index; tapping the already checked row
 * does nothing. The cancel button dismisses and logs a click with type 0. The speech panel in this
 * document restarts recognition from the dialog's dismiss listener, so both exits resume
 * listening.
 */
package com.dradenex.myinput.voice.speck;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenex.inputmethod.R;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechAccentDialog extends BaseDialog {
    private RecyclerView accentRecyclerView;
    private AccentAdapter accentAdapter;
    private List<String> speechAccentNameList;

    public SpeechAccentDialog(@NonNull Context context, View view) {
        super(context);
        init(context, view);
    }

    /**
     * The view argument supplies the window token the dialog attaches to; without it the window
     * type and token are left as they are.
     */
    private void init(Context context, View token) {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Fixed width converted from dp; the height follows the content.
            layoutParams.width = DisplayUtil.dp2px(273.33f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (token != null) {
                layoutParams.token = token.getWindowToken();
                // Attaching to the view's window lets the dialog appear over that window, such as
                // the keyboard, rather than needing an activity of its own.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            }
            window.setAttributes(layoutParams);
            // This flag keeps the dialog window from becoming the input method's target, so the
            // keyboard is not redirected to it.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        View rootLayout = LayoutInflater.from(context).inflate(R.layout.dialog_speech_accent, null);
        setContentView(rootLayout);
        if (getWindow() != null) {
            // A transparent window background lets the inflated layout's own shape and corners
            // show.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        accentRecyclerView = rootLayout.findViewById(R.id.accent_recyclerview);
        //初始化语种相关
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        accentRecyclerView.setLayoutManager(layoutManager);
        accentAdapter = new AccentAdapter();
        accentRecyclerView.setAdapter(accentAdapter);
        // Passes the stored name list and the current index; getItemCount reports 0 rows while the
        // list is null.
        accentAdapter.setData(speechAccentNameList, currentAccentIndex);
        rootLayout.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechAccentDialog.this.dismiss();
                Map<String, String> argMap = new HashMap<>();
                // Type 0 marks the cancel path in the click statistics.
                argMap.put("type", "0");
                CountUtil.doClick(9, 2401, argMap);
            }
        });
    }

    /**
     * currentAccentIndex starts at 0, so the first row is checked until the user picks another.
     */
    private List<String> speechAccentList;
    private int currentAccentIndex;
    private String currentSpeechAccent;

    private class AccentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> data;
        /**
         * Adapter copy of the selection, compared with each row position while binding.
         */
        private int selectedIndex;

        @Override
        public @NonNull
        RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speech_accent, parent, false);
            return new AccentViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((AccentViewHolder) holder).bindView(data.get(position), position);
        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }

        public void setData(List<String> data, int selectedIndex) {
            this.data = data;
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        private class AccentViewHolder extends RecyclerView.ViewHolder {
            private View topLineView;
            private TextView titleView;
            private ImageView checkView;

            public AccentViewHolder(View view) {
                super(view);
                topLineView = view.findViewById(R.id.top_border);
                titleView = view.findViewById(R.id.accent_title);
                checkView = view.findViewById(R.id.check_image);
            }

            public void bindView(String title, int position) {
                // The first row hides its top divider, so dividers appear only between rows.
                if (position == 0) {
                    topLineView.setVisibility(View.GONE);
                } else {
                    topLineView.setVisibility(View.VISIBLE);
                }
                titleView.setText(title);
                checkView.setImageResource(position == selectedIndex ? R.mipmap.ic_voice_checkbox : R.mipmap.ic_voice_chebox_normal);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-tapping the checked row leaves the dialog open and logs nothing.
                        if (position != selectedIndex) {
                            int oldSelectedIndex = selectedIndex;
                            selectedIndex = position;
                            // Updates both the adapter's selection and the dialog's stored index
                            // and accent string, so they agree.
                            currentAccentIndex = position;
                            currentSpeechAccent = speechAccentList.get(position);
                            // Rebinding the old and new rows swaps the check images without
                            // refreshing the whole list; with old 0 and new 2, rows 0 and 2 are
                            // redrawn.
                            notifyItemChanged(oldSelectedIndex);
                            notifyItemChanged(position);
                            // Dismissing here fires any dismiss listener, which the speech panel
                            // uses to restart recording.
                            SpeechAccentDialog.this.dismiss();
                            Map<String, String> argMap = new HashMap<>();
                            // The logged language is the row index as a string, for example "2"
                            // for the third row.
                            argMap.put("language", String.valueOf(position));
                            CountUtil.doClick(9, 1565, argMap);
                        }

                    }
                });

            }
        }
    }
}
