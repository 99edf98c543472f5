/*
 * Keeps the state of a team event's grouping screen: players not yet in a group, players marked as
 * not taking part, and groups of four slots each, followed by a trailing "add" tile. Data comes
 * either from the event's participant list (setCreateData) or from a server load (getEditGroup).
 * llists feeds the list adapter and holds the ungrouped players followed by the unavailable ones,
 * while contentLists feeds the grid adapter. A long press records the dragged item, then move
 * hit-tests the drop against the delete view, group tiles and slots and rewrites the lists,
 * handing them back to the adapters. createGroup posts the finished grouping.
 */
package com.teldania.golf.group.controller;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamGridGroupAdapter;
import com.teldania.golf.adapter.team.TeamListGroupAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.group.listener.TeamGroupListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.model.team.TeamGroup;
import com.teldania.golf.model.team.TeamGroupDetail;
import com.teldania.golf.model.team.TeamGroupUser;
import com.teldania.golf.model.team.TeamLayout;
import com.teldania.golf.thread.parent.ActivityCallback;
import com.teldania.golf.util.LengthUtil;
import com.teldania.golf.widget.DragLayout;
import com.teldania.golf.widget.MGridView;
import com.teldania.golf.widget.MListView;
import com.teldania.golf.widget.TeamGroupUserLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 球队赛事分组
 * 
 */
public class TeamGroupController extends BaseController implements Const {
	
	/**
	 * Players taken out of play; entries added by this class get status 1 and sit at the tail of
	 * llists.
	 */
	private ArrayList<User> unAvailableParticipants;//不参与的
	private ArrayList<User> unGroupLists;//未分组的
	/**
	 * Rows of the list adapter: ungrouped players first, then unavailable ones, with the first row
	 * of each section carrying the "group_num" or "regist_num" join type and its section size as
	 * order. In setCreateData it is the event's own participant list.
	 */
	private ArrayList<User> llists;//所有的
	/**
	 * Groups in grid order; after a load or refresh the last entry is the tile from addGroup,
	 * which createGroup skips and move never fills because its type is not null.
	 */
	private ArrayList<TeamGroup> contentLists;//所有分组
	private ArrayList<User> groupLists;//所有分组选手
	private ArrayList<User> members;//所有参与的选手

	private TeamListGroupAdapter adapter;//列表
	private TeamGridGroupAdapter gAdapter;//分组

	private MListView listView;//列表
	private MGridView gridView;//分组
	private TextView delete;//删除

	private TeamGroupListener listener;
	private TeamBall teamBall;

	/**
	 * Running result of isTouchPointInView: smallest centre distance found so far and the pos that
	 * produced it. Both must be reset to -1 before each hit-test pass, and point still -1
	 * afterwards means nothing was hit.
	 */
	private int length = -1;
	private int point = -1;

	/**
	 * Set by longClick and read when the drag ends: the dragged list row, or the group index and
	 * slot index of a dragged grid slot.
	 */
	private int selectPosition;
	private int selectLan;
	private int selectRaw;
	/**
	 * Label shown in empty slots.
	 */
	private String defaultName;

	public TeamGroupController(BaseActivity activity, DataManager dataManager) {
		super(activity, dataManager);
		defaultName = activity.getString(R.string.team_group_default_name);
		unAvailableParticipants = new ArrayList<User>();
		unGroupLists = new ArrayList<User>();
		llists = new ArrayList<User>();
		contentLists = new ArrayList<TeamGroup>();
		groupLists = new ArrayList<User>();
		members = new ArrayList<User>();
	}
	
	/**
	 * 设置赛事
	 */
	public void setTeamEvent(TeamBall teamBall) {
		this.teamBall = teamBall;
	}

	/**
	 * 设置分组视图
	 */
	public void setGroupView(TeamListGroupAdapter adapter, TeamGridGroupAdapter gAdapter, MListView listView,
			MGridView gridView) {
		this.adapter = adapter;
		this.gAdapter = gAdapter;
		this.listView = listView;
		this.gridView = gridView;

		if (llists == null) {
			llists = new ArrayList<User>();
		}
	}

	/**
	 * 初始监听
	 */
	public void setListener(TeamGroupListener listener) {
		this.listener = listener;
	}

	/**
	 * 初始化删除视图
	 */
	public void setDeleteView(TextView delete) {
		this.delete = delete;
	}

	/**
	 * 新建分组
	 */
	public void setCreateData() {
		// The first participant becomes the head of the ungrouped section, with the section size
		// as order (12 participants give order 12); get(0) needs at least one participant.
		teamBall.getParticipants().get(0).setJoinType("group_num");
		teamBall.getParticipants().get(0).setOrder(teamBall.getParticipants().size());
		llists = teamBall.getParticipants();
		unGroupLists.addAll(teamBall.getParticipants());
	}

	/**
	 * 编辑分组时
	 */
	public void getEditGroup() {

		// Loads the saved grouping for the event and rebuilds every list from the response, with
		// the progress indicator shown during the request.
		HashMap<String, String> params = mRetrofit.getMap();
		params.put("eventId", String.valueOf(teamBall.getId()));
		mRetrofit.setProgress(true);
		mExpertApi.httpGet("/event/loadGroupByEventId", token, params, new ActivityCallback(mRetrofit) {

			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);

				TeamGroupDetail teamGroupDetail = JSON.parseObject(result, TeamGroupDetail.class);

				groupLists.clear();
				// 分组选手
				if (teamGroupDetail.getGolfPartyGroups().size() > 0) {
					for (int i = 0; i < teamGroupDetail.getGolfPartyGroups().size(); i++) {

						TeamGroup teamGroup = teamGroupDetail.getGolfPartyGroups().get(i);

						// Each loaded group starts as four empty slots and saved players are put
						// at their saved number, so number 2 lands in the third slot and unused
						// positions stay empty; a number outside 0 to 3 would throw.
						ArrayList<User> users = new ArrayList<User>();// 组员
						users.addAll(addNewUser());
						for (int j = 0; j < teamGroup.getGolfPartyUsers().size(); j++) {
							TeamGroupUser groupUser = teamGroup.getGolfPartyUsers().get(j);

							int number = groupUser.getNumber();
							User user = groupUser.getParticipant();

							User player = new User();
							// An id of 0 marks an empty slot, the same test createGroup,
							// deleteGroup and longClick use.
							if (user.getId() != 0) {
								groupUser.getParticipant().setRemarkName(groupUser.getRemarkName());
								members.add(groupUser.getParticipant());

								// Slot users are new objects carrying the record's id, with select
								// true so move treats the slot as occupied.
								player.setId(groupUser.getId());
								player.setSelect(true);
								player.setEventRemarkName(groupUser.getRemarkName());
								player.setMainPicture(groupUser.getParticipant().getMainPicture());
								
								groupLists.add(player);
							} else {
								player.setEventRemarkName(defaultName);
							}

							users.set(number, player);
						}

						teamGroup.setUsers(users);
					}

					// contentLists is only replaced when groups exist, and addGroup appends the
					// "add" tile as the last entry.
					contentLists = teamGroupDetail.getGolfPartyGroups();
					contentLists.add(addGroup());

					gAdapter.updateAdapter(contentLists);
				}

				llists.clear();
				unGroupLists.clear();
				unAvailableParticipants.clear();
				
				// 未分组选手
				for (int i = 0; i < teamGroupDetail.getUnGroupUsers().size(); i++) {
					TeamGroupUser groupUser = teamGroupDetail.getUnGroupUsers().get(i);

					User player = new User();
					
					// Ungrouped records may lack a participant; an empty User is attached so the
					// name and picture lookups below do not fail.
					if(groupUser.getParticipant() == null){
						groupUser.setParticipant(new User());
					}

					groupUser.getParticipant().setRemarkName(groupUser.getRemarkName());
					members.add(groupUser.getParticipant());
					
					player.setId(groupUser.getId());
					player.setEventRemarkName(groupUser.getRemarkName());
					player.setMainPicture(groupUser.getParticipant().getMainPicture());

					unGroupLists.add(player);
				}
				
				// A missing unavailable list is read as empty.
				if(teamGroupDetail.getUnavailableUsers() == null){
					teamGroupDetail.setUnavailableUsers(new ArrayList<TeamGroupUser>());
				}
				// 不参与选手
				for (int i = 0; i < teamGroupDetail.getUnavailableUsers().size(); i++) {
					TeamGroupUser groupUser = teamGroupDetail.getUnavailableUsers().get(i);

					User player = new User();

					groupUser.getParticipant().setRemarkName(groupUser.getRemarkName());
					members.add(groupUser.getParticipant());
					
					player.setId(groupUser.getId());
					player.setEventRemarkName(groupUser.getRemarkName());
					player.setMainPicture(groupUser.getParticipant().getMainPicture());
					player.setStatus(1);

					unAvailableParticipants.add(player);
				}

				// The first ungrouped row becomes the section head: joinType "group_num", order
				// equal to the section size (5 ungrouped give 5), status 0. Unavailable players
				// follow with their own "regist_num" head, so llists reads ungrouped then
				// unavailable.
				if (unGroupLists.size() > 0) {
					unGroupLists.get(0).setJoinType("group_num");
					unGroupLists.get(0).setOrder(unGroupLists.size());
					unGroupLists.get(0).setStatus(0);
					llists.addAll(unGroupLists);
				}

				if (unAvailableParticipants.size() > 0) {
					unAvailableParticipants.get(0).setJoinType("regist_num");
					unAvailableParticipants.get(0).setOrder(unAvailableParticipants.size());
					llists.addAll(unAvailableParticipants);
				}
				
				// The adapter gets both section sizes before the rows.
				adapter.setSize(unGroupLists.size(), unAvailableParticipants.size());
				adapter.updateAdapter(llists);
			}

		});
	}

	/**
	 * 提交分组 确认框
	 */
	public void showDialog() {
		// createGroup runs only when the submit dialog is confirmed.
		ShowDialog.createQuitDialog(activity, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				createGroup();
			}
				
		}, R.string.is_submit_team_group);
	}
	
	/**
	 * 创建分组
	 */
	private void createGroup() {

		// Builds indexed form fields per group. Example: group 0 with slots [id 8, empty, id 3,
		// empty] gives golfPartyUsers[0] with id 8 and number 0, and golfPartyUsers[1] with id 3
		// and number 2; z packs the field index while j keeps the slot position.
		HashMap<String, String> params = mRetrofit.getMap();
		// 分组
		params.put("id", String.valueOf(teamBall.getId()));
		int i = 0;
		// The loop stops one short of the end because the last group is the "add" tile.
		for (i = 0; i < contentLists.size() - 1; i++) {
			params.put("partyGroups[" + i + "].number", String.valueOf(i));
			int z = 0;
			for (int j = 0; j < contentLists.get(i).getUsers().size(); j++) {
				User user = contentLists.get(i).getUsers().get(j);
				if (user.getId() != 0) {
					params.put("partyGroups[" + i + "].golfPartyUsers[" + z + "].id", String.valueOf(user.getId()));
					params.put("partyGroups[" + i + "].golfPartyUsers[" + z + "].number", String.valueOf(j));
					z++;
				}
			}
		}
		// Unavailable ids are joined with commas, e.g. ids 4, 9 and 15 give "4,9,15"; the field is
		// left out when there are none.
		StringBuffer sb = new StringBuffer();
		for (i = 0; i < unAvailableParticipants.size(); i++) {
			sb.append(unAvailableParticipants.get(i).getId());
			if (i != unAvailableParticipants.size() - 1) {
				sb.append(",");
			}
		}
		if (unAvailableParticipants.size() > 0) {
			params.put("unavailables", sb.toString());
		}

		mRetrofit.setProgress(true);
		mExpertApi.httpPost("event/addOrModifyGolfPartyGroup", token, params, new ActivityCallback(mRetrofit) {

			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				// After a successful save a message dialog is shown, and confirming it moves the
				// activity on.
				showDialogToast(R.string.group_success, new ShowDialogListener() {
					@Override
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						activity.cometoActivity(22);
					}
					
				});
			}

		});
	}

	/**
	 * 解散分组确认框
	 */
	public void deleteGroupDialog(final int position) {
		// The group is dissolved only when the dialog is confirmed.
		ShowDialog.createQuitDialog(activity, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				deleteGroup(position);
			}
				
		}, R.string.is_delete_team_group);
	}

	/**
	 * 解散分组
	 */
	private void deleteGroup(int position) {
		// Every filled slot of the dissolved group goes back to the front of the ungrouped section
		// in slot order, then the group is removed from contentLists, shifting later group indices
		// down by one.
		ArrayList<User> newUserLists = new ArrayList<User>();
		boolean isOne = false;
		for (int i = 0; i < contentLists.get(position).getUsers().size(); i++) {
			User user = contentLists.get(position).getUsers().get(i);
			user.setSelect(false);
			if (user.getId() != 0) {
				unGroupLists.add(user);
				groupLists.remove(user);
				user.setSelect(false);
				// Only the first returned player gets the "group_num" head; the old head loses its
				// marker unless it is the "regist_num" head, which must stay when there were no
				// ungrouped players.
				if (!isOne) {
					user.setJoinType("group_num");
					isOne = true;
					if (llists.size() > 0 && (llists.get(0).getJoinType() == null || llists.get(0).getJoinType().equals("group_num"))) {
						llists.get(0).setJoinType(null);
					}
				}
				newUserLists.add(user);
			}
		}

		// Prepending keeps the ungrouped-then-unavailable order of llists.
		newUserLists.addAll(llists);
		llists = newUserLists;

		contentLists.remove(position);

		gAdapter.updateAdapter(contentLists);

		adapter.setSize(unGroupLists.size(), unAvailableParticipants.size());
		adapter.updateAdapter(llists);
	}

	/**
	 * 显示删除确认框
	 * 
	 * @param v
	 */
	private void showDeleteDialog(final View v, final boolean isGrid) {

		// Scrolling is restored on both views before the dialog opens, since longClick stopped one
		// of them; listener.startView(v) runs on both confirm and cancel.
		gridView.setScroll(true);
		listView.setScroll(true);

		ShowDialog.createQuitDialog(activity, new ShowDialogListener() {
			
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				// From the list: the row at selectPosition moves to the end of llists with status
				// 1, and gets the "regist_num" head only when it is the first unavailable player,
				// so the head stays on the earliest entry of that section.
				if (!isGrid) {
					unAvailableParticipants.add(llists.get(selectPosition));
					unGroupLists.remove(llists.get(selectPosition));

					llists.get(selectPosition).setJoinType(null);
					llists.get(selectPosition).setOrder(0);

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
					// From the grid: the slot's User object itself moves to the unavailable list
					// and llists, and a fresh User with id 0 and the default name takes its place,
					// so the group keeps four slots.
					User selectUser = contentLists.get(selectLan).getUsers().get(selectRaw);
					groupLists.remove(selectUser);

					unAvailableParticipants.add(selectUser);

					selectUser.setJoinType(null);
					selectUser.setOrder(0);
					if (unAvailableParticipants.size() == 1) {
						selectUser.setJoinType("regist_num");
						selectUser.setOrder(unAvailableParticipants.size());
					}
					selectUser.setStatus(1);
					llists.add(selectUser);

					User newUsers = new User();
					newUsers.setEventRemarkName(defaultName);
					newUsers.setId(0);
					newUsers.setMainPicture(new Picture());
					newUsers.setSelect(false);

					contentLists.get(selectLan).getUsers().set(selectRaw, newUsers);

					gAdapter.updateAdapter(contentLists);
					adapter.setSize(unGroupLists.size(), unAvailableParticipants.size());
					adapter.updateAdapter(llists);
				}

				listener.startView(v);
			}
			
			@Override
			public void setOnCancelAction(String name) {
				super.setOnCancelAction(name);
				listener.startView(v);
			}
		}, R.string.team_group_delete);
	}

	/**
	 * 长按人员
	 * 
	 * @param position
	 * @param v
	 * @return
	 */
	public boolean longClick(String position, View v, boolean isGrid) {
		// position is the row index for the list and "group,slot" for the grid, e.g. "1,3" picks
		// slot 3 of group 1. Unavailable rows (status 1), rows already placed and empty slots are
		// refused; otherwise the source view stops scrolling and the DragLayout starts the drag.
		// The result is false in every case.
		DragLayout layout = (DragLayout) v;
		if (!isGrid) {
			selectPosition = Integer.parseInt(position);
			if (llists.get(selectPosition).getStatus() == 1 || llists.get(selectPosition).isSelect()) {
				return false;
			}
			listView.setScroll(false);
		} else {
			selectLan = Integer.parseInt(position.split(",")[0]);
			selectRaw = Integer.parseInt(position.split(",")[1]);
			if (contentLists.get(selectLan).getUsers().get(selectRaw).getId() == 0) {
				return false;
			}
			gridView.setScroll(false);

		}
		layout.addWindow(v);
		return false;
	}

	/**
	 * 人员移动
	 * 
	 * @param position
	 * @param v
	 * @param event
	 * @param isGrid
	 * @return
	 */
	public boolean move(String position, View v, MotionEvent event, boolean isGrid, ImageView imageView) {
		boolean isSelect = false;

		// A drop left of the image_size_w dimension counts as a drop back onto the list; only a
		// dragged grid slot reacts, and a list drag dropped there changes nothing.
		int minWidth = activity.getResources().getDimensionPixelSize(R.dimen.image_size_w);
		if (event.getRawX() < minWidth) {
			if (isGrid) {

				// The occupant is copied out and the slot object is cleared in place to id 0 and
				// the default name, and the copy becomes the new head of the ungrouped section.
				User selectUser = contentLists.get(selectLan).getUsers().get(selectRaw);

				User newUser = new User();
				newUser.setId(selectUser.getId());
				newUser.setEventRemarkName(selectUser.getEventRemarkName());
				newUser.setMainPicture(selectUser.getMainPicture());

				groupLists.remove(selectUser);

				selectUser.setEventRemarkName(defaultName);
				selectUser.setId(0);
				selectUser.setMainPicture(new Picture());
				selectUser.setSelect(false);

				unGroupLists.add(newUser);

				newUser.setJoinType("group_num");
				newUser.setSelect(false);
				if (llists.size() > 0 && (llists.get(0).getJoinType() == null || llists.get(0).getJoinType().equals("group_num"))) {
					llists.get(0).setJoinType(null);
				}

				ArrayList<User> newLists = new ArrayList<User>();
				newLists.add(newUser);
				newLists.addAll(llists);
				llists = newLists;

				gAdapter.updateAdapter(contentLists);

				adapter.setSize(unGroupLists.size(), unAvailableParticipants.size());
				adapter.updateAdapter(llists);
			}
		} else {

			// The delete view is tested first with pos -2; since length starts at -1 any overlap
			// sets point to -2, and the dialog then restores scrolling and calls startView.
			length = -1;
			point = -1;

			isTouchPointInView(delete, imageView, event, -2, imageView);

			if (point == -2) {
				showDeleteDialog(v, isGrid);
				return false;
			}

			// Each visible grid child is tested; the tile whose centre is nearest the dragged
			// image wins, and a tile with a non-null type, the "add" tile, is ignored below.
			for (int i = 0; i < gridView.getChildCount(); i++) {

				TeamGroupUserLayout glayout = (TeamGroupUserLayout) gridView.getChildAt(i).findViewById(R.id.teamLayout);

				isTouchPointInView(glayout, imageView, event, i, imageView);
			}

			if (point != -1) {
				TeamGroup teamGroup = contentLists.get(point);
				if (teamGroup.getType() == null) {
					TeamGroupUserLayout glayout = (TeamGroupUserLayout) gridView.getChildAt(point).findViewById(R.id.teamLayout);

					// Second pass inside the chosen tile: the counters are reset and point becomes
					// the nearest slot index, while the group index comes from the TeamLayout's
					// number.
					length = -1;
					point = -1;
					for (int j = 0; j < glayout.getLlists().size(); j++) {
						RelativeLayout layout = glayout.getLlists().get(j).getLayout();
						isTouchPointInView(layout, imageView, event, j, imageView);
					}

					if (point != -1) {

						TeamLayout teamLayout = glayout.getLlists().get(point);

						User currentUser = contentLists.get(teamLayout.getNum()).getUsers().get(point);

						if (!isGrid) {
							User selectUser = llists.get(selectPosition);

							// If the target slot is already filled, its occupant goes back to the
							// end of the ungrouped section before the slot is overwritten with the dragged user.
							if (currentUser.isSelect()) {

								User newUser = new User();
								newUser.setId(currentUser.getId());
								newUser.setEventRemarkName(currentUser.getEventRemarkName());
								newUser.setMainPicture(currentUser.getMainPicture());

								unGroupLists.add(newUser);
								llists.add(llists.size() - unAvailableParticipants.size(), newUser);
							}

							// The slot takes the dragged player's id, name and picture, and both
							// become selected so the list row can no longer be long-pressed. The
							// guide image is shown unless the temp value "team_one_cancel_group"
							// is "true".
							currentUser.setId(selectUser.getId());
							currentUser.setEventRemarkName(selectUser.getEventRemarkName());
							currentUser.setMainPicture(selectUser.getMainPicture());
							currentUser.setSelect(true);
							selectUser.setSelect(true);
							isSelect = true;
							if(!dataManager.readTempData("team_one_cancel_group").equals("true")){
								listener.addGuideImage(R.drawable.group_step_3, 2);
							}
						} else {
							// Dragging between slots swaps id, name, picture and select through a
							// copy, so dropping onto an empty slot moves the player and leaves an
							// empty slot behind.
							User selectUser = contentLists.get(selectLan).getUsers().get(selectRaw);
							User newUser = new User();
							newUser.setId(currentUser.getId());
							newUser.setEventRemarkName(currentUser.getEventRemarkName());
							newUser.setMainPicture(currentUser.getMainPicture());
							newUser.setSelect(currentUser.isSelect());
	
							currentUser.setId(selectUser.getId());
							currentUser.setEventRemarkName(selectUser.getEventRemarkName());
							currentUser.setMainPicture(selectUser.getMainPicture());
							currentUser.setSelect(selectUser.isSelect());
	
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

		// After a successful list drop the dragged row leaves llists and the ungrouped list and
		// joins groupLists. selectPosition is still valid because a returned occupant was inserted
		// at the end of the ungrouped section, after the dragged row, as longClick refuses
		// unavailable rows.
		if (!isGrid) {
			listView.setScroll(true);
			if(isSelect){
				groupLists.add(llists.get(selectPosition));
				unGroupLists.remove(llists.get(selectPosition));
				llists.remove(selectPosition);
				adapter.setSize(unGroupLists.size(), unAvailableParticipants.size());
				adapter.updateAdapter(llists);
			}
		} else {
			gridView.setScroll(true);
		}
		
		// Every path reaching here calls startView; the delete path returned earlier and leaves it
		// to the dialog.
		listener.startView(v);

		return false;
	}

	/**
	 * 分组邀请
	 */
	public void groupInvte(ArrayList<TeamGroupUser> users) {

		// Invited records without a participant are skipped; the rest become ungrouped players
		// placed before the existing rows, the first of them as the new "group_num" head. Example:
		// rows [A head, B, U regist_num] plus invitees C and D give [C head, D, A, B, U].
		ArrayList<User> addUsers = new ArrayList<User>();

		for (int i = 0; i < users.size(); i++) {
			TeamGroupUser groupUser = users.get(i);
			if(groupUser == null || groupUser.getParticipant() == null){
				continue;
			}
			User player = new User();
			groupUser.getParticipant().setRemarkName(groupUser.getRemarkName());
			members.add(groupUser.getParticipant());
			
			player.setId(groupUser.getId());
			player.setEventRemarkName(groupUser.getRemarkName());
			player.setMainPicture(groupUser.getParticipant().getMainPicture());
			addUsers.add(player);
		}

		if (addUsers.size() > 0) {
			addUsers.get(0).setJoinType("group_num");
		}

		unGroupLists.addAll(addUsers);

		// 取消之前的未分组标记
		if (llists.size() > 0 && (llists.get(0).getJoinType() == null || llists.get(0).getJoinType().equals("group_num"))) {
			llists.get(0).setJoinType(null);
		}

		ArrayList<User> newLists = new ArrayList<User>();
		newLists.addAll(addUsers);
		newLists.addAll(llists);
		llists = newLists;

		gAdapter.updateAdapter(contentLists);

		adapter.setSize(unGroupLists.size(), unAvailableParticipants.size());
		adapter.updateAdapter(llists);
	}

	/**
	 * 添加并刷新分组
	 */
	public void addAndRefreshGroup() {
		// The new group takes the current group count as order, so with [g0 order 0, add tile
		// order 999] it gets order 2, and the sort places it before the add tile.
		addNewGroup();
		Collections.sort(contentLists, new Comparator<TeamGroup>() {
			@Override
			public int compare(TeamGroup arg0, TeamGroup arg1) {
				return (Integer.valueOf(arg0.getOrder())).compareTo(Integer.valueOf(arg1.getOrder()));
			}
		});
		gAdapter.updateAdapter(contentLists);
	}

	/**
	 * 添加新的个人信息
	 * 
	 * @return
	 */
	private ArrayList<User> addNewUser() {

		// Four empty slots with the default name and select false; the id is not set.
		ArrayList<User> users = new ArrayList<User>();// 组员

		for (int j = 0; j < 4; j++) {
			User user = new User();
			user.setEventRemarkName(defaultName);
			user.setSelect(false);
			users.add(user);
		}

		return users;
	}

	/**
	 * 格式化新的TeamGroup
	 * 
	 * @return
	 */
	public TeamGroup addGroup() {
		// move checks for a null type to tell a real group from this tile, and order 999 keeps it
		// after new groups when addAndRefreshGroup sorts.
		TeamGroup teamGroup = new TeamGroup();
		teamGroup.setType("add");
		teamGroup.setOrder(999);

		return teamGroup;
	}

	/**
	 * 添加新的组
	 */
	private void addNewGroup() {

		// The loop runs once, adding a single four-slot group.
		for (int i = 0; i < 1; i++) {
			TeamGroup teamGroup = new TeamGroup();

			ArrayList<User> users = new ArrayList<User>();// 组员

			for (int j = 0; j < 4; j++) {
				User user = new User();
				user.setEventRemarkName(defaultName);
				user.setSelect(false);
				users.add(user);
			}
			teamGroup.setUsers(users);
			teamGroup.setOrder(contentLists.size());

			contentLists.add(teamGroup);
		}
	}

	/**
	 * 判断人员是否相交，相交时记录中点距离最近的位置
	 * 
	 * @param view
	 *            目标视图
	 * @param v
	 *            拖动的视图
	 * @param event
	 * @param pos
	 *            目标位置
	 * @param imageView
	 * @return
	 */
	private boolean isTouchPointInView(View view, View v, MotionEvent event, int pos, ImageView imageView) {
		// The target rectangle comes from the view's screen location and measured size. The
		// dragged rectangle is v's bounds shifted so the image is centred under the finger: a
		// touch at (300, 500) with a 100 by 100 image gives offsets 250 and 450. On overlap the
		// centre distance is compared; the first overlap seeds the result and only a strictly
		// smaller distance replaces it, so ties keep the earlier pos.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		int right = left + view.getMeasuredWidth();
		int bottom = top + view.getMeasuredHeight();

		int cleft = (int) (event.getRawX() - imageView.getWidth() / 2);
		int ctop = (int) (event.getRawY() - imageView.getHeight() / 2);

		int vleft = v.getLeft() + cleft;
		int vtop = v.getTop() + ctop;
		int vright = v.getRight() + cleft;
		int vbottom = v.getBottom() + ctop;

		RectF tapRect = new RectF(left, top, right, bottom);
		RectF tarRect = new RectF(vleft, vtop, vright, vbottom);

		if (RectF.intersects(tarRect, tapRect)) {

			int x1 = (left + right) / 2;
			int y1 = (top + bottom) / 2;

			int x2 = (vleft + vright) / 2;
			int y2 = (vtop + vbottom) / 2;

			int lengths = LengthUtil.getLength(x1, y1, x2, y2);

			if (length == -1) {
				length = lengths;
				point = pos;
			}

			if (lengths < length) {
				point = pos;
				length = lengths;
			}

			return true;
		}
		return false;
	}

	/**
	 * 取得所有人员
	 * 
	 * @return
	 */
	public ArrayList<User> getLlists() {
		// The getters return the live lists, so changes by callers act directly on this
		// controller's state and the adapters' data.
		return llists;
	}

	/**
	 * 取得未分组人员
	 * 
	 * @return
	 */
	public ArrayList<User> getUnGroupLists() {
		return unGroupLists;
	}

	/**
	 * 取得不参与人员
	 * 
	 * @return
	 */
	public ArrayList<User> getUnAvailableParticipants() {
		return unAvailableParticipants;
	}

	/**
	 * 取得所有组
	 * 
	 * @return
	 */
	public ArrayList<TeamGroup> getContentLists() {
		return contentLists;
	}

	/**
	 * 分组后的人员
	 * 
	 * @return
	 */
	public ArrayList<User> getGroupLists() {
		return groupLists;
	}

	/**
	 * 获取所有的参与者记录
	 * @return
	 */
	public ArrayList<User> getMembers() {
		return members;
	}

}
