/*
 * Gives each screen a fixed start-up order in onCreate: layout, status bar, then initView and
 * initData. The same activity acts as click listener for the ids passed to setOnClickListener and
 * as HTTP listener. As HTTP listener, onStart and onEnd share one wait dialog that is built on
 * first use. Callbacks posted through HandlerAction are cleared when the activity is destroyed.
 */
package com.selviro.cue.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.KeyboardUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.hjq.base.action.HandlerAction;
import com.hjq.http.listener.OnHttpListener;
import com.selviro.cue.R;
import com.selviro.cue.action.ToastAction;
import com.selviro.cue.ui.dialog.WaitDialog;

import java.io.Serializable;

import okhttp3.Call;

/**
 * Base of every screen: sets the layout and status bar, then runs initView and initData. A request
 * made with this activity as its listener shows a wait dialog while it runs and a toast if it fails.
 */
public abstract class AppActivity extends AppCompatActivity
        implements ToastAction, HandlerAction, View.OnClickListener, OnHttpListener<Object> {

    private BaseDialog mWaitDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initActivity is protected, so a subclass can replace the whole start-up sequence while
        // onCreate still calls it.
        initActivity();
    }

    protected void initActivity() {
        // The layout is set first so that findViewById calls in initView find their views.
        setContentView(getLayoutId());
        createStatusBarConfig().init();
        initView();
        initData();
    }

    /**
     * Dark icons on a white bar, with content kept out from under it. Subclasses override this to
     * change the bar.
     */
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true);
    }

    /**
     * Each id must exist in the current layout, since a null from findViewById makes this loop
     * throw.
     */
    protected void setOnClickListener(int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Empty by default; subclasses branch on view.getId().
     */
    @Override
    public void onClick(View view) {
    }

    public Context getContext() {
        return this;
    }

    protected Serializable getSerializable(String key) {
        return getIntent().getSerializableExtra(key);
    }

    protected void showKeyboard(View view) {
        KeyboardUtils.showSoftInput(view);
    }

    @Override
    public void onStart(Call call) {
        // Built once and then reused, so every request made by this activity shows the same dialog
        // instance.
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog.Builder(this).setMessage(R.string.common_loading).create();
        }
        mWaitDialog.show();
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        // Only the exception's message reaches the user.
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        // The isShowing check keeps a request that ends after the dialog was already closed from
        // dismissing it again.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops callbacks posted through HandlerAction so none of them runs against a destroyed
        // activity.
        removeCallbacks();
    }
}
