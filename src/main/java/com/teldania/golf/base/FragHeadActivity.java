/*
 * Base activity for screens that host support fragments; subclasses inherit its startup, message
 * dispatch, broadcast registration, guide overlay and bitmap cleanup. onCreate hides the title,
 * records screen metrics, then builds a weakly bound handler, the shared DataManager, a Volly
 * bound to it, and registers with the application. Worker code posts messages whose what code 1 to
 * 6 the handler routes to protected hooks that subclasses override. Two receiver registrations are
 * each guarded by a boolean so repeated register or unregister calls do nothing, and onDestroy
 * stops the Volly created in onCreate.
 */
package com.teldania.golf.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.receiver.MessageBackReciver;
import com.teldania.golf.thread.GetUserInfoThread;
import com.teldania.golf.thread.parent.Volly;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.Screen;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 本类的功能：处理页面基本事件
 * <p>
 * 要求：本类是页面的父类，处理页面基本事件
 */
public class FragHeadActivity extends FragmentActivity implements Const {

    public static final String TAG = "FragHeadActivity";
    protected CrashApplication app;
    protected TextView titleBack;
    protected TextView titleBar;
    protected TextView titleComplete;
    protected TextView titleIcon;
    protected NewMessageBroadcastReceiver receiver;
    protected MyHandler mHandler;
    protected DataManager dataManager;
    protected Volly volly;
    private IntentFilter mIntentFilter;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Tracks the local registration for the activity as a whole, not per receiver, so
     * unRegistGuangbo unregisters whatever receiver it is handed once this is true.
     */
    private boolean isRegist;
    private boolean isMsgRegist;

    /**
     * Index into resourceId for the guide overlay; addGuideImage resets it to 0 and each tap
     * advances it.
     */
    private int i = 0;
    /**
     * Guide images shown in array order; the length, five, decides the tap that removes the
     * overlay.
     */
    private int[] resourceId = {R.drawable.a, R.drawable.d, R.drawable.b, R.drawable.c, R.drawable.e};

    /**
     * Empty hook run by MyHandler for what code 1; codes 2 to 6 reach refreshData, getMessageData,
     * isShowView, isHiddenView and getUserInfo.
     */
    protected void updateData(Message msg) {
    }

    protected void refreshData(Message msg) {
    }

    protected void isShowView() {
    }

    protected void isHiddenView() {
    }

    protected void getMessageData(Message msg) {
    }

    /**
     * Default for what code 6: starts a user-info thread with this activity and dataManager,
     * without reading msg.
     */
    protected void getUserInfo(Message msg) {
        GetUserInfoThread getUserInfoThread = new GetUserInfoThread(FragHeadActivity.this, dataManager);
        getUserInfoThread.threadStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setNoTitle(this);
        Screen.initScreen(this); // 初始化屏幕分辨率
        // Runs after super.onCreate because the singletons it fetches take this activity as their
        // Context.
        initData();
    }

    private void initData() {
        // The handler is created only if absent, so an existing one keeps its queued messages.
        if (mHandler == null) {
            mHandler = new MyHandler(FragHeadActivity.this);
        }
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        dataManager = DataManager.getInstance(this);
        volly = new Volly(this, dataManager);
        app = (CrashApplication) getApplication();
        // Registers through addActivity, while HandlerActivity uses addOtherActivity.
        app.addActivity(this);
    }

    protected String getStrings(int id) {
        return getString(id);
    }

    /**
     * Subclasses call this after setting their content view; any id missing from that layout
     * leaves its field null.
     */
    protected void initBar() {
        titleIcon = (TextView) findViewById(R.id.title_icon);
        titleBar = (TextView) findViewById(R.id.title_bar);
        titleComplete = (TextView) findViewById(R.id.title_complete);
        titleBack = (TextView) findViewById(R.id.title_back);
    }

    /**
     * 本地广播
     */
    protected void registGuangbo(MessageBackReciver reciver) {
        if (!isRegist) {
            Log.i(TAG, "registGuangbo");
            // One filter listens for both actions, so a single receiver gets message and dialog
            // broadcasts.
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("org.feng.message_ACTION");
            mIntentFilter.addAction("org.feng.message_DIALOG");
            // LocalBroadcastManager delivers only broadcasts sent through it inside this process.
            mLocalBroadcastManager.registerReceiver(reciver, mIntentFilter);
            isRegist = true;
        }
    }

    protected void unRegistGuangbo(MessageBackReciver reciver) {
        if (isRegist) {
            Log.i(TAG, "unRegistGuangbo");
            mLocalBroadcastManager.unregisterReceiver(reciver); // 关闭广播
            isRegist = false;
        }
    }

    protected void addGuideImage(final DataManager dataManager) {
        i = 0;
        // The overlay is attached only when a view with id layout exists and its parent is a
        // FrameLayout; otherwise nothing happens.
        final View view = getActivity().getWindow().getDecorView().findViewById(R.id.layout);
        if (view != null) {
            final ViewParent viewParent = view.getParent();
            if (viewParent instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout) viewParent;
                final ImageView guideImage = new ImageView(getActivity());
                final RelativeLayout layout = new RelativeLayout(getActivity());
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(p);
                // Alpha 200 of 255 gives a dark, mostly opaque backdrop over the page.
                layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
                // The image is anchored bottom-centre, so padding decides where its visible
                // content sits.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                guideImage.setPadding(0, 0, 0, getLength(R.dimen.gui_bottom_height));
                guideImage.setLayoutParams(params);
                guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                guideImage.setImageResource(resourceId[i]);
                layout.addView(guideImage);
                layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // After the fifth tap i reaches 5, equal to resourceId.length, so the flag
                        // one_index=1 is saved and the overlay removed; taps one to four only
                        // reposition and swap the image.
                        i++;
                        if (i == resourceId.length) {
                            HashMap<String, String> param = new HashMap<String, String>();
                            param.put("one_index", "1");
                            dataManager.saveTempData(param);
                            guideImage.destroyDrawingCache();
                            frameLayout.removeView(layout);
                        } else {
                            if (i == 1) {
                                // Bottom padding is device height minus a top offset; with a 1920
                                // px device and a 400 px offset the padding is 1520 px, pushing
                                // the content up toward the top.
                                int bottomHeight = dataManager.getDeviceHeight(getActivity()) - getLength(R.dimen.gui_top_height);
                                guideImage.setPadding(0, 0, getLength(R.dimen.gui_right_height), bottomHeight);
                            } else if (i == 2) {
                                int bottomHeight = dataManager.getDeviceHeight(getActivity()) - getLength(R.dimen.gui_top_two_height);
                                guideImage.setPadding(0, 0, getLength(R.dimen.gui_right_two_height), bottomHeight);
                            } else if (i == 3) {
                                guideImage.setPadding(getLength(R.dimen.gui_left_height), 0, getLength(R.dimen.gui_right_three_height), 0);
                            } else if (i == 4) {
                                guideImage.setPadding(getLength(R.dimen.gui_left_four_height), 0, 0, 0);
                            }
                            // The padding for step i is set before the image for step i is shown.
                            guideImage.setImageResource(resourceId[i]);
                        }
                    }
                });
                // Added last, the overlay draws above the frame's existing children and takes
                // their taps.
                frameLayout.addView(layout);
            }
        }
    }

    /**
     * 新消息广播
     */
    protected void registMsgGuangbo() {
        if (!isMsgRegist) {
            Log.i(TAG, "registGuangbo");
            receiver = new NewMessageBroadcastReceiver();
            // The action comes from the chat SDK; priority 999 places this receiver early in the
            // ordered delivery.
            IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
            intentFilter.setPriority(999);
            registerReceiver(receiver, intentFilter);
            isMsgRegist = true;
        }
    }

    protected void unRegistMsgGuangbo() {
        if (isMsgRegist) {
            Log.i(TAG, "unRegistGuangbo");
            // Any exception from unregistering is dropped, and the flag is cleared either way.
            try {
                unregisterReceiver(receiver); // 关闭广播
                receiver = null;
            } catch (Exception ex) {

            }
            isMsgRegist = false;
        }
    }

    /**
     * Hook for new chat messages; the base version does nothing.
     */
    protected void onMsgReceive(Context context, Intent intent) {
        // 收到新消息时回调，子类重写
    }

    /**
     * 自定义Handler
     */
    private static class MyHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a finished activity alive; once it is
         * collected, messages are dropped.
         */
        private WeakReference<FragHeadActivity> mActivity;

        public MyHandler(FragHeadActivity activity) {
            mActivity = new WeakReference<FragHeadActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FragHeadActivity theActivity = mActivity.get();
            if (theActivity != null) {
                if (msg.what == 1) {
                    theActivity.updateData(msg);
                } else if (msg.what == 2) {
                    theActivity.refreshData(msg);
                } else if (msg.what == 3) {
                    theActivity.getMessageData(msg);
                } else if (msg.what == 4) {
                    theActivity.isShowView();
                } else if (msg.what == 5) {
                    theActivity.isHiddenView();
                } else if (msg.what == 6) {
                    theActivity.getUserInfo(msg);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // volly is assigned in onCreate, so it exists whenever onDestroy runs.
        volly.stop();
    }

    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // abortBroadcast comes after the hook, so this activity handles the message and
            // lower-priority receivers of the ordered broadcast do not get it.
            onMsgReceive(context, intent);
            abortBroadcast();
        }
    }

    /**
     * Resolves a dimension resource to whole pixels for the current screen density.
     */
    private int getLength(int id) {
        return getActivity().getResources().getDimensionPixelSize(id);
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Recycles each non-null, unrecycled bitmap in the list and then empties it; callers must not
     * draw those items afterwards.
     */
    public void clearCache(List<ImageItem> dataLists) {
        for (int i = 0; i < dataLists.size(); i++) {
            Bitmap bitmap = dataLists.get(i).bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        dataLists.clear();
    }

    public void clearCache() {
        // Recycles every bitmap still held in the ImageLoader memory cache before clearing it,
        // then asks for a garbage collection.
        MemoryCacheAware<String, Bitmap> memory = ImageLoader.getInstance().getMemoryCache();
        HashSet<String> lists = (HashSet<String>) memory.keys();
        Iterator<String> iterator = lists.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Bitmap bitmap = memory.get(key);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
    }
}
