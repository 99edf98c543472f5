/*
 * Lets the user sort a team event's participants into groups of four slots by dragging them
 * between a left-hand list and a grid of groups. The list llists holds ungrouped users followed by
 * unavailable ones; the first user of each section is tagged with joinType "group_num" or
 * "regist_num" and an order equal to that section's size. unGroupLists and unAvailableParticipants
 * track the same users so that adapter.setSize gets both counts. The grid shows contentLists,
 * which holds the real groups sorted by order with an "add" tile kept last. longClick records the
 * dragged item, move resolves the drop by nearest overlap and rewrites slots and list, and submit
 * sends the groups and the unavailable users to the server.
 */
package com.teldania.golf.team;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamGridGroupAdapter;
import com.teldania.golf.adapter.team.TeamListGroupAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.GuideListener;
import com.teldania.golf.listener.MoveListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.model.team.TeamGroup;
import com.teldania.golf.model.team.TeamGroupDetail;
import com.teldania.golf.model.team.TeamGroupUser;
import com.teldania.golf.model.team.TeamLayout;
import com.teldania.golf.thread.parent.HttpRequest;
import com.teldania.golf.util.LengthUtil;
import com.teldania.golf.widget.DragLayout;
import com.teldania.golf.widget.MGridView;
import com.teldania.golf.widget.MListView;
import com.teldania.golf.widget.TeamGroupUserLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamGroupActivity extends HeadActivity implements MoveListener, ExecutionListener, GuideListener {

    public static final String TAG = "TeamGroupActivity";
    private MListView listView;
    private Button submit;
    private RelativeLayout delete;
    private TeamListGroupAdapter adapter;
    private TeamGridGroupAdapter gAdapter;
    private MGridView gridView;
    private ArrayList<User> llists;
    /**
     * length is the smallest centre distance found by the current overlap search and point is the
     * position it belongs to; both are -1 before any hit, and point is -2 when the delete area
     * won.
     */
    private int length = -1;
    private int point = -1;
    /**
     * selectLan and selectRaw are the group and slot index of a dragged grid item, and
     * selectPosition is the llists index of a dragged list item; longClick sets them and move and
     * showDeleteDialog read them.
     */
    private int selectLan;
    private int selectRaw;
    private int selectPosition;
    private String action;
    private ArrayList<TeamGroup> contentLists;
    private ArrayList<User> unGroupLists;
    private ArrayList<User> unAvailableParticipants;
    private TeamBall teamBall;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_group);
        action = getIntent().getAction();
        initBar();
        initData();
        initView();
        // Each guide image keeps being offered until execution(Object) saves its key as "true";
        // index 1 is the create-group step.
        if (!dataManager.readTempData("team_one_create_group").equals("true")) {
            addGuideImage(dataManager, R.drawable.group_step_2, this, 1);
        }
        // Any action other than "CREATE" edits existing groups, so the grouping is fetched from
        // the server; because getAction() is compared with equals, the intent must carry an
        // action.
        if (!action.equals("CREATE")) {
            loadData();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The event comes from the "act" extra and an optional heading from "title"; initView
        // falls back to the default title when it is null.
        teamBall = (TeamBall) getIntent().getExtras().get("act");
        title = (String) getIntent().getExtras().get("title");
        unAvailableParticipants = new ArrayList<User>();
        unGroupLists = new ArrayList<User>();
        // For a new grouping the first participant heads the ungrouped section with order equal to
        // the participant count, e.g. 6 participants give order 6; llists is the participants list
        // itself, while unGroupLists is a separate list of the same users.
        if (action.equals("CREATE")) {
            teamBall.getParticipants().get(0).setJoinType("group_num");
            teamBall.getParticipants().get(0).setOrder(teamBall.getParticipants().size());
            llists = teamBall.getParticipants();
            unGroupLists.addAll(teamBall.getParticipants());
        }
        // Other actions start with an empty list, which loadData fills once the response arrives.
        if (llists == null) {
            llists = new ArrayList<User>();
        }
    }

    /**
     * 初始化控件界面
     */
    private void initView() {
        delete = (RelativeLayout) getActivity().findViewById(R.id.delete);
        submit = (Button) getActivity().findViewById(R.id.submit);
        listView = (MListView) getActivity().findViewById(R.id.listView);
        gridView = (MGridView) getActivity().findViewById(R.id.gridView);
        if (title != null) {
            titleBar.setText(title);
        } else {
            titleBar.setText(R.string.team_group_title);
        }
        titleComplete.setVisibility(View.VISIBLE);
        dataManager.setViewRightIcon(titleComplete, 0);
        titleComplete.setText(R.string.edit);
        listView.setScroll(true);
        // The grid starts with only the add tile; real groups come from execution or loadData.
        contentLists = new ArrayList<TeamGroup>();
        contentLists.add(addGroup());
        gridView.setScroll(true);
        adapter = new TeamListGroupAdapter(getActivity(), llists, dataManager);
        // The adapter needs both section sizes to place the ungrouped and unavailable headers, so
        // every later change to llists is followed by setSize.
        adapter.setSize(unGroupLists.size(), unAvailableParticipants.size());
        adapter.setListener(this);
        listView.setAdapter(adapter);
        gAdapter = new TeamGridGroupAdapter(getActivity(), contentLists, dataManager, gridView);
        gAdapter.setListener(this, this);
        gridView.setAdapter(gAdapter);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The edit mode is read from the button's current text: "edit" switches the grid adapter
        // into clean mode and relabels the button "complete", and a second tap reverses both.
        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleComplete.getText().toString();
                if (title.equals(getString(R.string.edit))) {
                    gAdapter.setIsClean(true);
                    titleComplete.setText(R.string.complete);
                } else {
                    gAdapter.setIsClean(false);
                    titleComplete.setText(R.string.edit);
                }
                gAdapter.notifyDataSetChanged();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    /**
     * After confirmation, createGroup sends the event id, contentLists with its trailing add tile,
     * and the unavailable users; on success a message dialog closes the activity with result code
     * 22.
     */
    private void showDialog() {
        ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
            public void setPositiveAction(String Ok) {
                super.setPositiveAction(Ok);
                HttpRequest.createGroup(getActivity(), dataManager, volly, new DefaultListener() {
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener() {
                            public void setPositiveAction(String Ok) {
                                super.setPositiveAction(Ok);
                                dataManager.toFinishActivityResult(getActivity(), 22);
                            }
                        }, R.string.save_success);
                    }
                }, teamBall.getId(), contentLists, unAvailableParticipants);
            }
        }, R.string.is_submit_team_group);
    }

    /**
     * Adds one group of four placeholder slots whose order is the current list size, e.g. [group
     * order 1, add tile] gives the new group order 2; it is appended after the tile, and
     * execution's sort moves it back ahead of it.
     */
    private void addNewGroup() {
        for (int i = 0; i < 1; i++) {
            TeamGroup teamGroup = new TeamGroup();
            ArrayList<User> lists = new ArrayList<User>();
            for (int j = 0; j < 4; j++) {
                User user = new User();
                user.setEventRemarkName(getString(R.string.team_group_default_name));
                user.setSelect(false);
                lists.add(user);
            }
            teamGroup.setUsers(lists);
            teamGroup.setOrder(contentLists.size());
            contentLists.add(teamGroup);
        }
    }

    /**
     * The tile's type "add" makes move ignore drops on it, and order 999 keeps it last after
     * sorting as long as fewer than 999 groups exist.
     */
    private TeamGroup addGroup() {
        TeamGroup teamGroup = new TeamGroup();
        teamGroup.setType("add");
        teamGroup.setOrder(999);
        return teamGroup;
    }

    /**
     * 判断拖动的view是否与目标view重合，重合时记录中心点距离最近的位置
     *
     * @param touchView  目标view
     * @param currView   拖动的view
     * @param event      触摸的点
     * @param pos        目标位置
     * @param currBitmap 拖动的imageview
     * @return 是否重合
     */
    private boolean isTouchPointInView(View touchView, View currView, MotionEvent event, int pos, ImageView currBitmap) {
        // The target rectangle is the view's screen position plus its measured size; the dragged
        // rectangle is currView's layout bounds shifted by the raw touch point less half of
        // currBitmap's size.
        int[] location = new int[2];
        touchView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int right = x + touchView.getMeasuredWidth();
        int bottom = y + touchView.getMeasuredHeight();
        int dx = (int) (event.getRawX() - currBitmap.getWidth() / 2);
        int dy = (int) (event.getRawY() - currBitmap.getHeight() / 2);
        int left2 = currView.getLeft() + dx;
        int top2 = currView.getTop() + dy;
        int right2 = currView.getRight() + dx;
        int bottom2 = currView.getBottom() + dy;

        RectF rectF1 = new RectF(x, y, right, bottom);
        RectF rectF2 = new RectF(left2, top2, right2, bottom2);
        // On overlap the centre distances are compared, and only a strictly smaller one replaces
        // the stored best, e.g. hits at position 0 (distance 80), 3 (50) and 5 (60) leave point 3
        // with length 50; ties keep the earlier position.
        if (RectF.intersects(rectF2, rectF1)) {
            int ox = (x + right) / 2;
            int oy = (y + bottom) / 2;
            int ox2 = (left2 + right2) / 2;
            int oy2 = (top2 + bottom2) / 2;
            int getL = LengthUtil.getLength(ox, oy, ox2, oy2);
            if (length == -1) {
                length = getL;
                point = pos;
            }
            if (getL < length) {
                point = pos;
                length = getL;
            }
            // The return value only reports overlap, even when this view did not become the
            // nearest one.
            return true;
        } else {
            return false;
        }
    }

    /**
     * The lifecycle callbacks only log their name under TAG.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    /**
     * 移动view,判断下是否重合，然后进行下一步处理
     *
     * @param str    拖动项的位置
     * @param view   拖动的view
     * @param event  触摸事件
     * @param isGrid 是否从grid中拖动
     * @param iv     拖动的imageview
     */
    @Override
    public boolean move(String str, View view, MotionEvent event,
                        boolean isGrid, ImageView iv) {
        // isInsert becomes true only when a list user fills a slot; it triggers that user's
        // removal from the list after the drop is handled.
        boolean isInsert = false;
        int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.image_size_w);
        // A drop whose raw x is less than the image_size_w dimension counts as the list area; a
        // drag that started in the list and ends there changes nothing except restoring scrolling.
        if (event.getRawX() < horizontalSpace) {//拖到左侧列表区域，移出分组
            if (isGrid) {//如果在grid上
                // The user's id, name and picture are copied into a new User for the list, while
                // the slot object stays in its group and is reset to a placeholder, so the group
                // keeps four slots.
                TeamGroup teamGroup = contentLists.get(selectLan);
                User curUser = teamGroup.getUsers().get(selectRaw);
                User selectUser = new User();
                selectUser.setId(curUser.getId());
                selectUser.setEventRemarkName(curUser.getEventRemarkName());
                selectUser.setMainPicture(curUser.getMainPicture());
                curUser.setEventRemarkName(getString(R.string.team_group_default_name));
                curUser.setId(0);
                curUser.setMainPicture(new Picture());
                curUser.setSelect(false);
                unGroupLists.add(selectUser);
                // The returned user becomes the new header of the ungrouped section and is
                // prepended ahead of every other list entry.
                selectUser.setJoinType("group_num");
                //如果有对象
                if (llists.size() > 0) {
                    //原来的首项不再作为未分组标题
                    if (llists.get(0).getJoinType() == null || llists.get(0).getJoinType().equals("group_num")) {
                        // A first item tagged "regist_num" keeps its tag, because it heads the
                        // unavailable section when no ungrouped users were left.
                        llists.get(0).setJoinType(null);
                    }
                }
                // The list is rebuilt rather than edited in place, so llists now refers to a new
                // list that updateAdapter hands to the list adapter.
                ArrayList<User> newLists = new ArrayList<User>();
                newLists.add(selectUser);
                newLists.addAll(llists);
                llists = newLists;
                gAdapter.updateAdapter(contentLists);
                adapter.setSize(unGroupLists.size(), unAvailableParticipants.size());
                adapter.updateAdapter(llists);
            }
        } else {
            // The delete area is tested first with position -2 right after the reset, so any
            // overlap with it sets point to -2 and the drop opens the delete dialog instead of
            // placing the user.
            length = -1;
            point = -1;
            isTouchPointInView(delete, iv, event, -2, iv);
            if (point == -2) {
                showDeleteDialog(view, isGrid);
                return false;
            }
            TeamGroupUserLayout layout;
            // Each visible grid child is scored, and the child index of the nearest one is then
            // used as its index into contentLists.
            for (int i = 0; i < gridView.getChildCount(); i++) {
                layout = (TeamGroupUserLayout) gridView.getChildAt(i).findViewById(R.id.teamLayout);
                isTouchPointInView(layout, iv, event, i, iv);
            }
            if (point != -1) {
                TeamGroup teamGroup = contentLists.get(point);
                // Only real groups have a null type, so drops on the add tile are ignored.
                if (teamGroup.getType() == null) {
                    int p = point;
                    layout = (TeamGroupUserLayout) gridView.getChildAt(p).findViewById(R.id.teamLayout);
                    // A second search over the chosen group's slot layouts finds the nearest slot,
                    // reusing length and point after another reset.
                    length = -1;
                    point = -1;
                    RelativeLayout relativeLayout;
                    for (int j = 0; j < layout.getLlists().size(); j++) {
                        TeamLayout teamLayout = layout.getLlists().get(j);
                        relativeLayout = teamLayout.getLayout();
                        isTouchPointInView(relativeLayout, iv, event, j, iv);
                    }
                    if (point != -1) {
                        TeamLayout teamLayout = layout.getLlists().get(point);
                        // teamLayout.getNum() selects the group and point the slot inside it.
                        User currUser = contentLists.get(teamLayout.getNum()).getUsers().get(point);
                        if (!isGrid) {
                            User selectUser = llists.get(selectPosition);
                            // An occupied slot pushes its occupant back to the end of the
                            // ungrouped section of llists as a copy; inserting after the dragged
                            // user keeps selectPosition pointing at it for the removal below.
                            if (currUser.isSelect()) {
                                User newUser = new User();
                                newUser.setId(currUser.getId());
                                newUser.setEventRemarkName(currUser.getEventRemarkName());
                                newUser.setMainPicture(currUser.getMainPicture());
                                unGroupLists.add(newUser);
                                llists.add(llists.size() - unAvailableParticipants.size(), newUser);
                            }
                            // The slot takes copies of the dragged user's fields rather than the
                            // object itself; marking both selected makes longClick refuse to drag
                            // the list entry again.
                            currUser.setId(selectUser.getId());
                            currUser.setEventRemarkName(selectUser.getEventRemarkName());
                            currUser.setMainPicture(selectUser.getMainPicture());
                            currUser.setSelect(true);
                            selectUser.setSelect(true);
                            isInsert = true;
                            // Guide index 2 is the step that explains removing a user from a
                            // group.
                            if (!dataManager.readTempData("team_one_cancel_group").equals("true")) {
                                addGuideImage(dataManager, R.drawable.group_step_3, this, 2);
                            }
                        } else {
                            // Between grid slots the fields are swapped through a temporary copy,
                            // and the slot objects stay where they are; dropping an occupied slot
                            // on an empty one moves the player and leaves the placeholder's id 0
                            // and default name behind.
                            User selectUser = contentLists.get(selectLan).getUsers().get(selectRaw);
                            User newUser = new User();
                            newUser.setId(currUser.getId());
                            newUser.setEventRemarkName(currUser.getEventRemarkName());
                            newUser.setMainPicture(currUser.getMainPicture());
                            newUser.setSelect(currUser.isSelect());
                            currUser.setId(selectUser.getId());
                            currUser.setEventRemarkName(selectUser.getEventRemarkName());
                            currUser.setMainPicture(selectUser.getMainPicture());
                            currUser.setSelect(selectUser.isSelect());
                            selectUser.setId(newUser.getId());
                            selectUser.setEventRemarkName(newUser.getEventRemarkName());
                            selectUser.setMainPicture(newUser.getMainPicture());
                            selectUser.setSelect(newUser.isSelect());
                        }
                        gAdapter.updateAdapter(contentLists);
                    }
                }
            }
        }
        // Scrolling is restored for whichever side the drag started from, since longClick turned
        // it off.
        if (!isGrid) {
            listView.setScroll(true);
            if (isInsert) {
                // The dragged user is removed from unGroupLists by object and from llists by
                // index.
                unGroupLists.remove(llists.get(selectPosition));
                llists.remove(selectPosition);
                adapter.setSize(unGroupLists.size(), unAvailableParticipants.size());
                adapter.updateAdapter(llists);
            }
        } else {
            gridView.setScroll(true);
        }
        // The dragged view is shown again after a delay; move returns false in every path.
        startView(view);
        return false;
    }

    /**
     * A background thread waits 200 ms and then sends message 1 carrying the view to mHandler;
     * updateData reads such a message's obj as a View and makes it visible, and an interrupted
     * sleep is only logged before the message is still sent.
     */
    private void startView(final View v) {
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dataManager.sendMesage(mHandler, 1, v);
            }
        }.start();
    }

    /**
     * 显示删除对话
     *
     * @param view   拖动的view
     * @param isGrid 是否从grid中拖动
     */
    private void showDeleteDialog(final View view, final boolean isGrid) {
        // Scrolling is restored here because move returns before reaching its own restore step
        // when the delete area is hit.
        gridView.setScroll(true);
        listView.setScroll(true);
        ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
            public void setPositiveAction(String Ok) {
                super.setPositiveAction(Ok);
                // A list user leaves the ungrouped count, joins the unavailable one and moves to
                // the end of llists; status 1 stops longClick from dragging it again.
                if (!isGrid) {
                    unGroupLists.remove(llists.get(selectPosition));
                    unAvailableParticipants.add(llists.get(selectPosition));
                    llists.get(selectPosition).setJoinType(null);
                    llists.get(selectPosition).setOrder(0);
                    // Only the first unavailable user becomes the "regist_num" header with order
                    // 1; later ones get a null tag and order 0.
                    if (unAvailableParticipants.size() == 1) {
                        llists.get(selectPosition).setJoinType("regist_num");
                        llists.get(selectPosition).setOrder(unAvailableParticipants.size());
                    }
                    llists.get(selectPosition).setStatus(1);
                    User user = llists.get(selectPosition);
                    llists.remove(selectPosition);
                    llists.add(user);
                    adapter.setSize(unGroupLists.size(), unAvailableParticipants.size());
                    adapter.updateAdapter(llists);
                } else {
                    // A grid user object itself moves to the unavailable list and the end of
                    // llists, and its slot gets a fresh placeholder through set, so the group
                    // keeps four slots.
                    User user = contentLists.get(selectLan).getUsers().get(selectRaw);

                    unAvailableParticipants.add(user);
                    user.setJoinType(null);
                    user.setOrder(0);
                    if (unAvailableParticipants.size() == 1) {
                        user.setJoinType("regist_num");
                        user.setOrder(unAvailableParticipants.size());
                    }
                    user.setStatus(1);
                    llists.add(user);
                    User newUsers = new User();
                    newUsers.setEventRemarkName(getString(R.string.team_group_default_name));
                    newUsers.setId(0);
                    newUsers.setMainPicture(new Picture());
                    newUsers.setSelect(false);
                    contentLists.get(selectLan).getUsers().set(selectRaw, newUsers);
                    gAdapter.updateAdapter(contentLists);
                    adapter.setSize(unGroupLists.size(), unAvailableParticipants.size());
                    adapter.updateAdapter(llists);
                }
                startView(view);
            }

            // Cancelling still makes the dragged view visible again.
            public void setOnCancelAction(String Cancel) {
                super.setOnCancelAction(Cancel);
                startView(view);
            }
        }, R.string.team_group_delete);
    }

    @Override
    protected void updateData(Message msg) {
        super.updateData(msg);
        View view = (View) msg.obj;
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 长按事件,当长按的时候，进行处理
     *
     * @param str    长按项的位置
     * @param view   长按的view
     * @param isGrid 是否在grid中长按
     */
    @Override
    public boolean longClick(String str, View view, boolean isGrid) {
        // List items pass their index as str, and grid items pass "group,slot", e.g. "2,3" gives
        // selectLan 2 and selectRaw 3.
        DragLayout dragLayout = (DragLayout) view;
        if (!isGrid) {
            selectPosition = Integer.parseInt(str);
            // Unavailable users (status 1) and users already placed in a slot cannot be dragged.
            if (llists.get(selectPosition).getStatus() == 1 || llists.get(selectPosition).isSelect()) {
                return false;
            }
            listView.setScroll(false);
        } else {
            selectLan = Integer.parseInt(str.split(",")[0]);
            selectRaw = Integer.parseInt(str.split(",")[1]);
            // Empty slots (id 0) cannot be dragged.
            if (contentLists.get(selectLan).getUsers().get(selectRaw).getId() == 0) {
                return false;
            }
            gridView.setScroll(false);
        }
        // Scrolling of the source view is disabled before the drag starts; longClick returns false
        // in every path.
        dragLayout.addWindow(view);
        return false;
    }

    /**
     * 回调执行动作
     */
    @Override
    public void execution(String call) {
        // Guide index 0 is the drag step; afterwards one empty group is added.
        if (!dataManager.readTempData("team_one_drag_group").equals("true")) {
            addGuideImage(dataManager, R.drawable.group_step_1, this, 0);
        }
        addNewGroup();
        // Sorting by order puts the new group before the add tile, whose order is 999.
        Collections.sort(contentLists, new Comparator<TeamGroup>() {
            @Override
            public int compare(TeamGroup lhs, TeamGroup rhs) {
                Integer order1 = lhs.getOrder();
                Integer order2 = rhs.getOrder();
                return order1.compareTo(order2);
            }
        });
        gAdapter.updateAdapter(contentLists);
    }

    /**
     * 清空一个已经存在的组
     *
     * @param position
     */
    @Override
    public void clean(final int position) {
        // After confirmation the group's real members (id not 0) are unselected, counted as
        // ungrouped and prepended to llists in slot order, while placeholders are dropped and the
        // group is removed; the remaining groups keep their order values.
        ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
            public void setPositiveAction(String Ok) {
                super.setPositiveAction(Ok);
                //添加到列表中
                ArrayList<User> newUserLists = new ArrayList<User>();
                // Only the first real member becomes the ungrouped header, e.g. slots [A, empty,
                // B, empty] and list [C header, D] give [A header, B, C, D], with C untagged.
                boolean isOne = false;
                for (int i = 0; i < contentLists.get(position).getUsers().size(); i++) {
                    User user = contentLists.get(position).getUsers().get(i);
                    user.setSelect(false);
                    if (user.getId() != 0) {
                        unGroupLists.add(user);
                        if (!isOne) {
                            user.setJoinType("group_num");
                            isOne = true;
                            //如果有对象
                            if (llists.size() > 0) {
                                //原来的首项不再作为未分组标题
                                if (llists.get(0).getJoinType() == null || llists.get(0).getJoinType().equals("group_num")) {
                                    llists.get(0).setJoinType(null);
                                }
                            }
                        }
                        newUserLists.add(user);
                    }
                }
                newUserLists.addAll(llists);
                llists = newUserLists;
                contentLists.remove(position);
                gAdapter.updateAdapter(contentLists);
                adapter.setSize(unGroupLists.size(), unAvailableParticipants.size());
                adapter.updateAdapter(llists);
            }
        }, R.string.is_delete_team_group);
    }

    private void loadData() {
        // The response's "result" field is a JSON string that fastjson parses into the group
        // detail for this event.
        HttpRequest.getGroupLists(getActivity(), dataManager, volly, new DefaultListener() {
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                try {
                    String result = response.getString("result");
                    TeamGroupDetail teamGroupDetail = JSON.parseObject(result, TeamGroupDetail.class);

                    // The server's groups replace contentLists only when there is at least one;
                    // otherwise the grid keeps its initial add tile.
                    if (teamGroupDetail.getGolfPartyGroups().size() > 0) {
                        for (int i = 0; i < teamGroupDetail.getGolfPartyGroups().size(); i++) {
                            TeamGroup teamGroup = teamGroupDetail.getGolfPartyGroups().get(i);
                            ArrayList<User> users = new ArrayList<User>();

                            // Every group starts with four placeholder slots; each member then
                            // replaces the placeholder at its number, which must be between 0 and
                            // 3 or set throws.
                            users.addAll(addNewUser());
                            for (int j = 0; j < teamGroup.getGolfPartyUsers().size(); j++) {
                                TeamGroupUser teamGroupUser = teamGroup.getGolfPartyUsers().get(j);
                                int number = teamGroupUser.getNumber();
                                User user = teamGroupUser.getParticipant();
                                // Members with id 0 show the default name and stay unselected, so
                                // they remain empty slots.
                                if (user.getId() != 0) {
                                    user.setSelect(true);
                                } else {
                                    user.setEventRemarkName(getString(R.string.team_group_default_name));
                                }
                                users.set(number, user);
                            }
                            teamGroup.setUsers(users);
                        }
                        contentLists = teamGroupDetail.getGolfPartyGroups();
                        // The add tile is appended after the server's groups.
                        contentLists.add(addGroup());
                        gAdapter.updateAdapter(contentLists);
                    }
                    // The list is rebuilt from scratch, ungrouped users first and then unavailable
                    // ones, e.g. 3 ungrouped and 2 unavailable give 5 entries with headers at
                    // index 0 (order 3) and index 3 (order 2).
                    llists.clear();
                    unGroupLists.clear();
                    unAvailableParticipants.clear();
                    if (teamGroupDetail.getUnGroupUsers().size() > 0) {
                        teamGroupDetail.getUnGroupUsers().get(0).setJoinType("group_num");
                        teamGroupDetail.getUnGroupUsers().get(0).setOrder(teamGroupDetail.getUnGroupUsers().size());
                        teamGroupDetail.getUnGroupUsers().get(0).setStatus(0);
                        llists.addAll(teamGroupDetail.getUnGroupUsers());
                        unGroupLists.addAll(teamGroupDetail.getUnGroupUsers());
                    }
                    if (teamGroupDetail.getUnAvailableParticipants().size() > 0) {
                        teamGroupDetail.getUnAvailableParticipants().get(0).setJoinType("regist_num");
                        teamGroupDetail.getUnAvailableParticipants().get(0).setOrder(teamGroupDetail.getUnAvailableParticipants().size());
                        for (User user : teamGroupDetail.getUnAvailableParticipants()) {
                            // Each unavailable user gets status 1 so it cannot be dragged.
                            user.setStatus(1);
                            llists.add(user);
                            unAvailableParticipants.add(user);
                        }
                    }
                    adapter.setSize(unGroupLists.size(), unAvailableParticipants.size());
                    adapter.updateAdapter(llists);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, teamBall.getId());
    }

    /**
     * Returns four fresh placeholder users on each call, so no two groups share slot objects.
     */
    private ArrayList<User> addNewUser() {
        ArrayList<User> users = new ArrayList<User>();
        for (int j = 0; j < 4; j++) {
            User user = new User();
            user.setEventRemarkName(getString(R.string.team_group_default_name));
            user.setSelect(false);
            users.add(user);
        }
        return users;
    }

    @Override
    public void execution(Object str) {
        // The argument must be an Integer; 0, 1 and 2 are the indexes this activity passes to
        // addGuideImage, and saving the matching key as "true" makes the checks in onCreate, move
        // and execution(String) skip that guide from then on.
        int i = (Integer) str;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        if (i == 0) {
            paramsMap.put("team_one_drag_group", "true");
        } else if (i == 1) {
            paramsMap.put("team_one_create_group", "true");
        } else if (i == 2) {
            paramsMap.put("team_one_cancel_group", "true");
        }
        // Any other index saves an empty map.
        dataManager.saveTempData(paramsMap);
    }
}
