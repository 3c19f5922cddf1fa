/*
 * Builds a progress dialog the user cannot cancel, so whoever shows it must dismiss it in code;
 * setMessage only changes its message text.
 */
package com.selviro.cue.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.selviro.cue.R;

/**
 * A progress with a message.
 */
public final class WaitDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.wait_dialog);
            setCancelable(false);
        }

        public Builder setMessage(int id) {
            ((TextView) findViewById(R.id.tv_wait_message)).setText(id);
            return this;
        }
    }
}
