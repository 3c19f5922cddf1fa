// Stand-in for com.hjq:toast's interceptor (not served by any registry here): true blocks the toast.
package com.hjq.toast.config;

public interface IToastInterceptor {

    boolean intercept(CharSequence text);
}
