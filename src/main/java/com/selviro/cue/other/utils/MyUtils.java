/*
 * App-wide helpers for language detection, an update check against a remote version file,
 * permission and Bluetooth queries, key filtering and an animation-speed reset. The Bluetooth
 * helpers build on each other. isConnectDevice asks getSystemConnectedBtDeviceList, which gates on
 * the connect permission. That list then merges bonded devices that reflection reports as
 * connected with GATT-connected devices. Hidden platform methods are reached by reflection, and
 * each such call catches its own failures and falls back to a default.
 */
package com.selviro.cue.other.utils;

import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.language.MultiLanguages;
import com.selviro.cue.R;
import com.selviro.cue.app.AppActivity;
import com.selviro.cue.http.model.AppVersionInfo;
import com.selviro.cue.other.AppConfig;
import com.selviro.cue.ui.dialog.UpdateDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class MyUtils {


    public static int getWindowMinWH() {
        // Reads the dp_100 dimension as a whole pixel offset, so the value scales with screen
        // density.
        return Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.dp_100);
    }

    public static int getViewColor(int index) {
        // The resource name is built from the index, so index 3 looks up view_color_3; only
        // indexes with a matching color resource resolve.
        return ColorUtils.getColor(ResourceUtils.getColorIdByName("view_color_" + index));
    }


    /**
     * 是否是中文
     */
    public static boolean isChineseLanguage() {
        // Locale.CHINA and Locale.CHINESE both carry the language code zh, so any locale in that
        // language passes, whatever its country.
        Locale locale = MultiLanguages.getAppLanguage();
        // 判断简体中文
        if (Locale.CHINA.equals(locale) || Locale.CHINA.getLanguage().equals(locale.getLanguage())) {
            return true;
        }
        // 判断繁体中文
        return Locale.CHINESE.equals(locale) || Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }

    /**
     * 检查应用更新
     */
    public static void checkAppUpdate(AppActivity activity, boolean isAuto) {
        // With isAuto true the check runs silently: loading and failure feedback are skipped, and
        // only a newer version produces any UI.
        EasyHttp.get(activity)
                .server("https://updates.example/")
                .api("AppVersionInfo.json")
                .request(new HttpCallback<AppVersionInfo>(activity) {

                    // 自动检查时不显示加载与失败提示
                    @Override
                    public void onStart(Call call) {
                        if (!isAuto) super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        if (!isAuto) super.onEnd(call);
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (!isAuto) super.onFail(e);
                    }

                    @Override
                    public void onSucceed(AppVersionInfo info) {
                        // A null body is ignored. The dialog opens only when the remote version
                        // code is strictly greater than the installed one; a manual check with
                        // nothing newer shows a toast.
                        if (info != null) {
                            if (info.getVersionCode() > AppConfig.getVersionCode()) {
                                new UpdateDialog.Builder(activity)
                                        .setVersionName(info.getVersionName())
                                        // 是否强制更新
                                        .setForceUpdate(info.isForceUpdate())
                                        .setUpdateLog(info.getUpdateContent())
                                        // 文件地址
                                        .setDownloadUrl(info.getApkUrl())
                                        .show();
                            } else if (!isAuto) {
                                activity.toast(R.string.update_no_update);
                            }
                        }
                    }
                });
    }

    public static boolean isFree() {
        return true;
    }


    public static boolean isKeyCode(KeyEvent keyEvent) {
        // Key codes are compared one by one; any key outside these seven returns false.
        return keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN;
    }


    /**
     * 检测是否有蓝牙连接权限
     */
    public static boolean checkHasConnectPermission(Context context) {
        if (context == null) return false;
        boolean isGranted = true;
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API 31); on older
        // versions the check passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            isGranted = checkHasPermission(context, "android.permission.BLUETOOTH_CONNECT");
        }
        return isGranted;
    }

    /**
     * 检测是否有权限
     */
    public static boolean checkHasPermission(Context context, String permission) {
        if (context == null) return false;
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static int getBtAdapterConnectionState(BluetoothAdapter bluetoothAdapter) {
        // -1 is returned when the adapter is null or the hidden getConnectionState call cannot be
        // found or invoked; it matches no adapter state constant.
        int connectionState = -1;
        if (bluetoothAdapter != null) {
            try {
                Method getConnectionState = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
                getConnectionState.setAccessible(true);
                connectionState = (int) getConnectionState.invoke(bluetoothAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return connectionState;
    }

    public static boolean isBTConnected(BluetoothDevice bluetoothDevice) {
        boolean isConnected = false;
        if (bluetoothDevice != null) {
            Method isConnectedMethod = null;
            try {
                // isConnected is not public on BluetoothDevice, so it is looked up and invoked
                // reflectively; any failure leaves the result false.
                isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
                isConnectedMethod.setAccessible(true);
                isConnected = (boolean) isConnectedMethod.invoke(bluetoothDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return isConnected;
    }


    public static List<BluetoothDevice> getConnectedBleDeviceList(Context context) {
        // Returns null, not an empty list, when the context is null, the permission is missing or
        // no Bluetooth service exists.
        if (context == null) return null;
        List<BluetoothDevice> bluetoothDeviceList = null;
        // The permission check uses the application context, while the service lookup uses the
        // passed context.
        if (checkHasConnectPermission(Utils.getApp())) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothDeviceList = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
            }

        }
        return bluetoothDeviceList;
    }

    public static List<BluetoothDevice> getSystemConnectedBtDeviceList(Context context) {
        //没有权限，直接返回出去
        if (!checkHasConnectPermission(Utils.getApp())) {
            return new ArrayList<>();
        }

        List<BluetoothDevice> connBtDeviceList = new ArrayList<>();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            int connectionState = getBtAdapterConnectionState(bluetoothAdapter);
            // Bonded devices are scanned only when the adapter reports connected or disconnected.
            // The -1 fallback skips the scan, so a null adapter is never dereferenced here.
            if (connectionState == BluetoothAdapter.STATE_CONNECTED || connectionState == BluetoothAdapter.STATE_DISCONNECTED) {
                //通过反射判断 某个设备是否连接
                for (BluetoothDevice bluetoothDevice : bluetoothAdapter.getBondedDevices()) {
                    if (isBTConnected(bluetoothDevice)) {
                        connBtDeviceList.add(bluetoothDevice);
                    }
                }
            }

            List<BluetoothDevice> bluetoothDeviceList = getConnectedBleDeviceList(context);
            if (bluetoothDeviceList != null) {
                for (BluetoothDevice bluetoothDevice : bluetoothDeviceList) {
                    // contains relies on BluetoothDevice equality by hardware address, so a device
                    // found both as bonded and over GATT is listed once.
                    if (!connBtDeviceList.contains(bluetoothDevice)) {
                        connBtDeviceList.add(bluetoothDevice);
                    }
                }
            }

        } catch (Exception e) {
            // An exception part way through keeps the devices gathered so far and returns them.
            e.printStackTrace();
        }
        return connBtDeviceList;
    }

    public static boolean isConnectDevice() {
        List<BluetoothDevice> list = getSystemConnectedBtDeviceList(Utils.getApp());
        if (list != null && list.size() > 0) {
            for (BluetoothDevice device : list) {
                LogUtils.d("isConnectDevice", device.getName());
                // getName can return null, hence the emptiness check before the prefix match; the
                // first match ends the search.
                if (!TextUtils.isEmpty(device.getName()) && device.getName().startsWith("TCQ-AI-1")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void resetDurationScale(ValueAnimator valueAnimator) {
        try {
            // The global animator duration scale defaults to 0 when unset, which also differs from
            // 1 and triggers the reset.
            if (Settings.Global.getFloat(Utils.getApp().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0.0f) != 1.0f) {
                try {
                    Method method = valueAnimator.getClass().getMethod("setDurationScale", Float.TYPE);
                    // setDurationScale is static, so it is invoked with a null receiver. Setting
                    // 1.0 makes this app's animators run at normal speed whatever the system
                    // setting is.
                    method.invoke(null, 1.0f);
                    LogUtils.e("setDurationScale ok");
                } catch (Exception e) {
                    LogUtils.e("setDurationScale", e.getMessage());
                }
            }
        } catch (Exception e) {
            // Failures reading the setting are logged and swallowed, leaving animation speed
            // unchanged.
            e.printStackTrace();
            LogUtils.e("setDurationScale", e.getMessage());
        }
    }
}
