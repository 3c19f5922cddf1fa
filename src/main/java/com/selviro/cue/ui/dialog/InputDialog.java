/*
 * Builds a dialog around one EditText: the setters fill the title, hint and button labels, and
 * both buttons dismiss the dialog before calling the listener. Confirm reads the input's text at
 * the moment of the tap, so whatever was typed or set into et_input is passed on as is, empty
 * string included.
 */
package com.selviro.cue.ui.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.selviro.cue.R;

/**
 * A title, one line of input, cancel and confirm; confirm hands on what was typed.
 */
public final class InputDialog {

    public interface OnListener {

        void onConfirm(BaseDialog dialog, String content);

        void onCancel(BaseDialog dialog);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnListener mListener;
        /**
         * Kept as a field because confirm reads it after construction; the other views are looked
         * up again each time a setter runs.
         */
        private final EditText mInputView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.input_dialog);
            mInputView = findViewById(R.id.et_input);
            // Set a listener before showing, as both handlers call it with no null check.
            findViewById(R.id.tv_input_cancel).setOnClickListener(v -> {
                dismiss();
                mListener.onCancel(getDialog());
            });
            findViewById(R.id.tv_input_confirm).setOnClickListener(v -> {
                dismiss();
                mListener.onConfirm(getDialog(), mInputView.getText().toString());
            });
        }

        public Builder setTitle(int id) {
            ((TextView) findViewById(R.id.tv_input_title)).setText(id);
            return this;
        }

        public Builder setHint(int id) {
            mInputView.setHint(id);
            return this;
        }

        public Builder setConfirm(String text) {
            ((TextView) findViewById(R.id.tv_input_confirm)).setText(text);
            return this;
        }

        public Builder setCancel(String text) {
            ((TextView) findViewById(R.id.tv_input_cancel)).setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
    }
}
