/*
 * Sends golf scorecards to the server. It first creates the achievement record with a multipart
 * upload, then edits it with per-hole scores. Two modes share state. allUpload sends all golfers
 * in one edit. addGolferQueue queues single-hole edits in scoreLists, and signleEdit drains them
 * one request at a time. isRefresh acts as an idle flag so that only one chain of requests runs at
 * once. The player ids returned by the create call are kept in allScores and substituted into
 * later edits. setScores must be called before queueing or allUpload, since both read scores.
 */
package com.teldania.golf.circlefriend.add.controller;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.model.User;
import com.teldania.golf.model.course.Course;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.Scores;
import com.teldania.golf.thread.HttpMultiFile;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ScoreAddController extends BaseController{

	public static final String TAG = "ScoreAddController";

	/**
	 * Decides which edit path upload's success handler continues with: true means signleEdit,
	 * false means allEdit.
	 */
	private boolean isSignle;
	private UpdateDataListener listener;
	private Scores scores;
	/**
	 * Players returned by the create call. getGolferMap indexes this list by tag. It stays null
	 * until a create succeeds.
	 */
	private ArrayList<Golfer> allScores;
	/**
	 * True when no create or edit chain is running. addGolferQueue starts a request only while it
	 * is true.
	 */
	private boolean isRefresh = true;
	
	/**
	 * FIFO of pending single-hole edits. The head is sent first and removed only after the server
	 * accepts it.
	 */
	private ArrayList<Scores> scoreLists = new ArrayList<Scores>();
	
	public ScoreAddController(BaseActivity activity, DataManager dataManager) {
		super(activity, dataManager);
	}
	
	public void setListener(UpdateDataListener listener){
		this.listener = listener;
	}
	
	public void setScores(Scores scores) {
		this.scores = scores;
	}

	public void upload(Course course, ArrayList<Golfer> golfers, LinkedList<ImageItem> imageLists,
			final String uploadType, boolean isProgress) {
		// Keys use indexed property paths such as achievement.achievementGolfPlayers[0].sort,
		// which HttpMultiFile posts as multipart fields.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("achievement.roundDate", course.getOpenDate());
		hashMap.put("achievement.course.id", course.getId());
		hashMap.put("achievement.uploadType", uploadType);
		if (course.getActId() != null) {
			hashMap.put("achievement.event.id", course.getActId());
		}
		// The first sub-club supplies the sub-course id. Every sub-club adds its hole type in
		// order as holeGroupTypes[i].
		if (course.getSubClubs()!=null&&course.getSubClubs().size()>0) {
			hashMap.put("achievement.subCourse.id", course.getSubClubs().get(0).getClubId());
			for (int i = 0; i < course.getSubClubs().size(); i++) {
				hashMap.put("holeGroupTypes["+i+"]", course.getSubClubs().get(i).getHoleType());
			}
		}
		
		// pos counts only golfers actually sent, so player indices stay contiguous, while sort
		// keeps the original position. Example: if golfers[0] has id "-1", golfers[1] is sent at
		// index 0 with sort 2.
		int pos = 0;
		for (int i = 0; i < golfers.size(); i++) {
			Golfer golfer = golfers.get(i);
			if (golfer.getId()!=null&&golfer.getId().equals("-1")) {
				continue;
			}
			
			User user = golfer.getPlayer().getUser();
			String id = String.valueOf(user.getId());
			hashMap.put("achievement.achievementGolfPlayers["+pos+"].sort", i+1);
			// A positive user id sends just the id. Otherwise, unless the id is "-1", the player
			// is described by nickname, phone and invite fields.
			if (!TextUtils.isEmpty(id) && Long.parseLong(id) > 0) {
				hashMap.put("achievement.achievementGolfPlayers["+pos+"].player.user.id", id);
			} else {
				if (!"-1".equals(id)) {
					hashMap.put("achievement.achievementGolfPlayers["+pos+"].player.nickName", user.getRemarkName());
					if (user.getMobile()!=null) {
						hashMap.put("achievement.achievementGolfPlayers["+pos+"].player.phoneNumber", user.getMobile());
						hashMap.put("achievement.achievementGolfPlayers["+pos+"].player.smsInvite", user.isNotif());
						if (user.getPhoneCode()!=null) {
							hashMap.put("achievement.achievementGolfPlayers["+pos+"].player.phoneCode", user.getPhoneCode());
						}
					}
					if (!TextUtils.isEmpty(user.getJoinType())) {
						hashMap.put("achievement.achievementGolfPlayers["+pos+"].joinType", user.getJoinType());
					}
				}
			}
			// Every golfer that was not skipped gets a tee id, including users whose id is "-1".
			int teeId = golfer.getTeeingGround().getId();
			hashMap.put("achievement.achievementGolfPlayers["+pos+"].teeingGround.id", teeId);
			pos++;
		}

		// j counts only selected images whose file exists, so picture indices stay contiguous even
		// when some files are missing.
		int j = 0;
		HashMap<String, File> fileParams = new HashMap<String, File>();
		if (imageLists != null) {
			for (int i = 0; i < imageLists.size(); i++) {
				if (imageLists.get(i).isSelected) {
					File file = new File(imageLists.get(i).imagePath);
					if (file.exists()) {
						fileParams.put("achievement.pictures[" + j + "].file",file);
						j++;
					}
				}
			}
		}
		// A score-card upload with no usable picture only shows a toast and sends nothing, so
		// isRefresh is not reset here.
		if (j == 0 && uploadType.equals("UPLOAD_SCORE_CARD")) {
			dataManager.showToast(R.string.please_add_picture);
		} else {
			HttpMultiFile httpMultiFile = new HttpMultiFile(activity, dataManager);
			httpMultiFile.setProgress(isProgress);
			httpMultiFile.httpMulti(hashMap, fileParams, "v3/achievement/build",
					new DefaultListener() {

						@Override
						public void onResponse(String response) {
							super.onResponse(response);
							// For score-card uploads, the raw response goes to the listener.
							// Otherwise the parsed record supplies the new id and the server-side
							// players, and the edit continues in the mode the caller chose.
							if (uploadType.equals("UPLOAD_SCORE_CARD")) {
								listener.updateData(response);
							} else {
								Scores score = JSON.parseObject(response, Scores.class);
								scores.setId(score.getId());
								allScores = score.getAchievementGolfPlayers();
								
								if (isSignle) {
									signleEdit(uploadType, false);
								}else {
									allEdit(uploadType, false, golfers);
								}
							}
						}
						
						@Override
						public void onError(ErrorCode error) {
							super.onError(error);
							
							// Error and timeout free the idle flag but keep scoreLists, so the
							// next addGolferQueue restarts from the queue head.
							isRefresh = true;
						}
						
						@Override
						public void timeOut() {
							super.timeOut();
							isRefresh = true;
						}
					});
		}
	}

	public void addGolferQueue(ArrayList<Golfer> golfers, String uploadType, boolean isSave, int tag, int position){
		isSignle = true;
		Scores score = new Scores();
		score.setProgress(tag);
		// Stored offset by two, matching allUpload dropping the first two list entries. Example:
		// position 4 is stored as 2, which is then used as the index into allScores.
		score.setSelectPosition(position-2);
		ArrayList<Golfer> scoreGolfer = new ArrayList<Golfer>();
		scoreGolfer.add(golfers.get(position));
		score.setAchievementGolfPlayers(scoreGolfer);
		scoreLists.add(score);
		// If a chain is already running, the entry just waits in the queue, and the running
		// signleEdit chain will send it.
		if (isRefresh) {
			isRefresh = false;
			// With no record id yet, the record is created first with the full player list and no
			// pictures. Because isSignle is true, success continues into signleEdit.
			if (scores.getId() == null) {
				upload(scores.getCourse(), scores.getAchievementGolfPlayers(), null, "MANUALLY_INPUT", false);
			}else {
				signleEdit(uploadType, isSave);
			}
		}
	}
	
	public void signleEdit(final String uploadType, final boolean isSave){
		// An empty queue only marks the controller idle.
		if (scoreLists.size()==0) {
			isRefresh = true;
		}else {
			HashMap<String, String> hashMap = mRetrofit.getMap(); 
			// Only the queue head is sent. getSignleMap receives progress as its position argument
			// (the hole index) and selectPosition as tag (the allScores index).
			hashMap = getSignleMap(hashMap, uploadType, isSave, scoreLists.get(0).getAchievementGolfPlayers(), scoreLists.get(0).getProgress(), scoreLists.get(0).getSelectPosition());
			Log.i(TAG, "resposne="+"param"+hashMap.toString());
			mRetrofit.setProgress(false);
			mExpertApi.httpPost("v3/achievement/edit", token, hashMap, new ActivityCallback(mRetrofit){
				
				@Override
				protected void onSuccess(String result) {
					super.onSuccess(result);
					// Removes the head, then recurses while entries remain, so edits reach the
					// server one at a time in queue order.
					if (scoreLists.size()>0) {
						scoreLists.remove(0);
					}
					if (scoreLists.size()==0) {
						isRefresh = true;
					}else {
						signleEdit(uploadType, isSave);							
					}
				}
				
				@Override
				protected void onError() {
					super.onError();
					// The failed entry stays at the head and is retried when addGolferQueue next
					// finds the controller idle.
					isRefresh = true;
				}
			});
		}
	}
	
	public void allUpload(String uploadType, boolean isSave, ArrayList<Golfer> golfers){
		isSignle = false;
		ArrayList<Golfer> scoreGolfer = new ArrayList<Golfer>();
		scoreGolfer.addAll(golfers);
		// The first two entries are never sent. A list with fewer than two entries throws
		// IndexOutOfBoundsException.
		scoreGolfer.remove(0);
		scoreGolfer.remove(0);
		if (scores.getId() == null) {
			upload(scores.getCourse(), scoreGolfer, null, "MANUALLY_INPUT", true);
		}else {
			allEdit(uploadType, isSave, scoreGolfer);
		}
	}
	
	public void allEdit(final String uploadType, final boolean isSave,final ArrayList<Golfer> golfers){
		HashMap<String, String> hashMap = mRetrofit.getMap(); 
		// Position -1 tells getGolferMap to send every filled hole rather than one.
		hashMap = getAllMap(hashMap, uploadType, isSave, golfers, -1);
		
		mRetrofit.setProgress(true);
		mExpertApi.httpPost("v3/achievement/edit", token, hashMap, new ActivityCallback(mRetrofit){

			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				// A full edit covers every hole, so any queued single-hole edits are discarded.
				scoreLists.clear();
				listener.updateData(result);
			}
			
			@Override
			protected void onError() {
				super.onError();
			}
		});
	}
	

	private HashMap<String, String> getSignleMap(HashMap<String, String> hashMap,String uploadType, boolean isSave,ArrayList<Golfer> golfers, int position, int tag) {
		hashMap.put("achievement.id", scores.getId());
		hashMap.put("achievement.uploadType", uploadType);
		hashMap.put("achievement.saved", String.valueOf(isSave));
		Golfer golfer = golfers.get(0);
		hashMap = getGolferMap(hashMap, golfer, 0, tag, position);
		
		return hashMap;
	}	
	
	private HashMap<String, String> getAllMap(HashMap<String, String> hashMap,String uploadType, boolean isSave,ArrayList<Golfer> golfers, int position) {
		hashMap.put("achievement.id", scores.getId());
		hashMap.put("achievement.uploadType", uploadType);
		hashMap.put("achievement.saved", String.valueOf(isSave));
		for (int i = 0; i < golfers.size(); i++) {
			Golfer golfer = golfers.get(i);
			hashMap = getGolferMap(hashMap, golfer, i, i, position);
		}
		return hashMap;
	}
	
	private HashMap<String, String> getGolferMap(HashMap<String, String> hashMap, Golfer golfer, int i, int tag, int position){
		// Before any create response, the golfer's own player id is used. Afterwards, the id from
		// allScores at tag is sent and also written back into the golfer.
		if (allScores == null) {
			hashMap.put("achievement.achievementGolfPlayers["+i+"].player.id", golfer.getPlayer().getId());
		}else {
			golfer.getPlayer().setId(allScores.get(tag).getPlayer().getId());
			hashMap.put("achievement.achievementGolfPlayers["+i+"].player.id", allScores.get(tag).getPlayer().getId());			
		}
		int z = 0;
		// Sends each hole whose hole id is non-zero, numbering entries with z. Example: hole ids
		// {11, 0, 13} produce scoreboard[0] with holeIndex 1 and scoreboard[1] with holeIndex 3. A
		// value of -1 in putts, bunker, penalty or fairway means not entered, and that key is
		// omitted.
		if (position == -1) {
			for (int j = 0; j < golfer.getScoreI().length; j++) {
				if (golfer.getHole()[j] != 0) {
					hashMap.put("achievement.achievementGolfPlayers["+i+"].scoreboard["+z+"].hole.holeIndex", String.valueOf(j+1));
					hashMap.put("achievement.achievementGolfPlayers["+i+"].scoreboard["+z+"].hole.id", String.valueOf(golfer.getHole()[j]));
					hashMap.put("achievement.achievementGolfPlayers["+i+"].scoreboard["+z+"].score", String.valueOf(golfer.getScoreI()[j]));
					if (golfer.getPutt()[j] != -1) {
						hashMap.put("achievement.achievementGolfPlayers["+i+"].scoreboard["+z+"].putts", String.valueOf(golfer.getPutt()[j]));
					}
					if (golfer.getBunker()[j] != -1) {
						hashMap.put("achievement.achievementGolfPlayers["+i+"].scoreboard["+z+"].bunker", String.valueOf(golfer.getBunker()[j]));
					}
					if (golfer.getPunish()[j] != -1) {
						hashMap.put("achievement.achievementGolfPlayers["+i+"].scoreboard["+z+"].penalty", String.valueOf(golfer.getPunish()[j]));
					}
					if (golfer.getFairway()[j] != -1) {
						hashMap.put("achievement.achievementGolfPlayers["+i+"].scoreboard["+z+"].fairwayHit", getFairway(golfer.getFairway()[j]));
					}
					z++;
				}
			}
		}else {
			// A single hole always goes to scoreboard[0] with holeIndex position+1, and is sent
			// even when its hole id is 0.
			hashMap.put("achievement.achievementGolfPlayers["+i+"].scoreboard["+z+"].hole.holeIndex", String.valueOf(position+1));
			hashMap.put("achievement.achievementGolfPlayers["+i+"].scoreboard["+z+"].hole.id", String.valueOf(golfer.getHole()[position]));
			hashMap.put("achievement.achievementGolfPlayers["+i+"].scoreboard["+z+"].score", String.valueOf(golfer.getScoreI()[position]));
			if (golfer.getPutt()[position] != -1) {
				hashMap.put("achievement.achievementGolfPlayers["+i+"].scoreboard["+z+"].putts", String.valueOf(golfer.getPutt()[position]));
			}
			if (golfer.getBunker()[position] != -1) {
				hashMap.put("achievement.achievementGolfPlayers["+i+"].scoreboard["+z+"].bunker", String.valueOf(golfer.getBunker()[position]));
			}
			if (golfer.getPunish()[position] != -1) {
				hashMap.put("achievement.achievementGolfPlayers["+i+"].scoreboard["+z+"].penalty", String.valueOf(golfer.getPunish()[position]));
			}
			if (golfer.getFairway()[position] != -1) {
				hashMap.put("achievement.achievementGolfPlayers["+i+"].scoreboard["+z+"].fairwayHit", getFairway(golfer.getFairway()[position]));
			}
		}
		return hashMap;
	}
	
	/**
	 * Maps codes 0–4 to UP, LEFT, CENTRE, RIGHT and DOWN. Any other code yields an empty string.
	 */
	private String getFairway(int fairway) {
		String fairwayTxt = "";
		switch (fairway) {
			case 0:
				fairwayTxt = "UP";
				break;
			case 1:
				fairwayTxt = "LEFT";
				break;
			case 2:
				fairwayTxt = "CENTRE";
				break;
			case 3:
				fairwayTxt = "RIGHT";
				break;
			case 4:
				fairwayTxt = "DOWN";
				break;
		}
		return fairwayTxt;
	}
	
	/**
	 * Inverse of the int version. Null or unknown text yields 0, the same value as "UP".
	 */
	public int getFairway(String fairway) {
		if (fairway == null) {
			fairway = "";
		}
		int fairwayTxt = 0;
		switch (fairway) {
			case "UP":
				fairwayTxt = 0;
				break;
			case "LEFT":
				fairwayTxt = 1;
				break;
			case "CENTRE":
				fairwayTxt = 2;
				break;
			case "RIGHT":
				fairwayTxt = 3;
				break;
			case "DOWN":
				fairwayTxt = 4;
				break;
		}
		return fairwayTxt;
	}
}
