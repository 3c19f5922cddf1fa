/*
 * Builds small dialogs from BaseDialog.Builder. The OK, error and warning variants all go through
 * showTip. showTip fills tip_dialog with a mark, its colour and the message, closes on a tap on
 * layout_tip, and schedules its own dismiss after showing. showConfirm fills confirm_dialog and
 * closes on either button.
 */
package com.selviro.cue.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hjq.base.BaseDialog;
import com.selviro.cue.R;

/**
 * Tip dialogs (OK, error, warning: a coloured mark and the message) that close by themselves after
 * a short while or on a tap, and a confirm dialog.
 */
public final class DialogUtils {

    /**
     * Milliseconds a tip stays up unless it is tapped first.
     */
    private static final long TIP_DURATION = 2000;

    public static void showOK(Context context, int messageId) {
        showOK(context, messageId, null);
    }

    public static void showOK(Context context, int messageId, BaseDialog.OnDismissListener listener) {
        showTip(context, "\u2713", R.color.tip_ok, messageId, listener);
    }

    public static void showError(Context context, int messageId) {
        showError(context, messageId, null);
    }

    public static void showError(Context context, int messageId, BaseDialog.OnDismissListener listener) {
        showTip(context, "\u2715", R.color.tip_error, messageId, listener);
    }

    public static void showWarning(Context context, int messageId) {
        // Warnings take no dismiss listener.
        showTip(context, "!", R.color.tip_warning, messageId, null);
    }

    private static void showTip(Context context, String mark, int colorId, int messageId, BaseDialog.OnDismissListener listener) {
        BaseDialog.Builder<?> builder = new BaseDialog.Builder<>(context).setContentView(R.layout.tip_dialog);
        TextView markView = builder.findViewById(R.id.tv_tip_mark);
        markView.setText(mark);
        markView.setTextColor(ContextCompat.getColor(context, colorId));
        ((TextView) builder.findViewById(R.id.tv_tip_message)).setText(messageId);
        builder.findViewById(R.id.layout_tip).setOnClickListener(v -> builder.dismiss());
        if (listener != null) {
            // Added to the builder, so it runs when the tip closes, by tap or by timeout.
            builder.addOnDismissListener(listener);
        }
        BaseDialog dialog = builder.show();
        // getWindow is read only after show, once the window exists. For example, a tip shown at
        // time t closes itself at t + 2000 ms unless it was tapped earlier.
        dialog.getWindow().getDecorView().postDelayed(dialog::dismiss, TIP_DURATION);
    }

    /** The listener runs when the user confirms. */
    public static void showConfirm(Context context, int titleId, int messageId, View.OnClickListener listener) {
        BaseDialog.Builder<?> builder = new BaseDialog.Builder<>(context).setContentView(R.layout.confirm_dialog);
        ((TextView) builder.findViewById(R.id.tv_confirm_title)).setText(titleId);
        ((TextView) builder.findViewById(R.id.tv_confirm_message)).setText(messageId);
        builder.findViewById(R.id.tv_confirm_cancel).setOnClickListener(v -> builder.dismiss());
        builder.findViewById(R.id.tv_confirm_ok).setOnClickListener(v -> {
            // The dialog is closed before the listener runs. Cancel closes it without calling the
            // listener at all.
            builder.dismiss();
            listener.onClick(v);
        });
        builder.show();
    }
}
