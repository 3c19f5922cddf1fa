package com.selviro.cue.action;

import com.hjq.toast.ToastUtils;

/**
 * Toasts through ToastUtils, so ToastLogInterceptor sees each one.
 */
public interface ToastAction {

    default void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    default void toast(int id) {
        ToastUtils.show(id);
    }
}
