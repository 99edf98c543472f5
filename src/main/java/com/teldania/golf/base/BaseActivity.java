/*
 * Serves as the base activity that screens extend. onCreate hides the title, measures the screen
 * and builds the shared helpers (weak-reference handler, DataManager, Volly, application
 * registration, local broadcast manager, avatar loader), and onDestroy releases them. Activity
 * result codes and handler message codes are routed to empty hook methods that subclasses
 * override. Navigation helpers start activities and finish with result codes that a parent's
 * onActivityResult turns back into hooks. Guide overlays are laid over the page root, and two
 * receiver registrations are guarded by flags so that repeated calls do nothing.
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
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.base.CrashApplication;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.lazylist.CircleImageLoader;
import com.teldania.golf.listener.GuideListener;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.model.User;
import com.teldania.golf.receiver.MessageBackReciver;
import com.teldania.golf.thread.parent.Volly;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.EditUtil;
import com.teldania.golf.util.Screen;
import com.teldania.golf.util.toActivityUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity implements Const {
    /**
     * Holds the runtime class name, so log lines name the concrete subclass.
     */
    public final String TAG = getClass().getName();
    protected DataManager dataManager;
    protected CircleImageLoader bgLoader;
    protected TextView titleBack, titleComplete, titleIcon, titleBar;
    protected TextView barDash;
    /**
     * Flags that make register and unregister idempotent; an unregister without a matching
     * register is skipped.
     */
    private boolean isRegist, isMsgRegist;
    private IntentFilter mIntentFilter;
    /**
     * Index into guideResourceId for the single-array guide; addGuideImage resets it to 0.
     */
    private int i = 0;// 当前显示的引导图序号
    protected LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Guide images are stepped through in order, one per tap on the overlay.
     */
    private int[] guideResourceId = new int[]
            {
                    R.drawable.screen_shot_bg
            };
    protected CrashApplication app;
    protected Volly volly;
    protected MyHandler mHandler;

    /**
     * This and the following no-op methods are hooks that MyHandler calls by message what code; a
     * subclass overrides only the ones it uses.
     */
    protected void updateData(Message msg) {

    }

    protected void setTime(Message msg) {

    }

    protected void refreshData(Message msg) {

    }

    protected void failed(Message msg) {

    }

    protected void message(Message msg) {

    }

    protected void isShowView() {

    }

    protected void isHiddenView() {

    }

    protected void getMessageData(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setNoTitle(this);
        Screen.initScreen(this);
        // Runs after super.onCreate, so getApplication and resources are available to the helpers.
        initData();
    }

    private void initData() {
        // An existing handler is kept, so messages already posted to it still arrive.
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        dataManager = DataManager.getInstance(this);
        volly = new Volly(this, dataManager);
        app = (CrashApplication) getApplication();
        // Paired with removeActivity in onDestroy.
        app.addActivity(this);

        mLocalBroadcastManager = LocalBroadcastManager
                .getInstance(getActivity());

        bgLoader = CircleImageLoader.createImageLoader(getActivity(),
                dataManager, R.drawable.headbg, false);
    }

    protected String getStrings(int res) {
        return getString(res);
    }

    protected void initBar() {
        titleIcon = (TextView) findViewById(R.id.title_icon);
        titleBar = (TextView) findViewById(R.id.title_bar);
        titleComplete = (TextView) findViewById(R.id.title_complete);
        titleBack = (TextView) findViewById(R.id.title_back);
        barDash = (TextView) findViewById(R.id.bar_dash);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 20) {
            resultData();
        } else if (resultCode == 21) {// 数据的刷新
            refreshData(data);
        } else if (resultCode == 22) {// 跳转到下一个页面，返回的值，处理页面的跳转
            updateResultData(data);
        } else if (resultCode == 23) {
            getData(data);
        }else if (resultCode == 24) {
            finishData(data);
        }else if (resultCode == 25) {
            setData(data);
        }else if (resultCode == 26) {
            refreshFriendData(data);
        }else if (resultCode == 27) {
            refreshBall(data);
        }else if (resultCode == 99) {// 照片保存
            savePhoto(resultCode);
        }else if (resultCode == 80) {// 举报
            reportData(data);
        }
    }

    protected void refreshBall(Intent data) {

    }

    protected void resultData() {

    }

    protected void refreshData(Intent data) {

    }

    protected void updateResultData(Intent data) {

    }

    protected void finishData(Intent data) {

    }

    protected void refreshFriendData(Intent data) {

    }

    protected void getData(Intent data) {

    }

    protected void setData(Intent data) {

    }

    protected void savePhoto(int resultCode) {

    }

    protected void reportData(Intent data) {

    }

    /**
     * Builds a chat user from a message. The sender goes to id when EditUtil.checkNumber accepts
     * it and to the group id otherwise. Whichever branch runs, the group id finally stored is
     * gropuId.
     */
    public User getUserInfo(List<User> chatList, EMMessage msg,String gropuId) {
        User user = new User();
        if (EditUtil.checkNumber(msg.getFrom(), getActivity())) {
            user.setId(msg.getFrom());
        } else {
            user.setHuanxinGroupId(msg.getFrom());
        }
        if (chatList != null) {
            chatList.contains(user);
        }
        user.setMsg(msg);
        user.setHuanxinGroupId(gropuId);
        return user;
    }

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Recycles each non-null bitmap not yet recycled and then empties the list, so none of these
     * bitmaps may still be drawn afterwards.
     */
    public void clearCache(List<ImageItem> imageLists) {
        for (int i = 0; i < imageLists.size(); i++) {
            Bitmap bm = imageLists.get(i).bitmap;
            if(bm!=null && !bm.isRecycled()){
                bm.recycle();
            }
        }
        imageLists.clear();
        // Only a hint to the runtime; collection is not forced.
        System.gc();
    }

    /**
     * Builds a query string that repeats the span key. For {"a","b"} and end "#x" the result is
     * "?span=a&span=b#x"; an empty array returns just end.
     */
    protected String getUrl(String[] param, String end) {
        StringBuffer sb = new StringBuffer();
        boolean isFirst = true;
        for (int i = 0; i < param.length; i++) {
            if (!isFirst) {
                sb.append("&");
            } else {
                isFirst = false;
                sb.append("?");
            }
            sb.append("span=");
            sb.append(param[i]);
        }
        sb.append(end);
        return sb.toString();
    }

    /**
     * Returns 0 when the key is missing or JSON null; a value that cannot be read as an int still
     * throws JSONException.
     */
    protected int getJsonInt(JSONObject json, String param) throws JSONException {
        int i = 0;
        if (!json.isNull(param)) {
            i = json.getInt(param);
        }
        return i;
    }

    /**
     * 根据条目数计算图片宽度
     */
    protected int getWidth(int num, int sum) {
        // Splits the remaining screen width evenly across num items after subtracting sum and one
        // height_10 gap per item. For example, with width 1080, sum 40, a gap of 20 px and num 3:
        // 1080 - 40 - 60 = 980, and 980 / 3 = 326 (integer division). num 0 throws
        // ArithmeticException.
        int width = dataManager.getDeviceWidth(getActivity()) - sum
                - getWidth(getActivity(), R.dimen.height_10) * num;
        width = width / num;
        return width;
    }

    /**
     * 将dp值转换为px值
     *
     * @param id 尺寸资源id
     */
    private int getWidth(Context context, int id) {
        // getDimensionPixelSize converts the dimension resource to whole pixels for the current
        // display.
        return context.getResources().getDimensionPixelSize(id);
    }

    /**
     * Covers the page with a translucent full-screen layer holding the current guide image. Each
     * tap advances i; once i reaches the array length, the one_score_page flag is saved and the
     * layer is removed. With the one image here, the first tap does both.
     */
    protected void addGuideImage(final DataManager dataManager) {
        i = 0;
        View view = getActivity().getWindow().getDecorView().findViewById(R.id.layout);// 找到当前页面的根布局

        // Without a root view of id layout, no overlay is added and no flag is saved.
        if (view == null) {
            return;
        }
        ViewParent viewParent = view.getParent();// 把根布局的父控件找出来,这是一个FrameLayout（框架布局）

        // The overlay is attached only when the root's parent is a FrameLayout, so it can stack on
        // top of the page; any other parent gets nothing.
        if (viewParent instanceof FrameLayout) {

            final FrameLayout frameLayout = (FrameLayout) viewParent;
            final ImageView guideImage = new ImageView(getActivity());
            final RelativeLayout layout = new RelativeLayout(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);// 添加到框架布局中
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);// 相对布局中加载图片
            layout.setLayoutParams(params);
            // Alpha 200 out of 255 over black dims the page behind the guide.
            layout.setBackgroundColor(Color.argb(200, 0, 0, 0));// 设置半透明
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            guideImage.setLayoutParams(imageParams);
            guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            guideImage.setImageResource(guideResourceId[i]);
            layout.addView(guideImage);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    i++;
                    if (i == guideResourceId.length) {
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("one_score_page", "1");
                        dataManager.saveTempData(param);
                        guideImage.destroyDrawingCache();// 清空缓存
                        frameLayout.removeView(layout);

                    }
                }
            });
            frameLayout.addView(layout);
        }
    }

    /**
     * 添加引导图
     *
     * @param dataManager
     * @param guideResourceId 图片id
     * @param listener        回调接口
     * @param howImage        根据第几个显示位置，来显示
     */
    protected void addGuideImage(final DataManager dataManager, final int guideResourceId, final GuideListener listener, final int howImage) {
        View view = getActivity().getWindow().getDecorView().findViewById(R.id.layout);// 找到当前页面的根布局
        if (view == null) {
            return;
        }
        ViewParent viewParent = view.getParent();// 把根布局的父控件找出来,这是一个FrameLayout（框架布局）

        if (viewParent instanceof FrameLayout) {

            final FrameLayout frameLayout = (FrameLayout) viewParent;
            final ImageView guideImage = new ImageView(getActivity());
            final RelativeLayout layout = new RelativeLayout(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);// 添加到框架布局中
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);// 相对布局中加载图片
            layout.setLayoutParams(params);
            layout.setBackgroundColor(Color.argb(200, 0, 0, 0));// 设置半透明
            if (howImage == 0) {
                guideImage.setPadding(getLength(R.dimen.gui_team_left_height), getLength(R.dimen.gui_bottom_height), 0, 0);
            } else if (howImage == 1) {
                guideImage.setPadding(getLength(R.dimen.gui_team_create_left_height), getLength(R.dimen.gui_team_create_height), 0, 0);
            } else if (howImage == 2) {
                guideImage.setPadding(getLength(R.dimen.gui_team_cancel_left_height), getLength(R.dimen.gui_team_cancel_height), 0, 0);
            } else if (howImage == 3) {
                guideImage.setPadding(getLength(R.dimen.gui_team_ball_left_height), getLength(R.dimen.gui_team_ball_height), 0, 0);
            } else if (howImage == 4) {
                guideImage.setPadding(getLength(R.dimen.gui_team_ball_left2_height), getLength(R.dimen.gui_team_ball_height), 0, 0);
            }

            guideImage.setLayoutParams(imageParams);
            guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // imageParams carries no rules here, so the padding alone decides where the image
            // sits.
            guideImage.setImageResource(guideResourceId);
            layout.addView(guideImage);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.execution(howImage);

                    guideImage.destroyDrawingCache();// 清空缓存
                    frameLayout.removeView(layout);

                }
            });
            frameLayout.addView(layout);
        }
    }

    /**
     * The resource string must hold exactly one format specifier that accepts a String, or
     * String.format throws.
     */
    protected String getString(int res, String arg) {
        String s = getResources().getString(res);
        return String.format(s, arg);
    }

    /**
     * 消息接收广播
     *
     * @param reciver
     */
    protected void registGuangbo(MessageBackReciver reciver) {
        // Registers the receiver with the in-process LocalBroadcastManager for two actions. A
        // single flag covers any receiver, so a second call with a different receiver is ignored
        // until unRegistGuangbo runs.
        if (!isRegist) {
            Log.i(TAG, "registGuangbo");
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("org.feng.message_ACTION");
            mIntentFilter.addAction("org.feng.message_DIALOG");
            mLocalBroadcastManager.registerReceiver(reciver, mIntentFilter);
            isRegist = true;
        }
    }

    protected void unRegistGuangbo(MessageBackReciver reciver) {
        if (isRegist) {
            Log.i(TAG, "unRegistGuangbo");
            // Unregisters whatever receiver is passed; it should be the one registered earlier.
            mLocalBroadcastManager.unregisterReceiver(reciver);
            isRegist = false;
        }
    }

    /**
     * Registers for the chat SDK's new-message broadcast through the system, with the given
     * priority. A higher priority receives the ordered broadcast earlier.
     */
    protected void registMsgGuangbo(int priority) {
        if (!isMsgRegist) {
            Log.i(TAG, "registGuangbo");
            receiver = new NewMessageBroadcastReceiver();
            // 创建intentFilter对象
            IntentFilter intentFilter = new IntentFilter(EMChatManager
                    .getInstance().getNewMessageBroadcastAction());
            intentFilter.setPriority(priority);
            // 将intentFilter对象注册到系统中
            registerReceiver(receiver, intentFilter);
            isMsgRegist = true;
        }
    }

    protected void unRegistMsgGuangbo() {
        if (isMsgRegist) {
            Log.i(TAG, "unRegistGuangbo");
            // Failures from unregisterReceiver are swallowed, and the flag is still cleared so a
            // later register can proceed.
            try {
                unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
            }

            isMsgRegist = false;
        }
    }

    protected NewMessageBroadcastReceiver receiver;

    /**
     * Hands the intent to onMsgReceive and then aborts the ordered broadcast, so receivers with
     * lower priority never see the message.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onMsgReceive(context, intent);
            abortBroadcast();
        }

    }

    protected void onMsgReceive(Context context, Intent intent) {

    }

    private int getLength(int length) {
        return getActivity().getResources().getDimensionPixelSize(length);
    }

    protected void showToast(int resId) {
        dataManager.showToast(getActivity(), null, resId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the case where the manager is null when the activity resumes.
        if (dataManager == null)
            dataManager = DataManager.getInstance(this);
        StatService.onResume(getActivity());
        EMChatManager.getInstance().activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(getActivity());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the application, clears the avatar cache and stops pending
        // Volly work.
        app.removeActivity(this);
        bgLoader.clearCache();
        volly.stop();
        System.gc();
    }

    public void gotoActivity(Class<? extends Activity> clazz, boolean isGo) {
        this.goActivity(clazz, null, null, isGo);
    }

    public void gotoActivity(Class<? extends Activity> clazz, Bundle bundle, boolean isGo) {
        this.goActivity(clazz, null, bundle, isGo);
    }

    public void gotoActivity(Class<? extends Activity> clazz, String action, boolean isGo) {
        this.goActivity(clazz, action, null, isGo);
    }

    public void gotoActivity(Class<? extends Activity> clazz, String action, Bundle bundle, boolean isGo) {
        this.goActivity(clazz, action, bundle, isGo);
    }

    public void cometoActivity() {
        this.comeActivity(null, null, -1);
    }

    public void cometoActivity(String action) {
        this.comeActivity(action, null, -1);
    }

    public void cometoActivity(int result) {
        this.comeActivity(null, null, result);
    }

    public void cometoActivity(Bundle bundle) {
        this.comeActivity(null, bundle, -1);
    }

    public void cometoActivity(Bundle bundle, int result) {
        this.comeActivity(null, bundle, result);
    }

    public void cometoActivity(String action, int result) {
        this.comeActivity(action, null, result);
    }

    public void cometoActivity(String action, Bundle bundle, int result) {
        this.comeActivity(action, bundle, result);
    }

    public void cometoActivity(String action, Bundle bundle) {
        this.comeActivity(action, bundle, -1);
    }

    /**
     * Hides the keyboard and builds the intent through toActivityUtil. When isGo is true it uses
     * request code 1, so this activity's onActivityResult later sees the child's result code.
     */
    private void goActivity(Class<? extends Activity> clazz, String action, Bundle bundle, boolean isGo) {
        AppUtil.hideInputKeyboard(getActivity());
        Intent intent;
        if (isGo) {
            intent = toActivityUtil.getIntent(getActivity(), clazz.getName(),
                    action, bundle);

            startActivityForResult(intent, 1);
        } else {
            intent = toActivityUtil.getIntent(getActivity(), clazz.getName(),
                    action, bundle);
            startActivity(intent);
        }

    }

    /**
     * Sets a result and finishes. A result of -1 stands for "none given" and becomes 21, which the
     * parent's onActivityResult routes to refreshData(Intent). As a consequence, -1 itself
     * (RESULT_OK) can never be returned through these helpers.
     */
    private void comeActivity(String action, Bundle bundle, int result) {
        AppUtil.hideInputKeyboard(getActivity());
        Intent intent = toActivityUtil.getIntent(action, bundle);
        if (result == -1) {
            getActivity().setResult(21, intent);
        } else {
            getActivity().setResult(result, intent);
        }
        getActivity().finish();
    }

    /**
     * 解决内存泄露
     */
    public static class MyHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a finished activity alive; once it is
         * collected, messages are dropped.
         */
        private WeakReference<BaseActivity> mActivity;

        public MyHandler(BaseActivity act) {

            mActivity = new WeakReference<BaseActivity>(act);
        }

        @Override
        public void handleMessage(final Message msg) {
            BaseActivity theActivity = mActivity.get();
            if (theActivity != null) {
                // Maps what codes 1 to 5 and 7 to 9 to the hooks above; 6 and any other code are
                // ignored.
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
                } else if (msg.what == 7) {
                    theActivity.setTime(msg);
                } else if (msg.what == 8) {
                    theActivity.failed(msg);
                } else if (msg.what == 9) {
                    theActivity.message(msg);
                }
            }
        }
    }
}
