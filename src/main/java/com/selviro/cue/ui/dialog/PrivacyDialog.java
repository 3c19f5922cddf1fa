/*
 * Reuses the confirm layout to show the privacy text, with cancel and ok buttons that each dismiss
 * the dialog before calling the listener. The setters only relabel the title and the buttons,
 * because the message is fixed in the constructor.
 */
package com.selviro.cue.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.selviro.cue.R;

/**
 * The privacy policy with reject and agree.
 */
public final class PrivacyDialog {

    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        void onCancel(BaseDialog dialog);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.confirm_dialog);
            ((TextView) findViewById(R.id.tv_confirm_message)).setText(R.string.privacy_content);
            // A listener must be set before a tap, as neither handler checks it for null.
            findViewById(R.id.tv_confirm_cancel).setOnClickListener(v -> {
                dismiss();
                mListener.onCancel(getDialog());
            });
            findViewById(R.id.tv_confirm_ok).setOnClickListener(v -> {
                dismiss();
                mListener.onConfirm(getDialog());
            });
        }

        public Builder setTitle(int id) {
            ((TextView) findViewById(R.id.tv_confirm_title)).setText(id);
            return this;
        }

        public Builder setCancel(int id) {
            ((TextView) findViewById(R.id.tv_confirm_cancel)).setText(id);
            return this;
        }

        public Builder setConfirm(int id) {
            ((TextView) findViewById(R.id.tv_confirm_ok)).setText(id);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
    }
}
