/*
 * Adds or modifies one text entry. The static start helpers pass an action type, a folder id and
 * an optional TextDao as Intent extras, and initData reads them back to pick the mode and fill the
 * fields. A watcher on the content field keeps a character counter current. The title bar's right
 * button runs save(), which checks the trimmed inputs and writes through DBUtils.saveText. After
 * the success dialog it posts a folder refresh event and closes the screen.
 */
package com.selviro.cue.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.selviro.cue.R;
import com.selviro.cue.app.AppActivity;
import com.selviro.cue.db.DBUtils;
import com.selviro.cue.db.TextDao;
import com.selviro.cue.other.event.EventUtils;
import com.selviro.cue.other.event.MessageEvent;
import com.selviro.cue.ui.dialog.DialogUtils;

public final class TextAddActivity extends AppActivity {

    /**
     * Stored in the "actionType" extra; save() treats any value other than ACTION_TYPE_ADD as a
     * modification.
     */
    public static final int ACTION_TYPE_ADD = 0;
    public static final int ACTION_TYPE_MODIFY = 1;

    /**
     * The folder id is 0 here because save() reads mFolderId only when adding.
     */
    public static void startModify(Context context, TextDao text) {
        start(context, ACTION_TYPE_MODIFY, 0L, text);
    }

    /**
     * Adds into folder id 0, the same value initData falls back to when the extra is missing.
     */
    public static void startAdd(Context context) {
        start(context, ACTION_TYPE_ADD, 0L, null);
    }

    public static void startAdd(Context context, long folderId) {
        start(context, ACTION_TYPE_ADD, folderId, null);
    }

    private static void start(Context context, int actionType, long folderId, TextDao text) {
        Intent intent = new Intent(context, TextAddActivity.class);
        intent.putExtra("actionType", actionType);
        intent.putExtra("folderId", folderId);
        // The TextDao travels as a Serializable extra and is read back with getSerializableExtra;
        // for adds the extra is null.
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    TitleBar title_bar;
    EditText edit_title, edit_content;
    TextView tv_text_count;

    int mActionType;
    long mFolderId;
    TextDao mTextDao;

    @Override
    protected int getLayoutId() {
        return R.layout.add_text_activity;
    }

    @Override
    protected void initView() {
        title_bar = findViewById(R.id.title_bar);
        edit_title = findViewById(R.id.edit_title);
        edit_content = findViewById(R.id.edit_content);
        tv_text_count = findViewById(R.id.tv_text_count);

        title_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                save();
            }
        });

        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTextCount();
            }
        });
    }

    private void updateTextCount() {
        // Counts the raw, untrimmed content in UTF-16 chars, so "ab  " shows 4 even though save()
        // would store "ab".
        tv_text_count.setText(StringUtils.getString(R.string.text_count,
                edit_content.getText().toString().length()));
    }

    private void save() {
        // Both fields are trimmed before the emptiness checks, so whitespace-only input gets a
        // warning and nothing is written.
        final String inputTitle = edit_title.getText().toString().trim();
        if (TextUtils.isEmpty(inputTitle)) {
            DialogUtils.showWarning(this, R.string.error_input_null_title);
            return;
        }
        final String inputContent = edit_content.getText().toString().trim();
        if (TextUtils.isEmpty(inputContent)) {
            DialogUtils.showWarning(this, R.string.error_input_null_content);
            return;
        }

        boolean success;
        if (mActionType == ACTION_TYPE_ADD) {
            // A new entry is built in the folder from the intent; mFolderId is 0 when
            // startAdd(Context) was used.
            success = DBUtils.saveText(DBUtils.createTextDao(mFolderId, inputTitle, inputContent));
        } else {
            // Modify updates the passed-in object in place and stamps the current time before
            // saving it again.
            mTextDao.setTitle(inputTitle);
            mTextDao.setContent(inputContent);
            mTextDao.setModifyTime(TimeUtils.getNowMills());
            success = DBUtils.saveText(mTextDao);
        }

        if (success) {
            // The refresh event and finish() run inside the dialog callback, so the screen closes
            // only once that dialog reports back.
            DialogUtils.showOK(this, mActionType == ACTION_TYPE_ADD ? R.string.add_ok : R.string.modify_ok,
                    dialog -> {
                        EventUtils.post(MessageEvent.TYPE_TEXT_FOLDER_REFRESH_DATA);
                        finish();
                    });
        } else {
            // On failure the screen stays open with the user's input, so saving can be tried
            // again.
            DialogUtils.showError(this, mActionType == ACTION_TYPE_ADD ? R.string.add_error : R.string.modify_error);
        }
    }

    @Override
    protected void initData() {
        // Missing extras default to adding into folder 0.
        mActionType = getIntent().getIntExtra("actionType", ACTION_TYPE_ADD);
        mFolderId = getIntent().getLongExtra("folderId", 0);
        mTextDao = (TextDao) getIntent().getSerializableExtra("text");

        title_bar.setTitle(mActionType == ACTION_TYPE_ADD ? R.string.title_add_text : R.string.title_modify_text);
        // The fields are pre-filled only in modify mode with a TextDao present; otherwise they
        // start empty.
        if (mActionType == ACTION_TYPE_MODIFY && mTextDao != null) {
            edit_title.setText(mTextDao.getTitle());
            edit_content.setText(mTextDao.getContent());
        }
        // Called here as well so the counter shows the starting length, 0 when adding, before any
        // typing.
        updateTextCount();
    }
}
