/*
 * Logs each toast message, when logging is enabled, with the file and line of the code that raised
 * it, and never blocks the toast. It walks a fresh stack trace from index 2, skipping frames
 * without a line number and frames whose class name starts with ToastUtils or ToastAction, and
 * logs the first frame left under the ToastUtils tag.
 */
package com.selviro.cue.other;

import com.hjq.toast.ToastUtils;
import com.hjq.toast.config.IToastInterceptor;
import com.selviro.cue.action.ToastAction;

import timber.log.Timber;

public final class ToastLogInterceptor implements IToastInterceptor {

    @Override
    public boolean intercept(final CharSequence message) {
        if (!AppConfig.isLogEnable()) {
            // Returning false lets the toast show; this early exit only skips the stack walk.
            return false;
        }

        // The loop starts at index 2, so a trace with two or fewer frames logs nothing.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // 跳过前两层堆栈，查找真正调用 Toast 的位置
        for (int i = 2; stackTrace.length > 2 && i < stackTrace.length; i++) {
            // 调用处的行数
            final int lineNumber = stackTrace[i].getLineNumber();

            // 忽略没有行号信息的堆栈
            if (lineNumber <= 0) {
                continue;
            }

            // 调用处的类名
            final String className = stackTrace[i].getClassName();

            // 不用在意 ToastUtils 这一层的调用
            if (className.startsWith(ToastUtils.class.getName())) {
                continue;
            }

            // 忽略 ToastAction 这一层的调用
            if (className.startsWith(ToastAction.class.getName())) {
                continue;
            }

            // 真正符合条件的调用信息
            Timber.tag("ToastUtils");
            Timber.i("(" + stackTrace[i].getFileName() + ":" + lineNumber + ") " + message.toString());

            // Only the first matching frame is logged.
            break;
        }

        return false;
    }
}
