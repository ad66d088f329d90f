/*
 * An activity shown as a dialog that adds a new phrase or edits an existing one, writing the
 * change straight into the stored list through FastReplyHelper. Callers pass EDIT_TYPE (0 adds, 1
 * edits) and EDIT_TXT, the text being edited. onCreate reads both before initView uses them to
 * choose the title and prefill the field. On confirm the stored list is reloaded, changed and
 * saved, and RESULT_OK tells the calling screen to reload.
 */
package com.norvotro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvotro.FastReplyHelper;
import com.norvotro.R;
import com.norvotro.data.FastReplyPageData;

import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddFastReplyActivityDialog extends AppCompatActivity implements View.OnClickListener {
    private EditText etContent;
    private TextView tvNum;
    private TextView tvTitle;
    private View leftbtn, rightbtn;
    private int editType;
    private String editContent;

    /**
     * Starts the dialog with no extras, so editType defaults to 0 (add) and no result comes back.
     * NEW_TASK lets a context that is not an activity start it.
     */
    public static void createDialog(Context context) {
        Intent intent = new Intent(context, AddFastReplyActivityDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The caller's onActivityResult gets requestCode with RESULT_OK only after confirm with
     * non-empty text; cancel or leaving the screen gives no OK.
     */
    public static void createDialogForResult(Activity context, int requestCode, int type, String content) {
        Intent intent = new Intent(context, AddFastReplyActivityDialog.class);
        intent.putExtra("EDIT_TYPE", type);
        intent.putExtra("EDIT_TXT", content);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.norvotro_edit_dialog);
        editType = getIntent().getIntExtra("EDIT_TYPE", 0);
        editContent = getIntent().getStringExtra("EDIT_TXT");
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNum = (TextView) findViewById(R.id.tvNum);
        leftbtn = findViewById(R.id.dialog_leftbtn);
        rightbtn = findViewById(R.id.dialog_rightbtn);
        etContent = findViewById(R.id.et_content);
        leftbtn.setOnClickListener(this);
        rightbtn.setOnClickListener(this);
        // Caps input at 300 characters, the same limit the counter below shows.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = etContent.getText().toString();
                // Updates after every change, e.g. 12 characters gives "12/300". The watcher is
                // attached before the edit-mode prefill, so the prefilled length is counted too.
                tvNum.setText(str.length() + "/300");
            }
        });
        if (editType == 0) {
            tvTitle.setText("添加短语");
        } else {
            tvTitle.setText("编辑短语");
            if (null != editContent) {
                etContent.setText(editContent);
                // Puts the cursor after the prefilled text so typing continues at its end.
                etContent.setSelection(editContent.length());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop closes the dialog as soon as it leaves the screen, so it never stays
        // in the back stack.
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_leftbtn) {
            finish();
        } else if (view.getId() == R.id.dialog_rightbtn) {
            String editText = etContent.getText().toString();
            if (TextUtils.isEmpty(editText)) {
                ToastUtils.showToast(this, "您还没有添加任何内容哦~");
                return;
            }
            // Reloads from storage instead of taking a list from the caller, so the change is
            // applied to the last saved state.
            FastReplyPageData mostUsedPhrase = FastReplyHelper.getMostUsedPhrase();
            if (null != mostUsedPhrase && !TextUtils.isEmpty(editText)) {
                List<String> phraseContents = mostUsedPhrase.getPhraseContents();
                if (null != phraseContents) {
                    if (editType == 1) {
                        for (int i = 0; i < phraseContents.size(); i++) {
                            // Replaces only the first entry equal to the original text. If none
                            // matches, the list stays as it was but RESULT_OK is still returned.
                            if (phraseContents.get(i).equals(editContent)) {
                                phraseContents.set(i, editText);
                                break;
                            }
                        }
                    } else {
                        // New phrases go to index 0, so they appear at the top of the list.
                        phraseContents.add(0, editText);
                    }
                } else {
                    // A stored object without a list gets a new list holding just this phrase,
                    // whichever mode is active.
                    List<String> contents = new ArrayList<>();
                    contents.add(editText);
                    mostUsedPhrase.setPhraseContents(contents);
                }
                FastReplyHelper.saveMostUsedPhrase(mostUsedPhrase);
            }
            setResult(RESULT_OK);
            finish();
        }
    }
}
