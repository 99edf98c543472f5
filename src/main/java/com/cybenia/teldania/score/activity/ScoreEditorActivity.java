/*
 * Shows a golf scorecard received through the launching Intent as a scrollable grid and uploads
 * edits to the score REST service. loadInformation rebuilds each player's tee holes from the
 * course's hole groups, derives the par list and fills the adapter's rows: hole numbers, pars,
 * then one row per player. Tapping a player cell opens an editor dialog whose changes are copied
 * back, redrawn and uploaded for that one player and hole. Uploads first create the score on the
 * server when it has no id yet, then send the edit. The score, the pars and the waiting dialog are
 * shared across these steps.
 */
package com.cybenia.teldania.score.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.CourseGround;
import com.cybenia.teldania.common.model.Player;
import com.cybenia.teldania.common.model.TeeGround;
import com.cybenia.teldania.common.model.TeeGroundHole;
import com.cybenia.teldania.score.R;
import com.cybenia.teldania.score.ScoreHelper;
import com.cybenia.teldania.score.model.Score;
import com.cybenia.teldania.score.model.ScorePlayer;
import com.cybenia.teldania.score.restservice.ScoreRestService;
import com.cybenia.teldania.score.sqlite.ScoreDao;
import com.cybenia.teldania.score.widget.CardValueHScrollView;
import com.cybenia.teldania.score.widget.CardValueLayout;
import com.cybenia.teldania.score.widget.ScoreEditorDialog;
import com.cybenia.teldania.util.CollectionUtil;
import com.cybenia.teldania.widget.ActionSheetBox;
import com.cybenia.teldania.widget.NavigationHeaderBar;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

import retrofit.CallBackExtension;

public class ScoreEditorActivity extends Activity {
	/**
	 * Values for the "navMode" Intent extra; the disable mode hides the header's right button and
	 * makes back return the edited score to the caller.
	 */
	public static int MODE_NAV_RIGHT_ENABLE = 1;
	public static int MODE_NAV_RIGHT_DISABLE = 2;

	protected NavigationHeaderBar navigationHeaderBar;
	protected ListView listView;
	protected TextView textViewCourseName;
	protected TextView textViewRoundTime;

	protected Score score;
	protected ScoreRestService scoreRestService;
	protected List<Integer> pars;
	protected Dialog waitingDialog;
	/**
	 * Defaults to the enable mode when the Intent carries no "navMode" extra.
	 */
	protected int navMode = MODE_NAV_RIGHT_ENABLE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_activity_editor);

		scoreRestService = RestServiceBuilder.build(this, ScoreRestService.class);

		navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
		listView = (ListView) findViewById(R.id.listview);
		textViewCourseName = (TextView) findViewById(R.id.textview_1);
		textViewRoundTime = (TextView) findViewById(R.id.textview_2);

		navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
			@Override
			public void onClick(TextView view) {
				onBackPressed();
			}
		});
		// The right button offers three actions by index: save the score with ScoreDao, upload and
		// close, or upload with the share flag set.
		navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {
			@Override
			public void onClick(TextView view) {
				ActionSheetBox.Builder builder = new ActionSheetBox.Builder(getActivity());

				builder.setOnItemClickListener(new ActionSheetBox.OnItemClickListener() {
					@Override
					public void onItemClick(int which, DialogInterface dialog) {
						dialog.dismiss();
						switch (which) {
							case 0:
								ScoreDao dao = new ScoreDao(getActivity());
								dao.save(score);
								dao.close();
								break;
							case 1:
								//上传
								waitingDialog = Quicker.showWaitingDialog(getActivity());
								// Uploads every player and every hole (null player and hole),
								// marks the round finished and closes the screen with RESULT_OK
								// once the edit succeeds.
								accessNetWorkForDoingSomething(true, null, null, true, false);
								break;
							case 2:
								//上传并分享
								accessNetWorkForDoingSomething(true, null, null, true, true);
								break;
							default:
								break;
						}
					}
				});

				builder.setItems(new String[]{"暂存到本地", "上传记分卡", "上传记分卡并分享"});
				builder.setTitleDisabled(true);
				builder.create().show();
			}
		});

		// The adapter is attached while its list is still empty; loadInformation below fills the
		// list and calls notifyDataSetChanged.
		listView.setAdapter(adapter);

		navMode = getIntent().getIntExtra("navMode", MODE_NAV_RIGHT_ENABLE);
		if (navMode == MODE_NAV_RIGHT_DISABLE) {
			navigationHeaderBar.setRightVisibility(View.GONE);
		}

		loadInformation();
	}

	@Override
	public void onBackPressed() {
		// In the other mode back leaves the screen without a result; each edit is already uploaded
		// hole by hole.
		if(navMode == MODE_NAV_RIGHT_DISABLE){
			Intent intent = new Intent();
			intent.putExtra("score", score);
			// pars is cast because putExtra needs a Serializable; loadInformation creates it as an
			// ArrayList.
			intent.putExtra("pars", (Serializable) pars);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	protected void loadInformation() {
		// The Score must be passed as the "data" extra; nothing here checks it for null.
		score = (Score) getIntent().getSerializableExtra("data");

		//加载球场名称
		for (CourseGround courseGround : score.getCourseGroundGroup().getHolesGroups()) {
			textViewCourseName.append(courseGround.getGroupTitle());
			textViewCourseName.append(" ");
		}

		//分配球场
		for (ScorePlayer scorePlayer : score.getScorePlayers()) {
			TeeGround[] teeGrounds = getTeeGroundByColor(scorePlayer.getTeeGround().getColor());
			TeeGround _teeGround = scorePlayer.getTeeGround().clone();
			_teeGround.getHoleSpecList().clear();

			for (int i = 0; i < teeGrounds.length; i++) {
				Collections.sort(teeGrounds[i].getHoleSpecList());
				_teeGround.getHoleSpecList().addAll(teeGrounds[i].getHoleSpecList());
			}

			scorePlayer.setTeeGround(_teeGround);
		}

		//统计球场基本信息
		List<Integer> holeIndex = new ArrayList<Integer>();
		int hIndex = 0;

		pars = new ArrayList<Integer>();
		// Hole numbers and pars come from the first player only, so every player's joined hole
		// list is taken to match it in length and order; pars.get(i) below relies on that.
		for (TeeGroundHole hole : score.getScorePlayers().get(0).getTeeGround().getHoleSpecList()) {
			pars.add(hole.getHole().getPar());
			hIndex++;
			holeIndex.add(hIndex);
		}

		navigationHeaderBar.setHeader(score.getCourse().getCourseName());
		textViewRoundTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(score.getRoundTime()));

		// Positions 0 and 1 hold Integer arrays and later positions hold ScorePlayer objects;
		// getView and getItemViewType depend on this order.
		listForAdapter.add(holeIndex.toArray(new Integer[0]));
		listForAdapter.add(pars.toArray(new Integer[0]));
		listForAdapter.addAll(score.getScorePlayers());

		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns one slot per hole group, filled in group order with each tee of the given colour.
	 * The array lines up with the groups only when each group holds exactly one tee of that
	 * colour.
	 */
	protected TeeGround[] getTeeGroundByColor(TeeGround.TeeColor teeColor) {
		TeeGround[] result = new TeeGround[score.getCourseGroundGroup().getHolesGroups().size()];
		int i = 0;
		for (CourseGround courseGround : score.getCourseGroundGroup().getHolesGroups()) {
			for (TeeGround teeGround : courseGround.getTeeingGrounds()) {
				if (teeGround.getColor() == teeColor) {
					result[i] = teeGround;
					i++;
				}
			}
		}
		return result;
	}

	/**
	 * Raw list because it mixes Integer arrays and ScorePlayer objects.
	 */
	protected List listForAdapter = new ArrayList();
	protected BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return listForAdapter.size();
		}

		@Override
		public Object getItem(int position) {
			return listForAdapter.get(position);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 covers the hole and par rows and type 1 the player rows, so a recycled view
			// is always reused by a row of the same layout.
			return position > 1 ? 1 : 0;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// The layout is set only when a row is first inflated. Header rows are 34dp and player
			// rows 48dp, e.g. 68px and 96px at density 2.0.
			if (convertView == null) {
				final DisplayMetrics metrics = getResources().getDisplayMetrics();
				int layoutId = position > 1 ? R.layout.score_listadapter_editor_item2 : R.layout.score_listadapter_editor_item1;
				convertView = View.inflate(getActivity(), layoutId, null);
				Float height = ((position == 0 || position == 1) ? 34 : 48) * metrics.density;
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height.intValue()));
				CardValueLayout cardValueLayout = (CardValueLayout) convertView.findViewById(R.id.cardvaluelayout);

				// Whenever one row's scroller moves, every visible row under the ListView is
				// scrolled to the same offset so hole columns stay aligned. The listener is
				// attached only at inflation, and recycled rows keep it.
				cardValueLayout.getHorizontalScrollView().setOnScrollChangedListener(new CardValueHScrollView.OnScrollChangedListener() {
					@Override
					public void onScrollChanged(CardValueHScrollView scrollView, int l, int t) {
						for (int i = 0; i < parent.getChildCount(); i++) {
							View child = parent.getChildAt(i);
							CardValueLayout cardValueLayout = (CardValueLayout) child.findViewById(R.id.cardvaluelayout);
							cardValueLayout.getHorizontalScrollView().scrollTo(l, t);
						}
					}
				});

			}

			CardValueLayout cardValueLayout = (CardValueLayout) convertView.findViewById(R.id.cardvaluelayout);
			// Each cell shows the first getHolesCount values of its array.
			cardValueLayout.setHoleCount(score.getCourseGroundGroup().getHolesCount());

			if (position > 1) {
				// The click listener is reset on every bind so it captures the current position; a
				// recycled row then opens the editor for the player now shown in it.
				cardValueLayout.setOnCellClickListener(new CardValueLayout.OnCellClickListener() {
					@Override
					public void onCellClick(int index) {
						ScorePlayer scorePlayer = (ScorePlayer) getItem(position);
						showEditorDialog(scorePlayer, index);
					}
				});
			}

			switch (position) {
				case 0: {
					TextView textViewLeft = (TextView) convertView.findViewById(R.id.textview_1);
					TextView textViewRight = (TextView) convertView.findViewById(R.id.textview_2);

					textViewLeft.setText("Hole");
					textViewRight.setText("总计");
					// The header rows use toPrimitive without a default, so these arrays must hold
					// no null.
					cardValueLayout.setValues(ArrayUtils.toPrimitive((Integer[]) getItem(position)));
					break;
				}
				case 1: {
					TextView textViewLeft = (TextView) convertView.findViewById(R.id.textview_1);
					TextView textViewRight = (TextView) convertView.findViewById(R.id.textview_2);

					textViewLeft.setText("Par");
					int[] values = ArrayUtils.toPrimitive((Integer[]) getItem(position));
					textViewRight.setText(String.valueOf(CollectionUtil.sum(values)));
					cardValueLayout.setValues(values);
					break;
				}
				default: {
					ScorePlayer scorePlayer = (ScorePlayer) getItem(position);

					SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.imageview_1);
					TextView textViewTeeColor = (TextView) convertView.findViewById(R.id.textview_1);
					TextView textViewTeeName = (TextView) convertView.findViewById(R.id.textview_2);
					TextView textViewUsername = (TextView) convertView.findViewById(R.id.textview_3);
					TextView textViewTotal = (TextView) convertView.findViewById(R.id.textview_4);

					if (scorePlayer.getPlayer().getUser() != null) {
						Quicker.setAvatar(imageView, scorePlayer.getPlayer().getUser().getMainPicture() == null ? null : scorePlayer.getPlayer().getUser().getMainPicture().getUrl_280_280(), scorePlayer.getPlayer().getUser().getGender());
						textViewUsername.setText(scorePlayer.getPlayer().getUser().getRemarkName());
					} else {
						Quicker.setAvatar(imageView, null, null);
						textViewUsername.setText(scorePlayer.getPlayer().getRemarkName());
					}

					textViewTeeColor.setBackgroundColor(ScoreHelper.getTeeColor(scorePlayer.getTeeGround().getColor()));
					textViewTeeName.setText(ScoreHelper.getTeeColorDescription(scorePlayer.getTeeGround().getColor()));

					//测绘每局的数值
					cardValueLayout.setValues(ArrayUtils.toPrimitive(scorePlayer.getHoleOfNumber(), 0));
					cardValueLayout.setOthers(ArrayUtils.toPrimitive(scorePlayer.getHoleOfPut(), 0));

					//颜色
					int[] colors = new int[score.getCourseGroundGroup().getHolesCount()];
					if (scorePlayer.getHoleOfNumber() != null) {
						// A colour is set only for holes with a stroke count; the rest keep 0 in
						// the int array.
						for (int i = 0; i < score.getCourseGroundGroup().getHolesCount(); i++) {
							Integer number = scorePlayer.getHoleOfNumber()[i];
							if (number != null) {
								setColors(colors, i, number, pars.get(i));
							}
						}
					}
					cardValueLayout.setColors(colors);
					// The total sums the values just set on the layout, e.g. strokes 4, 5 and 0
					// give 9.
					textViewTotal.setText(String.valueOf(cardValueLayout.getValues() == null ? 0 : CollectionUtil.sum(cardValueLayout.getValues())));
					break;
				}
			}

			cardValueLayout.refreshValueStyle();
			return convertView;
		}

	};

	protected void showEditorDialog(ScorePlayer scorePlayer, int index) {
		ScoreEditorDialog dialog = new ScoreEditorDialog(getActivity());
		dialog.setOnValueModifiedListener(new ScoreEditorDialog.OnValueModifiedListener() {
			@Override
			public void onModify(ScorePlayer scorePlayer, int holeIndex, boolean finished) {
				// The dialog's player is matched with indexOf, i.e. by equals, and only the
				// per-hole arrays are copied onto the adapter's entry; the tee ground and player
				// stay unchanged.
				int index = listForAdapter.indexOf(scorePlayer);
				ScorePlayer _scorePlayer = (ScorePlayer) listForAdapter.get(index);

				_scorePlayer.setHoleOfNumber(scorePlayer.getHoleOfNumber());
				_scorePlayer.setHoleOfPut(scorePlayer.getHoleOfPut());
				_scorePlayer.setHoleOfFairway(scorePlayer.getHoleOfFairway());
				_scorePlayer.setHoleOfBunker(scorePlayer.getHoleOfBunker());
				_scorePlayer.setHoleOfPunish(scorePlayer.getHoleOfPunish());

				adapter.notifyDataSetChanged();

				// After redraw, every visible row is scrolled to the edited hole so that hole's
				// column stays in view.
				for (int i = 0; i < listView.getChildCount(); i++) {
					View child = listView.getChildAt(i);
					CardValueLayout cardValueLayout = (CardValueLayout) child.findViewById(R.id.cardvaluelayout);
					if (cardValueLayout != null) {
						cardValueLayout.scrollTo(holeIndex);
					}
				}

				// Uploads only this player and this hole; close is false, so the screen stays
				// open, and finished comes from the dialog.
				accessNetWorkForDoingSomething(finished, _scorePlayer, holeIndex, false, false);
			}
		});

		dialog.setPars(pars);
		dialog.setPlayers(score.getScorePlayers());
		dialog.setCurrentPlayer(scorePlayer);
		dialog.setHoleIndex(index);
		dialog.setHoleCount(score.getCourseGroundGroup().getHolesCount());
		dialog.show();
	}

	protected void accessNetWorkForDoingSomething(boolean finished, ScorePlayer player, Integer holeIndex, boolean close, boolean share) {
		// An id above 0 means the server already has the score; otherwise it is created first and
		// the edit follows in the callback.
		if (score.getId() > 0) {
			accessNetWorkForEditing(finished, player, holeIndex, close, share);
		} else {
			accessNetWorkForCreating(finished, player, holeIndex, close, share);
		}
	}

	protected void accessNetWorkForCreating(final boolean finished, final ScorePlayer player, final Integer holeIndex, final boolean close, final boolean share) {
		String roundTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(score.getRoundTime());
		String courseId = String.valueOf(score.getCourse().getId());
		String groundGroupId = String.valueOf(score.getCourseGroundGroup().getId());

		Map<String, String> groundTypeMap = new HashMap<String, String>();
		for (int i = 0; i < score.getCourseGroundGroup().getHolesGroups().size(); i++) {
			// Form keys are indexed by position, e.g. the second group is sent as
			// "holeGroupTypes[1]" with that group's hole type.
			groundTypeMap.put("holeGroupTypes[" + i + "]", score.getCourseGroundGroup().getHolesGroups().get(i).getHoleType());
		}

		Map<String, Object> scoreMap = new HashMap<String, Object>();
		for (int i = 0; i < score.getScorePlayers().size(); i++) {
			ScorePlayer scorePlayer = score.getScorePlayers().get(i);
			Player _player = scorePlayer.getPlayer();
			scoreMap.put("achievement.achievementGolfPlayers[" + i + "].sort", i);
			scoreMap.put("achievement.achievementGolfPlayers[" + i + "].teeingGround.id", scorePlayer.getTeeGround().getId());

			// A player with a linked user account is sent by user id; otherwise the nickname, SMS
			// invite flag, phone and join type describe a new player.
			if (_player.getUser() != null) {
				scoreMap.put("achievement.achievementGolfPlayers[" + i + "].player.user.id", _player.getUser().getId());
			} else {
				scoreMap.put("achievement.achievementGolfPlayers[" + i + "].player.nickName", _player.getRemarkName());
				scoreMap.put("achievement.achievementGolfPlayers[" + i + "].player.smsInvite", _player.isSmsInvite());
				scoreMap.put("achievement.achievementGolfPlayers[" + i + "].player.phoneCode", _player.getPhoneCode());
				scoreMap.put("achievement.achievementGolfPlayers[" + i + "].player.phoneNumber", _player.getPhoneNumber());
				scoreMap.put("achievement.achievementGolfPlayers[" + i + "].player.joinType", _player.getJoinType());
			}

		}

		scoreRestService.addScore(roundTime, courseId, "MANUALLY_INPUT", null, groundGroupId, groundTypeMap, scoreMap, null, new CallBackExtension<RestServiceResponser<Map>>() {
			@Override
			public void callback(RestServiceResponser<Map> responser) {
				// The response is handled only when lookingForSomethingHappened returns false;
				// otherwise only the waiting dialog is closed.
				if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
					Map map = responser.getResult();
					// Numbers in the parsed response map arrive as Double, so "id" 42.0 becomes
					// 42.
					Integer scoreId = ((Double) map.get("id")).intValue();
					List<Map> players = (List<Map>) map.get("achievementGolfPlayers");

					//刷新球员id
					score.setId(scoreId);
					// Server player ids are assigned by list position, so the response players
					// must come back in the same order as the players sent, whose "sort" was their
					// index.
					for (int i = 0; i < players.size(); i++) {
						Map playerMap = (Map) players.get(i).get("player");
						Integer playerId = ((Double) playerMap.get("id")).intValue();
						score.getScorePlayers().get(i).getPlayer().setId(playerId);
					}

					// With ids set, the same arguments go on to the edit request, which looks
					// players up by their new ids.
					accessNetWorkForEditing(finished, player, holeIndex, close, share);
				} else if (waitingDialog != null) {
					waitingDialog.dismiss();
					waitingDialog = null;
				}
			}
		});
	}

	protected void accessNetWorkForEditing(final boolean finished, ScorePlayer scorePlayer, Integer holeIndex, final boolean close, boolean share) {
		Map<String, Object> scoreMap = new HashMap<String, Object>();

		// A null player sends every player and a null hole sends every hole; otherwise one entry
		// is sent.
		int fromPlayerIndex = scorePlayer == null ? 0 : score.getScorePlayers().indexOf(scorePlayer);
		int endPlayerIndex = scorePlayer != null ? fromPlayerIndex + 1 : score.getScorePlayers().size();

		int playerIndex = 0;
		// Key indexes restart at 0 for each request. For example the third player's fifth hole
		// alone is sent as achievementGolfPlayers[0].scoreboard[0] with hole.holeIndex 5, since
		// holeIndex is 0-based and the server value is j + 1.
		for (int i = fromPlayerIndex; i < endPlayerIndex; i++) {
			ScorePlayer _scorePlayer = score.getScorePlayers().get(i);
			Player _player = _scorePlayer.getPlayer();
			scoreMap.put("achievement.achievementGolfPlayers[" + playerIndex + "].player.id", _player.getId());

			int fromHoleIndex = holeIndex == null ? 0 : holeIndex;
			int endHoleIndex = holeIndex != null ? fromHoleIndex + 1 : _scorePlayer.getTeeGround().getHoleSpecList().size();

			int scoreboardIndex = 0;
			for (int j = fromHoleIndex; j < endHoleIndex; j++) {
				TeeGroundHole teeGroundHole = _scorePlayer.getTeeGround().getHoleSpecList().get(j);
				String prefix = "achievement.achievementGolfPlayers[" + playerIndex + "].scoreboard[" + scoreboardIndex + "].";

				scoreMap.put(prefix + "hole.holeIndex", j + 1);
				scoreMap.put(prefix + "hole.id", teeGroundHole.getHole().getId());
				scoreMap.put(prefix + "score", getValue(_scorePlayer.getHoleOfNumber(), j));
				scoreMap.put(prefix + "putts", getValue(_scorePlayer.getHoleOfPut(), j));
				scoreMap.put(prefix + "bunker", getValue(_scorePlayer.getHoleOfBunker(), j));
				scoreMap.put(prefix + "penalty", getValue(_scorePlayer.getHoleOfPunish(), j));
				// A stored fairway code is sent as its name, and a missing value as null.
				scoreMap.put(prefix + "fairwayHit", getFairwayHitString(getValue(_scorePlayer.getHoleOfFairway(), j)));
				scoreboardIndex++;
			}
			playerIndex++;
		}

		scoreRestService.editScore(score.getId(), "MANUALLY_INPUT", finished, scoreMap, new CallBackExtension<RestServiceResponser>() {
			@Override
			public void callback(RestServiceResponser responser) {
				// The waiting dialog is closed whether or not the request succeeded.
				if (waitingDialog != null) {
					waitingDialog.dismiss();
					waitingDialog = null;
				}
				if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
					// Only the upload actions from the header menu pass close as true; edits from
					// the dialog keep the screen open.
					if (close) {
						setResult(RESULT_OK);
						finish();
					}
				}
			}
		});
	}

	protected String getFairwayHitString(Integer num) {
		String fairway = null;
		if (num == null) fairway = null;
		else {
			// Codes 1 to 5 map to UP, LEFT, CENTRE, RIGHT and DOWN; any other code leaves the
			// result null.
			switch (num) {
				case 1:
					fairway = "UP";
					break;
				case 2:
					fairway = "LEFT";
					break;
				case 3:
					fairway = "CENTRE";
					break;
				case 4:
					fairway = "RIGHT";
					break;
				case 5:
					fairway = "DOWN";
					break;
			}
		}

		return fairway;
	}

	// Cell colour by stroke count relative to par
	protected void setColors(int[] colors, int i, int num, int par) {
		if (num == 0) {
			colors[i] = Color.WHITE;
		} else if (num == 1) {
			colors[i] = Color.rgb(156, 116, 168);
		} else {
			// dif is strokes minus par; e.g. 3 strokes on a par 4 gives -1. Results over par (dif
			// above 0) and below -3 fall to white.
			int dif = num - par;
			switch (dif) {
				case -1:
					colors[i] = Color.rgb(97, 136, 91);
					break;
				case 0:
					colors[i] = Color.rgb(225, 200, 102);
					break;
				case -2:
					colors[i] = Color.rgb(104, 178, 223);
					break;
				case -3:
					colors[i] = Color.rgb(228, 65, 1);
					break;
				default:
					colors[i] = Color.WHITE;
					break;
			}
		}
	}

	protected Integer getValue(Integer[] array, int index) {
		// Returns null when the array was never filled, so the upload sends null for that field;
		// the index must be below the array length.
		return array == null ? null : array[index];
	}

	/**
	 * Lets the anonymous listeners and the adapter refer to this Activity as a Context.
	 */
	protected Activity getActivity() {
		return this;
	}


}
