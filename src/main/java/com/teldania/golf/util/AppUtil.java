/*
 * Static helpers an activity calls for device and app tasks: checking camera features, restarting,
 * showing or hiding the soft keyboard, installing an APK, reading the version name, setting window
 * flags, managing launcher shortcuts, validating a server address, and opening the dialer, maps or
 * browser through implicit intents. Each method acts only on the Context or Activity passed in and
 * keeps no state of its own. toFinish calls hideInputKeyboard before closing the activity, and the
 * map and web helpers report a failed launch through the DataManager toast.
 */
package com.teldania.golf.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;

import java.io.File;

public class AppUtil {

    // 判断硬件是否支持自动对焦功能
    public static boolean checkAutofocus(Activity activity) {
        // Scans every system feature for the autofocus name; returns false when the list holds no
        // match or is empty.
        boolean autofocus = false;
        PackageManager PM = activity.getPackageManager();
        FeatureInfo[] all = PM.getSystemAvailableFeatures();
        for (int i = 0; i < all.length; i++) {
            if (PackageManager.FEATURE_CAMERA_AUTOFOCUS.equals(all[i].name)) {
                autofocus = true;
                break;
            }
        }
        return autofocus;
    }

    // 判断硬件是否支持闪光灯功能
    public static boolean checkFlashlight(Activity activity) {
        // Same scan as checkAutofocus, matching the camera flash feature instead.
        boolean flashlight = false;
        PackageManager PM = activity.getPackageManager();
        FeatureInfo[] all = PM.getSystemAvailableFeatures();
        for (int i = 0; i < all.length; i++) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(all[i].name)) {
                flashlight = true;
                break;
            }
        }
        return flashlight;
    }

    // 重启应用
    public static void restartApp(Activity instance) {
        // Relaunches this package's own launcher activity; CLEAR_TOP finishes activities above an
        // existing instance of it in the task rather than stacking a new copy on top.
        Intent intent = instance.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(instance.getBaseContext().getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        instance.startActivity(intent);
    }

    // 隐藏键盘
    public static void hideInputKeyboard(Activity instance) {
        // Hiding needs the focused view's window token, so nothing happens when the input method
        // is inactive, no view has focus, or the focused view is not attached to a window.
        InputMethodManager imm = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View currentFocusedView = instance.getCurrentFocus();
            if (currentFocusedView != null) {
                IBinder token = currentFocusedView.getWindowToken();
                if (token != null) {
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    // 弹出键盘
    public static void showInputKeyboard(final Activity instance, final EditText input) {
        // The 200 ms delay lets the EditText gain focus and be laid out before the keyboard is
        // requested; the Handler posts to the looper of the thread that calls this method.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (instance != null) {
                    InputMethodManager inputManager = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(input, 0);
                }
            }
        }, 200L);
    }

    // 安装apk
    public static void installApk(Context instance, File file) {
        // The package-archive MIME type routes the file to the system installer; the context
        // passed in must be able to start an activity.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        instance.startActivity(intent);
    }

    // 获取软件的版本号
    public static String getAppVersionName(Activity instance) throws PackageManager.NameNotFoundException {
        // Flag 0 asks for basic package info only; a missing package reaches the caller as
        // NameNotFoundException.
        PackageManager mPackageManager = instance.getPackageManager();
        PackageInfo mPackageInfo = null;
        mPackageInfo = mPackageManager.getPackageInfo(instance.getPackageName(), 0);
        return mPackageInfo.versionName;
    }

    // 全屏模式
    public static void setFullScreen(Activity activity) {
        // requestWindowFeature only takes effect before the content view is set, so this must run
        // before setContentView.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    // 隐藏标题条
    public static void setNoTitle(Activity instance) {
        // Same ordering rule as setFullScreen: call it before the activity's content view is set.
        instance.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    // 创建快捷方式
    public static void createShortcut(Context instance, int iconId, String title) {
        // Sends the launcher install broadcast; the shortcut reopens the class of the given
        // context, and duplicate=false asks the launcher not to add a second shortcut with the
        // same name.
        Intent mIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        mIntent.putExtra("duplicate", false); // 允许重复添加多个快捷方式,false不允许,true允许
        mIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title); // 设置快捷方式的名称
        Parcelable icon = Intent.ShortcutIconResource.fromContext(instance, iconId); // 快捷方式的图标
        mIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        mIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(instance.getApplicationContext(), instance.getClass())); // 点击快捷方式启动的Activity
        instance.sendBroadcast(mIntent);
    }

    // 删除快捷方式
    public static void deleteShortcut(Activity instance, String title) {
        // Identifies the shortcut by its title plus an ACTION_MAIN intent aimed at this activity's
        // class in its own package.
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式的名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        String appClass = instance.getClass().getName();
        ComponentName comp = new ComponentName(instance.getPackageName(), appClass);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
        instance.sendBroadcast(shortcut);
    }

    // 检验host
    public static boolean checkHost(String value, Context context) {
        boolean result = true;
        if (!value.matches("^http://.*/$")) {
            Toast.makeText(context, "无效地址， 请以 \"http://\"开始, \"/\" 结束！", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    // 跳至拨号界面
    public static void toPhone(Activity activity, String phone) {
        // ACTION_DIAL only fills the number into the dialer; the user still places the call, so no
        // call permission is involved.
        Intent it = new Intent();
        it.setAction(Intent.ACTION_DIAL);
        it.setData(Uri.parse("tel:" + phone));
        activity.startActivity(it);
    }

    // geo:latitude, longitude 显示地图
    public static void toMap(Activity activity, DataManager dataManager, String lon, String lat) {
        // The geo URI puts latitude before longitude, the reverse of the parameter order; a launch
        // failure, such as no app handling geo URIs, is logged and shown as a toast.
        try {
            Uri uri = Uri.parse("geo:" + lat + "," + lon);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            dataManager.showToast(R.string.view_error);
        }
    }

    // 打开浏览器
    public static void toWeb(Activity activity, DataManager dataManager, String url) {
        // Any launch failure, for example when no installed app can view the URI, is logged and
        // reported with the web_error toast.
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            dataManager.showToast(R.string.web_error);
        }
    }
    
    /**
     * Hides the keyboard first, while the focused view still has its window token, then sets the
     * zoom transition and finishes.
     */
    public static void toFinish(Activity activity){
        hideInputKeyboard(activity);
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        activity.finish();
    }
}
