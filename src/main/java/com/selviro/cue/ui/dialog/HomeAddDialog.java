/*
 * Builds the Home add menu: each of its two rows dismisses the dialog and then calls the matching
 * listener method with that dialog. setListener must come before a tap, since both handlers call
 * the listener with no null check.
 */
package com.selviro.cue.ui.dialog;

import android.content.Context;

import com.hjq.base.BaseDialog;
import com.selviro.cue.R;

/**
 * The Home "+" menu: add a text or add a folder. A choice closes it.
 */
public final class HomeAddDialog {

    public interface OnListener {

        void onAddText(BaseDialog dialog);

        void onAddFolder(BaseDialog dialog);
    }

    public static final class Builder<B extends Builder<?>> extends BaseDialog.Builder<B> {

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.home_add_dialog);
            findViewById(R.id.tv_add_text).setOnClickListener(v -> {
                dismiss();
                mListener.onAddText(getDialog());
            });
            findViewById(R.id.tv_add_folder).setOnClickListener(v -> {
                dismiss();
                mListener.onAddFolder(getDialog());
            });
        }

        @SuppressWarnings("unchecked")
        public B setListener(OnListener listener) {
            mListener = listener;
            // Casts to B so a chained call keeps the caller's builder type.
            return (B) this;
        }
    }
}
