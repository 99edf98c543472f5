/*
 * Base for plain, non-fragment screens with the same startup pattern as FragHeadActivity. onCreate
 * hides the title, creates a weakly bound handler, fetches DataManager and registers via
 * addOtherActivity. The handler maps what codes 1 to 3 to hooks, code 1 calling updateData without
 * the message.
 */
package com.teldania.golf.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.util.AppUtil;

import java.lang.ref.WeakReference;

/**
 * 本类的功能：处理页面基本事件
 * <p>
 * 要求：本类是页面的父类，处理页面基本事件
 */
public class HandlerActivity extends Activity implements Const {

    protected CrashApplication app;
    protected TextView titleBack;
    protected TextView titleBar;
    protected TextView titleComplete;
    protected TextView titleIcon;
    protected MyHandler mHandler;
    protected DataManager dataManager;

    protected void updateData() {
    }

    protected void refreshData(Message msg) {
    }

    protected void getMessageData(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setNoTitle(this);
        initData();
    }

    private void initData() {
        if (mHandler == null) {
            mHandler = new MyHandler(HandlerActivity.this);
        }
        dataManager = DataManager.getInstance(this);
        app = (CrashApplication) getApplication();
        // Registers in the application's separate list of other activities, not the one
        // FragHeadActivity uses.
        app.addOtherActivity(this);
    }

    protected void initBar() {
        titleIcon = (TextView) findViewById(R.id.title_icon);
        titleBar = (TextView) findViewById(R.id.title_bar);
        titleComplete = (TextView) findViewById(R.id.title_complete);
        titleBack = (TextView) findViewById(R.id.title_back);
    }

    protected Activity getActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 20 from a started activity triggers resultData; request code and data
        // are ignored.
        if (resultCode == 20) {
            resultData();
        }
    }

    protected void resultData() {

    }

    /**
     * 自定义Handler
     */
    private static class MyHandler extends Handler {
        /**
         * Weak reference means messages arriving after the activity is collected are skipped.
         */
        private WeakReference<HandlerActivity> mActivity;

        public MyHandler(HandlerActivity activity) {
            mActivity = new WeakReference<HandlerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HandlerActivity theActivity = mActivity.get();
            if (theActivity != null) {
                if (msg.what == 1) {
                    theActivity.updateData();
                } else if (msg.what == 2) {
                    theActivity.refreshData(msg);
                } else if (msg.what == 3) {
                    theActivity.getMessageData(msg);
                }
            }
        }
    }
}
