/*
 * Builds an update prompt whose setters fill the version title, the log and whether the user may
 * postpone. The update button opens the stored download URL with an ACTION_VIEW intent. Later only
 * dismisses, and update leaves the dialog open.
 */
package com.selviro.cue.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.selviro.cue.R;

/**
 * A newer version: its name and log, an update button that opens the download, and "later" unless
 * the update is forced.
 */
public final class UpdateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private String mDownloadUrl;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.update_dialog);
            findViewById(R.id.tv_update_later).setOnClickListener(v -> dismiss());
            findViewById(R.id.tv_update_update).setOnClickListener(v ->
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl))));
        }

        public Builder setVersionName(String name) {
            ((TextView) findViewById(R.id.tv_update_name)).setText(getContext().getString(R.string.update_title, name));
            return this;
        }

        /**
         * A forced update hides later and makes the dialog non-cancelable, so neither a button nor
         * a back press closes it.
         */
        public Builder setForceUpdate(boolean force) {
            findViewById(R.id.tv_update_later).setVisibility(force ? View.GONE : View.VISIBLE);
            return setCancelable(!force);
        }

        public Builder setUpdateLog(String log) {
            ((TextView) findViewById(R.id.tv_update_log)).setText(log);
            return this;
        }

        public Builder setDownloadUrl(String url) {
            mDownloadUrl = url;
            return this;
        }
    }
}
