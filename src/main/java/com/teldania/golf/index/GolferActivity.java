/*
 * Shows the user's golf friends as a pinyin-sorted list on a fragment, with an A–Z side bar, a
 * search box and pull-to-refresh. After the activity is created, the view is set up and friends
 * are read from the local database on a worker thread. Both that local read and the server fetch
 * go through getData, which puts two fixed rows and the public accounts first and then posts the
 * whole list to mHandler. updateData then swaps that list into the adapter, and a local load also
 * starts the server fetch for page 1. Server results are saved back to the database on a separate
 * thread.
 */
package com.teldania.golf.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.circlefriend.add.MemberAddActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dao.UserDao;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.golfer.GolferGroupActivity;
import com.teldania.golf.invitation.InvitationFriendActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Client;
import com.teldania.golf.service.GetContact;
import com.teldania.golf.sidebar.CharacterParser;
import com.teldania.golf.sidebar.FriendPinyinComparator;
import com.teldania.golf.sidebar.SideBar;
import com.teldania.golf.sidebar.SortAdapter;
import com.teldania.golf.thread.parent.ExecutionThread;
import com.teldania.golf.util.DateUtil;
import com.teldania.golf.util.PinyinUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GolferActivity extends HeadFragment implements Const, RefreshListView.IXListViewListener {

    public static final String TAG = "GolferActivity";
    private EditText mClearEditText;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private RefreshListView sortListView;
    private TextView memberDash;
    private ImageView golferImage;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * The full unfiltered list shown by the adapter; updateData replaces it with each list posted
     * by getData, and getGolf and removeGolf change it in place.
     */
    private ArrayList<User> contactLists;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private FriendPinyinComparator pinyinComparator;
    private GetContact getContact;
    private UserDao userDao;
    private int pagePosition;
    /**
     * True when the last server page came back full (3000 rows), meaning more friends may exist.
     */
    private boolean refresh;

    public static final GolferActivity newInstance() {
        return new GolferActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.golf_sidebar_main, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
        // The keyboard stays hidden on entry so the search box does not pop it up, and pan mode
        // keeps the list from being resized when it does open.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // initData must run before initView because the adapter is built on contactLists, and
        // loadLocalData needs getContact and userDao from initData.
        initBar();
        initData();
        initView();
        loadLocalData();
    }


    /**
     * 初始化数据
     */

    private void initData() {
        contactLists = new ArrayList<User>();
        getContact = new GetContact(getActivity(), dataManager, null);
        userDao = new UserDao(getActivity());
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new FriendPinyinComparator();
    }

    /**
     * 初始化UI
     */

    private void initView() {
        memberDash = (TextView) getActivity().findViewById(R.id.membetr_dash);
        golferImage = (ImageView) getActivity().findViewById(R.id.golfer_dash);
        sideBar = (SideBar) getActivity().findViewById(R.id.sidrbar);
        dialog = (TextView) getActivity().findViewById(R.id.dialog);
        mClearEditText = (EditText) getActivity().findViewById(R.id.filter_edit);
        sortListView = (RefreshListView) getActivity().findViewById(R.id.country_lvcountry);
        titleBack.setVisibility(View.GONE);
        titleComplete.setVisibility(View.VISIBLE);
        dataManager.setViewRightIcon(titleComplete, 0);
        titleComplete.setText(R.string.add);
        titleBar.setText(R.string.golfers);
        // 设置右侧触摸监听
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row has that letter, so the list stays where it is; the +1 skips the
                // list view's header row.
                if (position != -1) {
                    sortListView.setSelection(position + 1);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Click positions count the header row, so position 1 is adapter item 0.
                switchTab(position - 1);
            }
        });

        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar's right button, relabelled "add" above, opens the member-add
                // screen.
                dataManager.toPageActivity(getActivity(), MemberAddActivity.class.getName());
            }
        });
        sortListView.setPullLoadEnable(false);
        sortListView.setXListViewListener(this);
        adapter = new SortAdapter(getActivity(), contactLists, dataManager);
        sortListView.setAdapter(adapter);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is lowercased first because filterData compares it against lowercased
                // names and pinyin spellings.
                filterData(s.toString().toLowerCase());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 提交推送给服务器
     */

    private void toPush() {
        // Tells the background service that the pending friend invitation was handled, using the
        // conversation id kept in temp data.
        Client web = new Client();
        web.setConversationID(dataManager.readTempData("golf_connection"));
        web.setServerSignal("FRIEND_INVITATION");
        web.setStatus("HANDLED");
        try {
            // The message is sent only when the app holds a bound back service; otherwise it is
            // dropped, and a RemoteException is only logged.
            if (app != null && app.getiBackService() != null) {
                app.getiBackService().sendMessage(JSON.toJSONString(web));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the text fires the watcher with an empty string, so filterData shows the whole list
     * again.
     */
    public void clearData() {
        mClearEditText.setText("");
    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<User> filterDateList = new ArrayList<User>();

        if (TextUtils.isEmpty(filterStr)) {
            // With no filter the shown list is contactLists itself, so the sort below reorders the
            // master list in place.
            filterDateList = contactLists;
        } else {
            filterDateList.clear();
            for (User sortModel : contactLists) {
                String name = sortModel.getUsername();
                // A friend matches when the filter appears anywhere in the lowercased username, or
                // when the pinyin spelling starts with it; for example, "zh" matches a name whose
                // spelling begins "zh".
                if (name.toLowerCase().indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    private void switchTab(int position) {
        // The position is an adapter index, and the row's id chooses the action: 0 opens
        // invitations, -1 (the golf-group row built in getData) opens groups, and any other id
        // opens that friend's detail page.
        int id = adapter.getList().get(position).getId();
        Bundle bundle = new Bundle();
        HashMap<String, String> param = new HashMap<String, String>();
        Intent intent ;
        switch (id) {

            case 0:
                // If an invitation was waiting, the service is told it has been handled before the
                // flag is cleared.
                if (dataManager.readTempData("isInvit").equals("true")) {
                    toPush();
                }
                param.put("isInvit", "false");
                dataManager.saveTempData(param);
                memberDash.setVisibility(View.GONE);
                // The golfer badge is hidden only when no chat or invitation is still pending;
                // isInvit was just saved as "false", so here it depends on isChat.
                if (dataManager.readTempData("isChat").equals("false") && dataManager.readTempData("isInvit").equals("false"))
                    golferImage.setVisibility(View.GONE);
                // Reads the tapped row's child view, offset by the header row and the first
                // visible position of the list view.
                View row = sortListView.getChildAt(position + 1 - sortListView.getFirstVisiblePosition());
                if (row != null) {
                    ImageView image = (ImageView) row.findViewById(R.id.dash);
                    image.setVisibility(View.GONE);
                }
                intent = dataManager.getIntent(getActivity(), InvitationFriendActivity.class.getName(), null, null);
                // Started through the parent fragment with request code 1, so the result goes to
                // the parent and not to this fragment.
                getParentFragment().startActivityForResult(intent,1);
                break;
            case -1://高尔夫
                dataManager.toPageActivity(getActivity(), GolferGroupActivity.class.getName(), "1", bundle);
                break;
            default:
                // The friend detail page gets the whole user plus its remark name under
                // "username".
                bundle.putSerializable("user", (Serializable) adapter.getList().get(position));
                bundle.putSerializable("username", adapter.getList().get(position).getRemarkName());
                intent= dataManager.getIntent(getActivity(),GolferDetailActivity.class.getName(),"",bundle);
                getParentFragment().startActivityForResult(intent,1);
                break;
        }
    }


    public void refresh() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void getGolf(User user) {
        // Does nothing before the first list has loaded, or if the user is already present, so
        // repeated calls add no duplicates.
        if (contactLists == null || contactLists.size() == 0 || adapter == null)
            return;
        if (contactLists.contains(user))
            return;
        String indexs = "";
        try {
            // If this throws, indexs stays empty and the user is filed under "#".
            indexs = PinyinUtils.getAlphabeticIndex(user.getRemarkName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (indexs.length() > 0) {
            // Only the first letter is kept, uppercased; an index such as "zs" gives section "Z".
            user.setIndex(indexs.substring(0, 1).toUpperCase());
        } else {
            user.setIndex("#");
        }
        contactLists.add(user);
        // The list is re-sorted so the new friend lands in its letter section before the adapter
        // refreshes.
        Collections.sort(contactLists, pinyinComparator);
        adapter.updateListView(contactLists);
    }

    public void removeGolf(User user) {
        if (contactLists == null || contactLists.size() == 0 || adapter == null)
            return;
        if (contactLists.contains(user)) {
            contactLists.remove(user);
            Collections.sort(contactLists, pinyinComparator);
            adapter.updateListView(contactLists);
        }
    }

    private void loadData(int page, boolean isProgress) {
        getFriendLists(getActivity(), page, isProgress);
    }

    private void loadLocalData() {
        // The database read runs on a worker thread; its result reaches the UI through getData's
        // message to mHandler.
        ExecutionThread thread = new ExecutionThread(getActivity(), dataManager, mHandler);
        thread.setExecution(new ExecutionListener() {
            @Override
            public void execution(String value) {
                ArrayList<User> contactlists = new ArrayList<User>();
                ArrayList<User> lists = getContact.getFriendPublicData(userDao);
                // Type 1 marks this as a local load, which makes updateData start the server fetch
                // afterwards.
                getData(contactlists, lists, 1);
            }
        });
        thread.start();
    }

    @Override
    protected void updateData(Message msg) {
        super.updateData(msg);
        if (adapter != null) {
            // The list from the message becomes the new master list, so filtering, getGolf and
            // getUsers all act on the latest data.
            contactLists = (ArrayList<User>) msg.obj;
            adapter.updateListView(contactLists);
            // Only a local load (type 1) goes on to fetch from the server, so a server result
            // (type 2) does not trigger another request.
            if (msg.arg1 == 1) {
                // getData always adds two fixed rows, so more than 5 rows means at least four real
                // entries. In that case the refresh runs silently; with 5 or fewer, for example
                // only the two fixed rows and one friend, a progress indicator is shown.
                if (contactLists.size() > 5) {
                    loadData(1, false);
                } else {
                    loadData(1, true);
                }
            }
        }
    }

    @Override
    protected void refreshData(Intent data) {
        super.refreshData(data);
        if (mClearEditText != null) {
            mClearEditText.setText("");
            // Clears any filter and reloads page 1 from the server without a progress indicator.
            loadData(1,false);
        }
    }

    private void getFriendLists(final Context context, int page, boolean isProgress) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        // 3000 rows are requested in one page, so a reply shorter than that is treated as the last
        // page.
        params.put("count", 3000);
        pagePosition = page;
        volly.setProgress(isProgress);
        volly.httpGet("/friends/list", false, params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                // The response can arrive after the view is gone; the finally block is skipped by
                // this return, but there is no view left to update.
                if (sortListView == null)
                    return;
                try {
                    ArrayList<User> contactlists = new ArrayList<User>();
                    String result = response.getString("result");
                    // The friend array is the JSON string under "result", parsed straight into
                    // User objects.
                    final ArrayList<User> lists = (ArrayList<User>) JSON.parseArray(result, User.class);
                    if (lists.size() < 3000) {
                        refresh = false;
                        sortListView.setPullLoadEnable(false);
                    } else {
                        refresh = true;
                        sortListView.setPullLoadEnable(false);
                    }
                    // getData posts the display list as type 2 and returns the public-account
                    // copies, which are added back so the local save below includes them.
                    lists.addAll(getData(contactlists, lists, 2));
                    new Thread() {
                        @Override
                        public void run() {
                            // The database write runs on its own thread to keep it off the main
                            // thread.
                            getContact.insertFriendData(lists, userDao);
                        }
                    }.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether parsing succeeds or fails, so the refresh header always stops
                    // spinning; both error callbacks below do the same.
                    onLoad();
                }
            }

            @Override
            public void onError(ErrorCode error) {
                super.onError(error);
                onLoad();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                onLoad();
            }
        });
    }

    /**
     * Builds the display list in this order: the new-friend row, the golf-group row, public
     * accounts in server order, then all other friends sorted by pinyin. The result is posted to
     * mHandler with the given type (1 local, 2 server), which updateData reads as msg.arg1.
     */
    private ArrayList<User> getData(ArrayList<User> contactlists, ArrayList<User> lists, int type) {
        ArrayList<User> removeLists = new ArrayList<User>();
        User newFriend = new User();
        // The new-friend row keeps User's default id, which switchTab's case 0 treats as the
        // invitation entry.
        newFriend.setContactId(-1);
        newFriend.setUsername(getString(R.string.new_friend));
        newFriend.setIndex("-1");
        newFriend.setSortLetters("-2");

        User golfGroup = new User();
        // Id -1 is what switchTab uses to open the golf-group page.
        golfGroup.setId(-1);
        golfGroup.setContactId(-1);
        golfGroup.setUsername(getString(R.string.golf_group));
        golfGroup.setIndex("-2");
        golfGroup.setSortLetters("-2");

        contactlists.add(newFriend);
        contactlists.add(golfGroup);

        // 添加公众号数据

        int size = lists.size();
        for (int i = 0; i < size; i++) {
            String publicAccount = lists.get(i).getPublicAccount();
            if (publicAccount != null && publicAccount.equals("true")) {
                User user = lists.get(i);
                User copy = new User();
                copy.setId(user.getId());
                copy.setContactId(-1);
                copy.setUsername(user.getUsername());
                // The 280×280 picture is used when it has a URL; otherwise the account's plain
                // image URL is kept.
                if (user.getMainPicture().getUrl_280_280() != null && !user.getMainPicture().getUrl_280_280().equals("")) {
                    copy.setMainPicture(user.getMainPicture());
                    copy.setImageUrl(user.getMainPicture().getUrl_280_280());
                } else {
                    copy.setImageUrl(user.getImageUrl());
                }
                copy.setPublicAccount("true");
                copy.setIndex("-3");
                copy.setSortLetters("-2");
                contactlists.add(copy);
                // removeLists holds the copies, not the originals, so removeAll below depends on
                // User equality to match each copy to its original.
                removeLists.add(copy);
            }
        }

        // 把公众号的数据移除
        lists.removeAll(removeLists);
        //排序开始
        Collections.sort(lists, pinyinComparator);
        //排序结束
        contactlists.addAll(lists);
        dataManager.sendMesage(mHandler, 1, contactlists, type);
        // Returns the copies so a server load can merge them back into the list it saves.
        return removeLists;
    }

    private void onLoad() {
        if (sortListView != null) {
            // Stops both the pull-down and load-more animations and stamps the header with the
            // time as "HH:mm", for example "14:05".
            sortListView.stopRefresh();
            sortListView.stopLoadMore();
            sortListView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
        }
    }

    public ArrayList<User> getUsers() {
        // Returns the live master list, not a copy, so callers see and share later changes.
        return contactLists;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads page 1 without a progress indicator.
        loadData(1, false);
    }

    @Override
    public void onLoadMore() {
        if (!refresh) {
        }
    }
}
