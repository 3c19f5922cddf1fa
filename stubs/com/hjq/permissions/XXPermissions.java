// Stand-in for com.hjq:permissions' XXPermissions (not served by any registry here): answers at once
// when every permission is granted, else asks the system through the activity's result registry and
// reports what was granted and what was denied.
package com.hjq.permissions;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every permission is requested through the runtime permission dialog and checked with
 * checkSelfPermission. The real XXPermissions instead sends special permissions, such as overlay
 * or all-files access, to their system settings pages.
 */
public final class XXPermissions {

    private static int sRequestCount;

    private final FragmentActivity mActivity;
    private List<String> mPermissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... permissions) {
        // Each call replaces the list here, while the real XXPermissions adds to it.
        mPermissions = Arrays.asList(permissions);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (denied().isEmpty()) {
            callback.onGranted(mPermissions, true);
            return;
        }
        List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
        launcher.add(mActivity.getActivityResultRegistry().register("permissions#" + sRequestCount++,
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher.get(0).unregister();
                    List<String> denied = denied();
                    List<String> granted = new ArrayList<>(mPermissions);
                    granted.removeAll(denied);
                    if (!granted.isEmpty()) {
                        callback.onGranted(granted, denied.isEmpty());
                    }
                    if (!denied.isEmpty()) {
                        boolean never = false;
                        for (String permission : denied) {
                            never |= !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
                        }
                        callback.onDenied(denied, never);
                    }
                }));
        launcher.get(0).launch(mPermissions.toArray(new String[0]));
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ActivityCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
