package com.cybenia.teldania.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.widget.LoadingDialog;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.login.activity.LoginActivity;
import com.teldania.golf.model.ResponseCode;

import org.apache.commons.lang3.StringUtils;

/**
 * Small static helpers shared by the newer screens: reply checks, waiting dialog, avatars,
 * keyboard, phone and map intents.
 */
public class Quicker {

    /**
     * Returns true when the reply is missing or its code is not 200, after showing its msg (or,
     * without one, the time-out text for a failed transport and the code's description
     * otherwise). The relogin codes 401, 407, 410, 418 and 431 also log out when the context is
     * an Activity.
     */
    public static boolean lookingForSomethingHappened(RestServiceResponser responser, Context context) {
        if (responser == null) {
            Toast.makeText(context, R.string.time_out, Toast.LENGTH_SHORT).show();
            return true;
        }
        int code = responser.getCode();
        if (code == 200) {
            return false;
        }

        String msg = responser.getMsg();
        if (StringUtils.isEmpty(msg)) {
            msg = code == 0 ? context.getString(R.string.time_out) : ResponseCode.getDesc(context, code);
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

        switch (code) {
            case 401:
            case 407:
            case 410:
            case 418:
            case 431:
                if (context instanceof Activity) {
                    logout((Activity) context);
                }
                break;
        }
        return true;
    }

    /**
     * Drops the saved token and login mark and opens the login screen on a new task, closing
     * every screen of the current one.
     */
    public static void logout(Activity activity) {
        SharedPreferencesManager spm = SharedPreferencesManager.getInstance();
        spm.set(SharedPreferencesManager.KEY_SERVICE_TOKEN, "");
        spm.set(SharedPreferencesManager.KEY_MARK_LOGIN, false);

        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The versionName of this app, or "" when the package cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows and returns the waiting dialog; the caller dismisses it.
     */
    public static LoadingDialog showWaitingDialog(Activity activity) {
        LoadingDialog dialog = new LoadingDialog(activity, activity.getString(R.string.waiting));
        dialog.show();
        return dialog;
    }

    /**
     * A "res:///<id>" Uri that Fresco views load from the app's resources.
     */
    public static Uri getUriByResource(int resId) {
        return UriUtil.getUriForResourceId(resId);
    }

    /**
     * Shows the picture at url, or without one the default avatar of the gender (the neutral one
     * when the gender is unknown too).
     */
    public static void setAvatar(ImageView imageView, String url, User.Gender gender) {
        if (url == null) {
            int resId = gender == User.Gender.FEMALE ? R.drawable.avatar_female
                    : gender == User.Gender.MALE ? R.drawable.avatar_male : R.drawable.avatar_default;
            if (imageView instanceof SimpleDraweeView) {
                imageView.setImageURI(getUriByResource(resId));
            } else {
                imageView.setImageResource(resId);
            }
        } else if (imageView instanceof SimpleDraweeView) {
            imageView.setImageURI(Uri.parse(url));
        } else {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    }

    /**
     * Shows the user's feed cover; without one the view keeps its placeholder.
     */
    public static void setThemeBackgroundOfUser(SimpleDraweeView view, String url) {
        view.setImageURI(url == null ? null : Uri.parse(url));
    }

    public static void hideInputKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Sets the height of a list inside a scrolling parent to the sum of its rows and dividers,
     * so that it shows every row.
     */
    public static void setViewGroupAutoHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void dial(String phone, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * Opens a map app at the point.
     */
    public static void locate(double latitude, double longitude, Activity activity) {
        Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
