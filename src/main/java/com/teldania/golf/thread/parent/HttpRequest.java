/*
 * Turns golf model objects into flat request parameters with indexed, dotted keys such as
 * "achievementGolfPlayers[0].scoreboard[2].score", then sends them. saveLocalData, addBall and
 * uploadLog build a parameter map plus a file map and pass them to a thread object
 * (ScoreAddThread, ActAddThread or LogThread), which is then started with threadStart. Every other
 * method sets Volly's progress flag and calls httpGet or httpPost with a listener that receives
 * the response. All methods are static and build a new map per call, so calls share no state.
 */
package com.teldania.golf.thread.parent;

import android.app.Activity;
import android.text.TextUtils;

import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ScoreListener;
import com.teldania.golf.listener.ShareListener;
import com.teldania.golf.model.GolfScore;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.model.team.TeamGroup;
import com.teldania.golf.model.team.TeamTitles;
import com.teldania.golf.thread.ActAddThread;
import com.teldania.golf.thread.LogThread;
import com.teldania.golf.thread.ScoreAddThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpRequest implements Const{

	/**
	 * 永久保存轻记的分值信息
	 */
	public static void saveLocalData(final Activity activity,
			final DataManager dataManager,final Near near, final String nickName,final ScoreListener listener) {
		// Builds a round upload with course, sub-course, date and fixed scoring settings. It then
		// adds one achievementGolfPlayers entry per usable golfer, carrying that golfer's tee and
		// the holes with a nonzero score.
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The sub-course is picked by getSelectOne from getSubCourses, so that index must be
		// within the list.
		param.put("subCourses[0].id",

		near.getSubCourses().get(near.getSelectOne()).getId());
		// With 9 holes per sub-course a second subCourses entry is added, filled from the same
		// selected sub-course's getClubId.
		if (near.getHolesCountPerSubCourse() == 9) {
			param.put("subCourses[1].id",
					near.getSubCourses().get(near.getSelectOne()).getClubId());
		}
		param.put("roundDate", near.getOpenDate());
		param.put("course.id", near.getId());
		// 记分方式
		param.put("uploadType", "MANUALLY_INPUT");
		param.put("handicapScoring", "true");
		param.put("scoringSystem", "STROKE_PLAY");
		String url = "/achievement/upload";
		// event.id is sent only when getActId is non-null.
		if (near.getActId() != null)
			param.put("event.id", near.getActId());
		// pos is the player index in the keys and advances only for golfers that received an
		// entry, so indices stay contiguous. For example, golfers A (selected), B (not selected)
		// and C (selected) become achievementGolfPlayers[0] and [1].
		int pos = 0;
		boolean flag = false;
		// 添加每个记分的球员信息
		for (int i = 0; i < near.getGolfers().size(); i++) {
			Golfer score = near.getGolfers().get(i);
			// Reset for each golfer and set once identity keys are written; it alone decides
			// whether tee and scores are added for this golfer.
			flag = false;
			User user = null;
			// A golfer counts only with a non-null contact, a non-null member and a selected
			// member.
			if (score.getContact() != null)
				if (score.getContact().getMember() != null) {
					user = score.getContact().getMember();
					if (user.isSelect()) {
						int userId = user.getId();
						// Three cases by id. A positive id sends only player.user.id. An id of -1
						// sends nothing. Any other id, such as 0, is sent as a guest with
						// nickname, phone number, SMS-invite flag, and optional phone code and
						// join type.
						if (userId > 0) {
							param.put(
									"achievementGolfPlayers[" + pos + "]"
											+ ".player.user.id",
									userId);
							flag = true;
						} else if(userId != -1){
							String remark = user.getRemarkName();
							param.put(
									"achievementGolfPlayers[" + pos + "]"
											+ ".player.nickName", remark);
							param.put(
									"achievementGolfPlayers[" + pos + "]"
											+ ".player.phoneNumber",
									user.getMobile());
							// isNotif() + "" sends the text "true" or "false".
							param.put(
									"achievementGolfPlayers[" + pos + "]"
											+ ".player.smsInvite",
									user.isNotif() + "");
							if (user.getPhoneCode() !=null)
								param.put(
										"achievementGolfPlayers[" + pos + "]"
												+ ".player.phoneCode",
										user.getPhoneCode() +"");
							// joinType is sent only when it is non-null and non-empty.
							if (user.getJoinType() != null && !user.getJoinType().equals(""))
                                param.put("achievementGolfPlayers[" + pos + "]"+ ".joinType",
                                        user.getJoinType()+ "");
							flag = true;
						}
					}
				}
			if (flag) {
				// Every included player gets the same tee as teeingGroundList[0], so getSelectTee
				// must be non-null once any golfer is included.
				int teeId = near.getSelectTee().getId();
				param.put("achievementGolfPlayers[" + pos
						+ "].teeingGroundList[0].id", teeId);
				if (near.getGolfers().get(i).getBoards().size() > 0) {
					HashMap<Integer, GolfScore> scores = near.getGolfers()
							.get(i).getBoards();
					// boardPos counts only holes actually written, so zero-score holes leave no
					// gaps. For example, scores 4, 0, 5 become scoreboard[0] and [1]. Entries
					// follow HashMap iteration order; holeIndex carries the hole itself.
					int boardPos = 0;
					Iterator<Map.Entry<Integer, GolfScore>> iter = scores.entrySet()
							.iterator();
					while (iter.hasNext()) {
						Map.Entry<Integer, GolfScore> entry = iter.next();
						entry.getKey();
						GolfScore val = entry.getValue();
						// Holes whose score is 0 are left out entirely, putts included.
						if (val.getScore() != 0) {
							param.put("achievementGolfPlayers[" + pos
									+ "].scoreboard[" + boardPos + "]"
									+ ".holeIndex", val.getHoleIndex());
							param.put("achievementGolfPlayers[" + pos
									+ "].scoreboard[" + boardPos + "]"
									+ ".holeSpec.hole.id", val.getHoldId());
							param.put("achievementGolfPlayers[" + pos
									+ "].scoreboard[" + boardPos + "]"
									+ ".putts", val.getPutts());
							param.put("achievementGolfPlayers[" + pos
									+ "].scoreboard[" + boardPos + "]"
									+ ".score", val.getScore());
							boardPos = boardPos + 1;
						}
					}
				}
				pos = pos + 1;
			}
		}
		// The score upload has no attachments, so an empty file map is passed.
		HashMap<String, File> fileParams = new HashMap<String, File>();
		// Parameters, nickname, url and listener are all handed to the thread object before
		// threadStart is called.
		ScoreAddThread thread = new ScoreAddThread(activity, dataManager);
		thread.setParam(param, fileParams, nickName, url);
		thread.setListener(listener);
		thread.threadStart();
	}

	public static void addBall(final Activity activity,
			final DataManager dataManager,final TeamBall act, Volly volly,
			ShareListener listener, String filePath,boolean isAdd) {
		// Creates an event when isAdd is true (/event/sponsor). Otherwise it edits the event by id
		// (/event/editEvent).
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = null;
		if (!isAdd){
			params.put("id", act.getId());
			url = "/event/editEvent";
		}else
			url = "/event/sponsor";
		params.put("title", act.getTitle());
		params.put("description", act.getDescription());
		params.put("golfCourse.id", act.getGolfCourse().getId());
		params.put("contactTel", act.getContactTel());
		params.put("endSingupTime", act.getEndSingupTime());
		params.put("startTime", act.getStartTime());
		// endTime is omitted when it is an empty string; getEndTime must be non-null, or equals
		// throws.
		if (!act.getEndTime().equals(""))
			params.put("endTime", act.getEndTime());
		params.put("eventType", act.getEventType());
		// The event is linked to a team as teams[0] only when getTeamId is non-null.
		if (act.getTeamId() !=null)
			params.put("teams[0].id", act.getTeamId());
		// A rule type of "OTHER" sends its custom title and description with the type. Any other
		// non-empty type sends only the type, and an empty type sends no rule keys. getRuleType()
		// must be non-null.
		if (act.getRuleType().getRuleType().equals("OTHER")){
			params.put("golfPartyRule.ruleTitle", act.getRuleType().getRuleTitle());
			params.put("golfPartyRule.ruleType", act.getRuleType().getRuleType());
			params.put("golfPartyRule.ruleDesc", act.getRuleType().getRuleDesc());
		}else if (!act.getRuleType().getRuleType().equals(""))
			params.put("golfPartyRule.ruleType", act.getRuleType().getRuleType());
		
		HashMap<String, File> fileParams = new HashMap<String, File>();
		// The picture is attached as pictures[0].file only when the path is non-empty and the file
		// exists; otherwise the file map stays empty.
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists())
				fileParams.put("pictures[0].file", file);
		}
		// j is the invitation index and advances only for selected participants that produced an
		// entry. The id rules match saveLocalData: positive ids become invitee.id, -1 is skipped,
		// and any other id is sent as a guest player.
		int j =0;
		for (int i = 0; i < act.getParticipants().size(); i++) {
			int userId = act.getParticipants().get(i).getId();
			if (act.getParticipants().get(i).isSelect()){
				if (userId > 0) {
					params.put("invitations[" + j + "].invitee.id", userId);
					if (act.getParticipants().get(i).getJoinType() != null
							&& !act.getParticipants().get(i).getJoinType()
									.equals(""))
						params.put("invitations[" + j + "].joinType",
								act.getParticipants().get(i).getJoinType()+ "");
					j = j + 1;
				} else if(userId != -1){
					params.put("invitations[" + j + "].player.nickName",
							act.getParticipants().get(i).getRemarkName());
					params.put("invitations[" + j + "].player.phoneNumber",
							act.getParticipants().get(i).getMobile());
					params.put("invitations[" + j + "].player.smsInvite",
							act.getParticipants().get(i).isNotif() + "");
					if (act.getParticipants().get(i).getPhoneCode() !=null)
						params.put("invitations[" + j + "].player.phoneCode",
								act.getParticipants().get(i).getPhoneCode() +"");
					if (act.getParticipants().get(i).getJoinType() != null
							&& !act.getParticipants().get(i).getJoinType()
									.equals(""))
						params.put("invitations[" + j + "].joinType",
								act.getParticipants().get(i).getJoinType()+ "");
					j = j + 1;
				}
			}
		}
		// "yueqiu" is passed to setListener only when editing; creation passes null.
		String method = null;
		if (!isAdd)
			method = "yueqiu";
		ActAddThread thread = new ActAddThread(activity, dataManager);
		thread.setListener(listener,method);
		thread.setParam(params, fileParams ,url ,isAdd);
		thread.threadStart();
	}

	/**
	 * Fetches one page of events, 10 per page. queryDate must be non-null and is omitted when
	 * empty. A non-null teamId adds teamId and forces eventType "YUEQIU".
	 */
	public static void getBallLists(final Activity activity,
			final DataManager dataManager,Volly volly,final DefaultListener listener,boolean isProgress,
			String queryDate,int page,String teamId,String type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (!queryDate.equals(""))
			params.put("queryDate", queryDate);
		params.put("type", type);
		if (teamId != null){
			params.put("eventType", "YUEQIU");
			params.put("teamId", teamId);
		}
		params.put("page", page);
		params.put("count", 10);
		volly.setProgress(isProgress);
		volly.httpGet("/event/myeventsNew", false, params, listener);
	}
	
	public static void getBallDetail(final Activity activity,
			final DataManager dataManager,Volly volly,final DefaultListener listener,
			String nearId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The event id goes into the path, so the parameter map stays empty.
		String url = "/event/" + nearId;
		volly.setProgress(true);
		volly.httpGet(url, false, params, listener);
	}
	
	public static void createGroup(final Activity activity,
			final DataManager dataManager,Volly volly,final DefaultListener listener,
			int nearId,ArrayList<TeamGroup> lists , ArrayList<User> unAvailableParticipants) {
		// Posts the grouping for an event. Each group gets its index as number, and each member
		// gets its slot index plus a participant id.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", nearId +"");
		// The bound is lists.size() - 1, so the last element of lists is never sent. For example,
		// 4 groups send partyGroups[0] to [2], and an empty list sends none.
		for (int i = 0; i < lists.size() -1 ; i++){
			params.put("partyGroups["+i+"].number", i +"");
			for (int j = 0; j < lists.get(i).getUsers().size(); j++){
				User user = lists.get(i).getUsers().get(j);
				// A user with id 0 still takes slot j and sends its number, but no participant.id.
				if (user.getId() != 0)
					params.put("partyGroups["+i+"].golfPartyUsers["
							+j+"].participant.id", user.getId()+"");
				params.put("partyGroups["+i+"].golfPartyUsers["+j+"].number",
						j+"");
			}
		}
		 // Joins unavailable ids with commas, so ids 5 and 8 give "5,8". The key is sent only when
		 // the list is non-empty.
		 StringBuffer sb = new StringBuffer();
        for (int i = 0; i < unAvailableParticipants.size(); i++) {
            sb.append(unAvailableParticipants.get(i).getId());
            if (i != unAvailableParticipants.size() - 1)
                sb.append(",");
        }
        if (unAvailableParticipants.size() > 0)
            params.put("unAvailableParticipantIds", sb.toString());
		String url = "/event/createGroupByData";
		volly.setProgress(true);
		volly.httpPost(url, params, listener);
	}
	
	public static void getGroupLists(final Activity activity,
			final DataManager dataManager,Volly volly,final DefaultListener listener,
			int nearId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The int event id is sent as a string.
		params.put("eventId", nearId +"");
		String url = "/event/loadGroupByEventId";
		volly.setProgress(true);
		volly.httpGet(url, false, params, listener);
	}

	public static void getRuleDetail(final Activity activity,
			final DataManager dataManager,Volly volly,final DefaultListener listener,boolean isProgress) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "/event/getGolfRules";
		volly.setProgress(isProgress);
		volly.httpGet(url, false, params, listener);
	}
	
	public static void getResaons(final Activity activity,
			final DataManager dataManager,Volly volly,final DefaultListener listener,boolean isProgress) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "/event/getResaons";
		volly.setProgress(isProgress);
		volly.httpGet(url, false, params, listener);
	}
	
	public static void getTeamTitle(final Activity activity,
			final DataManager dataManager,Volly volly,final DefaultListener listener,String teamId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("teamId", teamId);
		String url = "/team/loadTeamTitles";
		volly.setProgress(true);
		volly.httpGet(url, false, params, listener);
		
	}
	
	public static void editTeamTitle(final Activity activity,
			final DataManager dataManager,Team team ,User user,ArrayList<TeamTitles> lists,
			Volly volly,final DefaultListener listener) {
		// Posts the member's titles as titles[i].id, one per list entry; an empty list sends only
		// team.id and member.id.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("team.id",team.getId() +"");
		params.put("member.id", user.getId()+"");
		for (int i = 0; i < lists.size(); i++)
			params.put("titles[" +i+"].id",  lists.get(i).getId()+ "");
		String url = "/team/editAdmin";
		volly.setProgress(true);
		volly.httpPost(url, params, listener);
	}
	
	public static void getTeamLists(final Activity activity,
			final DataManager dataManager,Volly volly,final DefaultListener listener,String teamId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// teamId must be non-null; an empty value leaves the filter out.
		if (!teamId.equals(""))
			params.put("teamId", teamId);
		volly.setProgress(true);
		volly.httpGet("/team/getTeamByUserId", false, params, listener);
	}
	
	public static void getTeamByDate(final Activity activity,
			final DataManager dataManager,Volly volly,final DefaultListener listener,
			String teamId,String queryDate,String queryType,int page) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("teamId", teamId);
		params.put("queryDate", queryDate);
		params.put("queryType", queryType);
		params.put("page", page);
		params.put("count", 10);
		volly.setProgress(true);
		volly.httpGet("/event/getGolfPartyByTeamAndDate", false, params, listener);
	}
	
	public static void getTeamMemberByDate(final Activity activity,
			final DataManager dataManager,Volly volly,final DefaultListener listener,
			String teamId,String queryDate) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("teamId", teamId);
		// The date is sent under the key queryYear, and only when it is non-null and non-empty.
		if (queryDate != null && !queryDate.equals(""))
			params.put("queryYear", queryDate);
		volly.setProgress(true);
		volly.httpGet("/team/getTeamMemberByDate", false, params, listener);
	}
	
	public static void getYear(final Activity activity,
			final DataManager dataManager,Volly volly,int teamId,
			final DefaultListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("teamId", teamId +"");
		volly.setProgress(true);
		volly.httpGet("/team/getYears", false, params, listener);
	}
	
	public static void quitTeam(final Activity activity,
			final DataManager dataManager,Volly volly,final DefaultListener listener,
			String teamId,boolean isManager) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teamId", teamId);
		String url = null;
		// isManager selects dismissTeam instead of quitTeam; both send the same teamId.
		if (isManager)
			url = "/team/dismissTeam";
		else
			url = "/team/quitTeam";
		volly.setProgress(true);
		volly.httpPost(url, params, listener);
	}
	
	public static void getTeamDetail(final Activity activity,
			final DataManager dataManager,Volly volly,final DefaultListener listener,String teamId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("teamId", teamId);
		volly.setProgress(true);
		String url =  "/team/loadTeam";
		volly.httpGet(url, false, params, listener);
		
	}
	
	public static void getScoreDetail(final Activity activity,
			final DataManager dataManager,Volly volly,final DefaultListener listener,String scoresId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(true);
		String url =  "/achievement/" + scoresId;
		// This is the only GET here that passes true as httpGet's second argument; the id travels
		// in the path.
		volly.httpGet(url, true, params, listener);
		
	}
	
	public static void getActRegistLists(final Activity activity,
			final DataManager dataManager,Volly volly,final DefaultListener listener,
			String actId,int page) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("eventId", actId);
		params.put("page", page);
		params.put("count", 10);
		volly.setProgress(true);
		volly.httpGet("/event/getEventMembers", false, params, listener);
	}
	
	public static void actionAccept(final Activity activity,
			final DataManager dataManager,Volly volly,final DefaultListener listener,
			String actId) {
		// Joining an event posts only its id.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", actId);
		volly.setProgress(true);
		volly.httpPost("/event/join", params, listener);
	}
	
	public static void actionIgnor(final Activity activity,
			final DataManager dataManager,Volly volly,final DefaultListener listener,
			String actId,Team team) {
		// The Team argument carries the ignore reason. getTips is the ignore type; a non-"OTHER"
		// type sends the reason id from getId, while "OTHER" sends free text from getTitle.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("party.id",actId +"");
		params.put("ignoredResaon.ignoreType", team.getTips()+ "");
		if (!team.getTips().equals("OTHER"))
			params.put("ignoredResaon.id", team.getId() + "");
		else
			params.put("ignoredResaon.ignoredResaon", team.getTitle() + "");
		volly.setProgress(true);
		volly.httpPost("/event/ignor", params, listener);
	}
	
	public static void uploadLog(final Activity activity,
			 final DataManager dataManager, String url, String myParam,String response,String content) {
		// Writes a four-line url/param/response/exception record to the local log through
		// dataManager.log. It then uploads the log file as "androidLog" with no other parameters.
		StringBuffer sb = new StringBuffer();
		sb.append("url").append('=').append(url).append('\n').append("param")
				.append('=').append(myParam).append('\n').append("response")
				.append('=').append(response);
		sb.append('\n').append("exception").append('=').append(content);
		dataManager.log("log", sb.toString());

		HashMap<String, Object> param = new HashMap<String, Object>();
		HashMap<String, File> fileParams = new HashMap<String, File>();
		// The file lives in getmLogDir and is named "<device id>_<stored mobile>log.txt", joining
		// the device id and the temp-stored "mobile" value.
		File file = new File(dataManager.getmLogDir(), String.valueOf(dataManager
				.getPhoneDeviceId())
				+ "_"
				+ dataManager.readTempData("mobile")
				+ "log.txt");
		if (null != file) {
			fileParams.put("androidLog", file);
		}
		LogThread thread = new LogThread(activity, dataManager);
		thread.setParam(param, fileParams);
		thread.threadStart();
	}
	
}
