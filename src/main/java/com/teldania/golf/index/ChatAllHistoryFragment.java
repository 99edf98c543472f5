/*
 * Shows the chat history screen: one row per non-empty chat SDK conversation, with unread badges,
 * a text filter, pull-to-refresh, deletion, and entry into single or group chats. Rows are built
 * by loadConversationsWithRecentChat, which turns each conversation into a User using two sources:
 * the contact list handed in through setLists/refresh, and group details. Group details come
 * either from the local ChatGroupDao (loadData) or from a batch server request (getGroups), which
 * also stores them in that DAO. Both paths build the list off the main thread and post it to
 * mHandler; getMessageData or refreshData then replace msgLists and push it into the adapter. SDK
 * connection and group listeners are registered in initView and removed in onDestroyView.
 */
package com.teldania.golf.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;
import com.umeng.socialize.utils.Log;
import com.teldania.golf.R;
import com.teldania.golf.adapter.chat.ChatHistoryAdapter;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.chat.ChatActivity;
import com.teldania.golf.chat.NewGroupActivity;
import com.teldania.golf.dao.ChatGroupDao;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ChatListener;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ChatGroup;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.User;
import com.teldania.golf.service.GetContact;
import com.teldania.golf.sidebar.CharacterParser;
import com.teldania.golf.thread.parent.ExecutionThread;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the pull-to-refresh listener of its list view and the ChatListener that receives
 * the adapter's row delete and open callbacks.
 */
public class ChatAllHistoryFragment extends HeadFragment implements
        RefreshListView.IXListViewListener, ChatListener {

    /**
     * Displays either msgLists or a filtered copy of it, so row positions from the adapter's
     * callbacks index adapter.getLists(), not msgLists.
     */
    private ChatHistoryAdapter adapter;
    private RefreshListView mRefreshListView;
    private CharacterParser characterParser;
    /**
     * Latest full, sorted conversation list; each handler callback replaces it with the list
     * posted by a worker thread.
     */
    private List<User> msgLists;
    /**
     * Known contacts supplied from outside; while it is null, loadConversationsWithRecentChat
     * returns an empty list and no rows appear.
     */
    private ArrayList<User> lists;
    /**
     * Group details from the last DAO read or server response, matched against group conversations
     * by their chat SDK id.
     */
    private ArrayList<ChatGroup> grouplist;
    private ChatGroupDao chatGroupDao;
    private ImageView golferImage;
    private TextView chatDash;
    private RelativeLayout errorItem;
    private EditText mClearEditText;
    private GetContact getContact;
    private MyConnectionListener connectionListener;
    private MyGroupChangeListener groupChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_conversation_history,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run before initView, since the adapter is built around msgLists; both must
        // run before getGroups, whose worker thread uses getContact and chatGroupDao.
        initBar();
        initData();
        initView();
        getGroups(false, false);
    }

    /**
     * Creates the helpers and empty lists; the adapter keeps using msgLists until the first
     * handler callback replaces it.
     */
    private void initData() {
        getContact = new GetContact(getActivity(), dataManager, null);
        chatGroupDao = new ChatGroupDao(getActivity());
        characterParser = CharacterParser.getInstance();
        msgLists = new ArrayList<User>();
        grouplist = new ArrayList<ChatGroup>();
    }

    private void initView() {
        // Views are looked up through the activity rather than this fragment's root view, so the
        // ids must exist somewhere in the activity's current view tree.
        errorItem = (RelativeLayout) getActivity().findViewById(
                R.id.rl_error_item);
        golferImage = (ImageView) getActivity().findViewById(R.id.golfer_dash);
        chatDash = (TextView) getActivity().findViewById(R.id.chat_dash);
        mRefreshListView = (RefreshListView) getActivity().findViewById(
                R.id.list);
        mClearEditText = (EditText) getActivity()
                .findViewById(R.id.filter_edit);
        titleComplete.setVisibility(View.VISIBLE);
        dataManager.setViewRightIcon(titleComplete, R.drawable.add);
        titleComplete.setText("");
        // Only pull-to-refresh is enabled, so onLoadMore is never needed; a pull calls onRefresh,
        // which runs the server sync with removal of unknown conversations.
        mRefreshListView.setPullLoadEnable(false);
        mRefreshListView.setXListViewListener(this);
        adapter = new ChatHistoryAdapter(getActivity(), msgLists, dataManager);
        adapter.setListener(this);
        mRefreshListView.setAdapter(adapter);
        // This is cleared before the TextWatcher is attached, so it does not trigger an early
        // filterData call.
        mClearEditText.setText("");
        // 注册你感兴趣的事件
        connectionListener = new MyConnectionListener();
        groupChangeListener = new MyGroupChangeListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
        EMGroupManager.getInstance().addGroupChangeListener(
                groupChangeListener);
        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Lowercasing here matches filterData, which lowercases only the row names and
                // compares them with the string it receives.
                filterData(s.toString().toLowerCase());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes through the parent fragment, so the result is delivered there
                // with request code 0.
                getParentFragment().startActivityForResult(new Intent(getActivity(),
                        NewGroupActivity.class), 0);
            }
        });
    }

    /**
     * Clearing the text fires the TextWatcher, which reapplies an empty filter and restores the
     * full msgLists in the adapter.
     */
    public void clearData() {
        if (mClearEditText != null) {
            mClearEditText.setText("");
        }
    }

    /**
     * Opens the conversation behind a row. Rows marked as quit groups show a message dialog and
     * open nothing.
     */
    private void toGroup(User user) {
        EMConversation conversation = user.getConversation();
        if (user.isQuitGroup()) {
            ShowDialog.createMessageDialog(getActivity(),
                    new ShowDialogListener() {
                        @Override
                        public void setPositiveAction(String name) {
                            super.setPositiveAction(name);
                        }
                    }, R.string.is_quit_delete);
        } else {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            Bundle bundle = new Bundle();
            // Group rows pass the SDK group id and display name. Single rows pass the
            // conversation's user name, which loadConversationsWithRecentChat also parses as the
            // numeric user id.
            if (user.isGroup()) {
                intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                intent.putExtra("groupId", user.getHuanxinGroupId());
                intent.putExtra("groupName", user.getRemarkName());
            } else {
                intent.putExtra("userId", conversation.getUserName());
                intent.putExtra("title", user.getRemarkName());
                intent.putExtra("value", user.getImageUrl());
            }
            intent.putExtras(bundle);
            // Started through the parent fragment with request code 1, so the parent receives the
            // result.
            getParentFragment().startActivityForResult(intent, 1);
        }
    }

    /**
     * Ends the pull-to-refresh animation and stamps the current time as HH:mm. It is called on
     * every outcome of a refresh, success or error, so the header never stays spinning.
     */
    private void onLoad() {
        if (mRefreshListView != null) {
            mRefreshListView.stopRefresh();
            mRefreshListView.stopLoadMore();
            mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm",
                    new Date()));
        }
    }

    /**
     * Keeps a row if its lowercased remark name contains the filter, or if the name's spelled form
     * from CharacterParser starts with it. For example, filter "zh" keeps any name whose spelled
     * form begins with "zh". An empty filter passes msgLists itself to the adapter instead of a
     * copy.
     */
    private void filterData(String filterStr) {
        List<User> filterDateList = new ArrayList<User>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = msgLists;
        } else {
            filterDateList.clear();
            for (User sortModel : msgLists) {
                String name = sortModel.getRemarkName();
                // getRemarkName must be non-null here; loadConversationsWithRecentChat always sets
                // one, falling back to the conversation's user name.
                if (name.toLowerCase().indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        adapter.updateAdapter(filterDateList);
    }

    public void setLists(ArrayList<User> lists) {
        this.lists = lists;
    }

    /**
     * Updates the contact list and the given badge text, then rebuilds rows from local data after
     * a 500 ms delay. The rebuild is skipped until initView has created the list view.
     */
    public void refresh(ArrayList<User> lists, TextView textView) {
        this.lists = lists;
        if (textView != null) {
            textView.setText(getUnreadMsgCountTotal() + "");
        }
        if (mRefreshListView != null) {
            loadData(500, false);
        }
    }

    /**
     * Runs on an ExecutionThread: reads stored group details through getContact, builds the sorted
     * conversation list, waits time milliseconds, then posts the list to mHandler with code 3. It
     * never deletes conversations, because it always passes false for refresh.
     */
    private void loadData(final int time, final boolean isRefresh) {
        if (mRefreshListView != null) {
            ExecutionThread thread = new ExecutionThread(getActivity(),
                    dataManager, mHandler);
            thread.setExecution(new ExecutionListener() {
                @Override
                public void execution(String value) {
                    grouplist = getContact.getGroupData(chatGroupDao);
                    List<User> lists = loadConversationsWithRecentChat(
                            grouplist, false, null);
                    try {
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The result goes through the handler so the adapter is updated from the
                    // handler's thread rather than from this worker.
                    dataManager.sendMesage(mHandler, 3, lists);
                }
            });
            thread.start();
        }
    }

    @Override
    protected void getMessageData(Message msg) {
        super.getMessageData(msg);
        if (adapter != null) {
            msgLists = (ArrayList<User>) msg.obj;
            adapter.updateAdapter(msgLists);
            onLoad();
        }
    }

    /**
     * Builds one User per conversation that has at least one message, then sorts them newest
     * first. conver, when given, is used instead of fetching all conversations from the SDK again.
     * With isRefresh set, single chats whose user is not in lists and group chats missing from
     * groupLists are deleted from the SDK and get no row. Without it, they still appear: unknown
     * single chats as plain users, unknown groups flagged as quit.
     */
    private List<User> loadConversationsWithRecentChat(
            ArrayList<ChatGroup> groupLists, boolean isRefresh,
            Hashtable<String, EMConversation> conver) {
        Hashtable<String, EMConversation> conversations = null;
        if (conver == null) {
            conversations = EMChatManager.getInstance().getAllConversations();
        } else {
            conversations = conver;
        }
        List<User> conversationList = new ArrayList<User>();
        ArrayList<EMConversation> removeLists = new ArrayList<EMConversation>();
        if (lists != null) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    User user = null;
                    if (!conversation.getIsGroup()) {
                        user = new User();
                        // A single conversation's user name must be numeric, or parseInt throws.
                        // The id alone is what lists.contains compares through User's equals.
                        user.setId(Integer.parseInt(conversation.getUserName()));
                        user.setGroup(false);
                        // Both branches fill the same count, unread count and last-message fields.
                        // The contact list only decides whether a refresh removes the
                        // conversation.
                        if (!lists.contains(user)) {
                            if (isRefresh) {
                                removeLists.add(conversation);
                                continue;
                            } else {
                                if (user.getRemarkName() == null) {
                                    user.setRemarkName(conversation
                                            .getUserName());
                                }
                                user.setIsMsgCount(conversation.getMsgCount());
                                user.setUnreadMsgCount(conversation
                                        .getUnreadMsgCount());
                                user.setMsg(conversation.getLastMessage());
                            }
                        } else {
                            if (user.getRemarkName() == null) {
                                user.setRemarkName(conversation.getUserName());
                            }
                            user.setIsMsgCount(conversation.getMsgCount());
                            user.setUnreadMsgCount(conversation
                                    .getUnreadMsgCount());
                            user.setMsg(conversation.getLastMessage());
                        }
                    } else {
                        boolean isGroupInfo = false;
                        // 群聊
                        // 判断是否是自己的群聊
                        ChatGroup chatGroup = new ChatGroup();
                        chatGroup.setHuanxinGroupId(conversation.getUserName());
                        if (groupLists != null && groupLists.contains(chatGroup)) {
                            chatGroup = groupLists.get(groupLists.indexOf(chatGroup));
                            isGroupInfo = true;
                            user = new User();
                            user.setHuanxinGroupId(conversation.getUserName());
                            if (chatGroup.getName() == null) {
                                user.setRemarkName(conversation.getUserName());
                            } else {
                                user.setRemarkName(chatGroup.getName());
                            }
                            // Prefers the 280x280 logo URL and falls back to the group's plain
                            // image URL. getGroupLogo must return non-null for this line.
                            if (chatGroup.getGroupLogo().getUrl_280_280() == null) {
                                user.setImageUrl(chatGroup.getImageUrl());
                            } else {
                                user.setImageUrl(chatGroup.getGroupLogo()
                                        .getUrl_280_280());
                            }
                            if (chatGroup.getMembers() != null) {
                                user.setFriends(chatGroup.getMembers());
                            }
                            if (chatGroup.getScenario() != null) {
                                user.setGroupType(chatGroup.getScenario());
                            }
                            user.setIsMsgCount(conversation.getMsgCount());
                            user.setUnreadMsgCount(conversation
                                    .getUnreadMsgCount());
                            user.setMsg(conversation.getLastMessage());
                            user.setGroup(true);
                        }
                        // 如果不在自己群聊列表：刷新时删掉聊天记录，否则从环信群聊中取群信息
                        if (!isGroupInfo) {
                            if (isRefresh) {
                                removeLists.add(conversation);
                            } else {
                                // Name comes from the SDK's local group record when it has one
                                // with a name, otherwise from the conversation id. No image is
                                // set, and the row is marked as quit, so tapping it only shows the
                                // dialog in toGroup.
                                user = new User();
                                user.setHuanxinGroupId(conversation
                                        .getUserName());
                                EMGroup group = EMGroupManager.getInstance()
                                        .getGroup(conversation.getUserName());
                                if (group != null) {
                                    if (group.getGroupName() == null) {
                                        user.setRemarkName(conversation
                                                .getUserName());
                                    } else {
                                        user.setRemarkName(group.getGroupName());
                                    }
                                } else {
                                    user.setRemarkName(conversation
                                            .getUserName());
                                }
                                user.setIsMsgCount(conversation.getMsgCount());
                                user.setUnreadMsgCount(conversation
                                        .getUnreadMsgCount());
                                user.setMsg(conversation.getLastMessage());
                                user.setImageUrl(null);
                                user.setGroup(true);
                                user.setQuitGroup(true);
                            }
                        }
                    }
                    // user stays null for conversations queued for removal, so they get no row.
                    if (user != null) {
                        user.setConversation(conversation);
                        conversationList.add(user);
                    }
                }
            }
            // Queued conversations are deleted only after the loop over the conversation table has
            // finished, each by its user name and group flag.
            for (int i = 0; i < removeLists.size(); i++) {
                EMChatManager.getInstance().deleteConversation(
                        removeLists.get(i).getUserName(),
                        removeLists.get(i).isGroup());
            }

            sortConversationByLastChatTime(conversationList);

            return conversationList;
        } else {
            return conversationList;
        }
    }

    /**
     * Sends the ids of all SDK conversations, single and group alike, to the server as indexed
     * parameters. For example, two conversations give keys "huanxinGroupIds[0]" and
     * "huanxinGroupIds[1]". The reply's group list is used to build rows and is saved to the local
     * DAO. With no conversations, no request is made and only the refresh animation is stopped.
     */
    private void getGroups(boolean isProgress, final boolean isRefresh) {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        // The same table is passed on to loadConversationsWithRecentChat, so the rows match the
        // ids that were sent.
        final Hashtable<String, EMConversation> conversations = EMChatManager
                .getInstance().getAllConversations();
        if (conversations.size() != 0) {
            int i = 0;
            for (EMConversation conversation : conversations.values()) {
                params.put("huanxinGroupIds[" + i + "]",
                        conversation.getUserName());
                i++;
            }
            volly.setProgress(isProgress);
            volly.httpGet("/huanxin/batchLoadChatGroup", false, params,
                    new DefaultListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            super.onResponse(response);
                            try {
                                final String result = response
                                        .getString("result");
                                // Parsing, row building and DAO writes run on a new plain thread.
                                // The list is then posted with code 2 so the handler applies it.
                                new Thread() {
                                    public void run() {
                                        if (mRefreshListView != null) {
                                            List<User> lists = new ArrayList<User>();
                                            // A result without "[" is not parsed as a group list.
                                            // An empty list is posted instead, leaving the screen
                                            // with no rows.
                                            if (result.indexOf("[") != -1) {
                                                grouplist = (ArrayList<ChatGroup>) JSON
                                                        .parseArray(result, ChatGroup.class);
                                                lists = loadConversationsWithRecentChat(
                                                        grouplist, isRefresh,
                                                        conversations);
                                                getContact.insertGroupData(
                                                        grouplist, chatGroupDao);
                                            }
                                            dataManager.sendMesage(mHandler, 2, lists);
                                        }
                                    }
                                }.start();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // On a reply without a "result" field, only the refresh animation
                                // is stopped and the current rows stay.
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
        } else {
            onLoad();
        }
    }

    @Override
    protected void refreshData(Message msg) {
        super.refreshData(msg);
        if (adapter != null) {
            msgLists = (ArrayList<User>) msg.obj;
            adapter.updateAdapter(msgLists);
            updateNum();
            onLoad();
        }
    }

    /**
     * Total unread count as reported by the chat SDK across all conversations. It is not summed
     * from the rows shown.
     */
    public int getUnreadMsgCountTotal() {
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    /**
     * 根据最后一条消息的时间排序
     */
    private void sortConversationByLastChatTime(
            List<User> conversationList) {
        // Sorts newest first: if con1's last message time is 100 and con2's is 200, compare
        // returns 1 and con2 goes before con1. Each User must hold a conversation with a last
        // message, which holds for rows built here because empty conversations are skipped.
        Collections.sort(conversationList, new Comparator<User>() {
            @Override
            public int compare(final User con1, final User con2) {

                EMMessage con1LastMessage = con1.getConversation()
                        .getLastMessage();
                EMMessage con2LastMessage = con2.getConversation()
                        .getLastMessage();
                if (con2LastMessage.getMsgTime() == con1LastMessage
                        .getMsgTime()) {
                    return 0;
                } else if (con2LastMessage.getMsgTime() > con1LastMessage
                        .getMsgTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unread counts can change while another screen is in front, so the badge is recalculated
        // on each return.
        updateNum();
    }

    @Override
    protected void refreshData(Intent data) {
        super.refreshData(data);
        if (mClearEditText != null) {
            mClearEditText.setText("");
            updateNum();
            refresh(lists, chatDash);
        }
    }

    /**
     * With no unread messages, hides the badge and saves isChat as "false" in temp data. It hides
     * golferImage only when the temp value isInvit is also "false", so that image can stay visible
     * for a pending invite. With unread messages, shows the count on the badge and shows the
     * image.
     */
    private void updateNum() {
        if (chatDash != null) {
            if (getUnreadMsgCountTotal() == 0) {
                chatDash.setVisibility(View.GONE);
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("isChat", "false");
                dataManager.saveTempData(param);
                if (dataManager.readTempData("isInvit").equals("false")) {
                    golferImage.setVisibility(View.GONE);
                }
            } else {
                chatDash.setVisibility(View.VISIBLE);
                chatDash.setText(getUnreadMsgCountTotal() + "");
                golferImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 连接监听listener
     */
    class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
            Log.i("log", "连接成功");
            dataManager.sendMesage(mHandler, 5);
        }

        @Override
        public void onDisconnected(final int error) {
            Log.i("log", "连接失败");
            dataManager.sendMesage(mHandler, 4);
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the server sync in refresh mode, which deletes conversations with
        // unknown users or groups. It shows no progress dialog, since the list header already
        // shows one.
        getGroups(false, true);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 收到群聊邀请或被移出群聊时刷新页面
     */
    private class MyGroupChangeListener implements GroupChangeListener {

        @Override
        public void onInvitationReceived(String groupId, String groupName,
                                         String inviter, String reason) {
            dataManager.sendMesage(mHandler, 1);
        }

        @Override
        public void onApplicationReceived(String groupId, String groupName,
                                          String applyer, String reason) {

        }

        @Override
        public void onApplicationAccept(String groupId, String groupName,
                                        String accepter) {
        }

        @Override
        public void onApplicationDeclined(String groupId, String groupName,
                                          String decliner, String reason) {
        }

        @Override
        public void onInvitationAccpted(String groupId, String inviter,
                                        String reason) {
        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee,
                                         String reason) {

        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            dataManager.sendMesage(mHandler, 1);
        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {

        }

    }

    @Override
    protected void updateData(Message msg) {
        super.updateData(msg);
        // Runs the server sync without removal and without a progress dialog, keeping
        // conversations with unknown users or groups.
        getGroups(false, false);
    }

    @Override
    protected void isShowView(Message msg) {
        super.isShowView(msg);
        if (errorItem != null) {
            // errorItem is shown by isShowView and hidden by isHiddenView. The null check covers
            // messages that arrive before initView has looked it up.
            errorItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void isHiddenView(Message msg) {
        super.isHiddenView(msg);
        if (errorItem != null) {
            errorItem.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setData(Intent data) {
        super.setData(data);
        ChatGroup chatGroup = (ChatGroup) data.getExtras().get("chatGroup");
        getContact.insertSignGroupData(chatGroup, chatGroupDao);
        Bundle bundle = new Bundle();
        bundle.putSerializable("chats", chatGroup.getMembers());
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.setAction("create");
        intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
        intent.putExtra("groupId", chatGroup.getHuanxinGroupId());
        intent.putExtra("groupName", chatGroup.getName());
        intent.putExtras(bundle);
        getParentFragment().startActivityForResult(intent, 0);
    }

    /**
     * position indexes the adapter's current list, which may be filtered. That row is read for its
     * conversation id and removed from msgLists before the adapter list is changed, so
     * get(position) still points at the same row. The adapter list then loses the row itself only
     * if its size now differs from msgLists.
     */
    private void deleteMessage(final int position) {
        ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
            @Override
            public void setPositiveAction(String name) {
                super.setPositiveAction(name);
                if (adapter.getLists().get(position).isGroup()) {
                    // Group rows are deleted by SDK group id, single rows by the numeric user id
                    // turned back into the conversation's user name.
                    EMChatManager.getInstance().deleteConversation(
                            adapter.getLists().get(position).getHuanxinGroupId(),
                            adapter.getLists().get(position).isGroup());
                } else {
                    EMChatManager.getInstance().deleteConversation(
                            adapter.getLists().get(position).getId() + "",
                            adapter.getLists().get(position).isGroup());
                }
                msgLists.remove(adapter.getLists().get(position));
                if (msgLists.size() != adapter.getLists().size()) {
                    adapter.getLists().remove(position);
                }
                adapter.updateAdapter(adapter.getLists());
                updateNum();
            }
        }, R.string.is_delete_message);
    }

    @Override
    public void delete(int position) {
        deleteMessage(position);
    }

    @Override
    public void toPage(final int position) {
        // The keyboard is hidden first because the filter box may still have focus when a new
        // screen opens.
        AppUtil.hideInputKeyboard(getActivity());
        User user = adapter.getLists().get(position);
        toGroup(user);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start rebuilds rows from stored group data with no delay, so the list reflects
        // conversations that changed while the fragment was stopped.
        loadData(0, true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listeners added in initView so the SDK no longer calls into this fragment
        // once its views are gone. Nulling the fields makes a second call skip the removal.
        if (connectionListener != null) {
            EMChatManager.getInstance().removeConnectionListener(
                    connectionListener);
            connectionListener = null;
        }
        if (groupChangeListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(
                    groupChangeListener);
            groupChangeListener = null;
        }
    }

}
