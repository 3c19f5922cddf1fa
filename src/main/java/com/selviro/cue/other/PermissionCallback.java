package com.selviro.cue.other;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.toast.ToastUtils;
import com.selviro.cue.R;

import java.util.List;

/**
 * Permission callback whose callers write only onGranted; a refusal is told to the user.
 */
public abstract class PermissionCallback implements OnPermissionCallback {

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        ToastUtils.show(R.string.error_permission);
    }
}
