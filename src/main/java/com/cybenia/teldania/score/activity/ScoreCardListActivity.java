/*
 * Shows one golf round as a scrollable score card. The round's detail is fetched by id from
 * ScoreRestService, and the returned map is turned into a Score whose ScorePlayers feed a
 * two-view-type adapter. The first two list rows are the hole-index and par arrays, and every
 * later row is a player. An action sheet either reloads the detail in a net-score mode, optionally
 * with holes picked in ScoreHoleSelectActivity, or opens ScoreEditorActivity, whose result
 * rebuilds the list locally without a reload. The fields indexs, pars, tips, netScores, showMode
 * and isShowNet are written by loadData, calculateNetScore and onActivityResult and read by
 * getView, so rows can only be bound once a load has filled them.
 */
package com.cybenia.teldania.score.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.BaseModel;
import com.cybenia.teldania.common.model.Course;
import com.cybenia.teldania.common.model.CourseGround;
import com.cybenia.teldania.common.model.Player;
import com.cybenia.teldania.common.model.TeeGround;
import com.cybenia.teldania.common.model.TeeGroundHole;
import com.cybenia.teldania.score.R;
import com.cybenia.teldania.score.ScoreHelper;
import com.cybenia.teldania.score.model.CourseGroundGroup;
import com.cybenia.teldania.score.model.Score;
import com.cybenia.teldania.score.model.ScorePlayer;
import com.cybenia.teldania.score.restservice.ScoreRestService;
import com.cybenia.teldania.score.widget.CardValueHScrollView;
import com.cybenia.teldania.score.widget.CardValueLayout;
import com.cybenia.teldania.util.CollectionUtil;
import com.cybenia.teldania.widget.ActionSheetBox;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

import retrofit.CallBackExtension;

public class ScoreCardListActivity extends Activity {
	/**
	 * Request codes let onActivityResult tell the hole-selection result from the editor result.
	 */
	protected final int REQUESTCODE_SCOREHOLESELECTACTIVITY = 101;
	protected final int REQUESTCODE_SCOREEDITORACTIVITY = 102;

	/**
	 * These mode values are both sent to the server as netScoreMode and stored in showMode to
	 * choose the header row's net label.
	 */
	protected final int NETSCOREMODE_XINXINBEILIYA = 1;
	protected final int NETSCOREMODE_H36 = 2;
	protected int showMode;
	protected Score score;
	protected ScoreRestService scoreRestService;

	protected TextView textViewBack;
	protected TextView textViewList;
	protected TextView textViewCourseName;
	protected TextView textViewGroundName;
	protected TextView textViewEditTime;

	protected ListView listView;

	/**
	 * Raw list with a fixed layout: index 0 is the Integer[] of hole indexes, index 1 the
	 * Integer[] of pars, and index 2 onward are ScorePlayer objects; getItemViewType, getView and
	 * the editor hand-off all depend on this order.
	 */
	protected List listForAdapter = new ArrayList();
	/**
	 * Filled from the response's netScoreSupports; its size decides which options
	 * showNetSupportDialog offers.
	 */
	protected List<Double> netScoreSupports = new ArrayList<Double>();
	protected boolean isShowNet = false;
	/**
	 * Per-hole arrays are reallocated for each player in loadData, so after a load the fields hold
	 * the last player's arrays while each ScorePlayer keeps its own holeOfNumber and holeOfPut.
	 */
	protected Integer[] holeOfNumber = null;
	protected Integer[] holeOfPut = null;
	protected Integer[] indexs = null;
	protected Integer[] pars = null;
	/**
	 * One flag per hole, true where the hole's position appears in the hole string of the last
	 * load; handed to the header row.
	 */
	protected boolean[] tips = null;
	/**
	 * One net score per player in response order; the row at list position p reads netScores[p -
	 * 2].
	 */
	protected Double[] netScores = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.score_activity_cardlist);

		textViewBack = (TextView) findViewById(R.id.back);
		textViewList = (TextView) findViewById(R.id.list);
		textViewCourseName = (TextView) findViewById(R.id.textview_1);
		textViewGroundName = (TextView) findViewById(R.id.textview_2);
		textViewEditTime = (TextView) findViewById(R.id.textview_3);
		listView = (ListView) findViewById(R.id.listview);

		textViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The sheet maps index 0 to the net-score choice and index 1 to the editor; any other
		// index falls through the switch with no action.
		textViewList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionSheetBox.Builder builder = new ActionSheetBox.Builder(
						getActivity());

				builder.setOnItemClickListener(new ActionSheetBox.OnItemClickListener() {
					@Override
					public void onItemClick(int index, DialogInterface dialog) {
						dialog.dismiss();

						switch (index) {
						case 0:
							showNetSupportDialog();
							break;

						case 1:
							Intent intent = new Intent(getActivity(),
									ScoreEditorActivity.class);
							// Works on a copy so removing the two header rows leaves
							// listForAdapter, and the rows on screen, untouched.
							List scorePlayers = new ArrayList(listForAdapter);
							// drop the hole and par header rows, keeping only the players
							scorePlayers.remove(0);
							scorePlayers.remove(0);
							// The Score sent to the editor carries only player rows.
							score.setScorePlayers(scorePlayers);
							intent.putExtra("navMode",
									ScoreEditorActivity.MODE_NAV_RIGHT_DISABLE);
							intent.putExtra("data", score);
							startActivityForResult(intent,
									REQUESTCODE_SCOREEDITORACTIVITY);
							break;
						}
					}
				});
				builder.setItems(new String[] { "计算净杆", "编辑", "分享" });
				builder.setTitleDisabled(true);
				ActionSheetBox actionSheetBox = builder.create();
				actionSheetBox.show();
			}
		});

		// Must be built before loadData runs below, since loadData calls it.
		scoreRestService = RestServiceBuilder.build(getActivity(),
				ScoreRestService.class);

		// Header texts come from the map passed as the "score" extra, read again for each view.
		textViewCourseName
				.setText((String) ((Map) getIntent().getSerializableExtra(
						"score")).get("courseName"));
		textViewGroundName
				.setText((String) ((Map) getIntent().getSerializableExtra(
						"score")).get("courseName"));
		textViewEditTime
				.setText((String) ((Map) getIntent().getSerializableExtra(
						"score")).get("roundDate"));

		if (getIntent().getSerializableExtra("score") != null) {
			// The id is stored in the map as a Double and is narrowed to long for the request.
			Double scoreId = ((Double) ((Map) getIntent().getSerializableExtra(
					"score")).get("id")).doubleValue();
			if (scoreId != null) {
				loadData(scoreId.longValue(), null, null);
			}
		}

		listView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed child activities leave the card unchanged.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case REQUESTCODE_SCOREHOLESELECTACTIVITY: {
			// The picked holes drive a reload in the NNP mode.
			Set<Integer> holes = (Set<Integer>) data
					.getSerializableExtra("holes");
			calculateNetScore(NETSCOREMODE_XINXINBEILIYA, holes);
			break;
		}
		case REQUESTCODE_SCOREEDITORACTIVITY: {
			// Edited scores hide the net column until a net calculation is asked for again.
			isShowNet = false;
			score = (Score) data.getSerializableExtra("score");
			List<Integer> parsList = (List<Integer>) data
					.getSerializableExtra("pars");
			// If the editor returns no pars, the pars from the last load are kept.
			if (parsList != null) {
				pars = parsList.toArray(new Integer[parsList.size()]);
			}
			// Hole indexes are rewritten as 1..n, so 18 pars give 1..18; this reuses the indexs
			// array from the last load, so it needs at least pars.length slots.
			for (int i = 0; i < pars.length; i++) {
				indexs[i] = i + 1;
			}
			// Rebuilds the same header-then-players layout that loadData produces, but from the
			// edited score and with no network call.
			listForAdapter.clear();
			listForAdapter.add(indexs);
			listForAdapter.add(pars);
			listForAdapter.addAll(score.getScorePlayers());
			adapter.notifyDataSetChanged();
			break;
		}
		}
	}

	/**
	 * Clears the rows and refreshes before the request so old data is not shown; netScoreMode and
	 * holeString are null for a plain load.
	 */
	protected void loadData(Long id, Integer netScoreMode, String holeString) {
		listForAdapter.clear();
		netScoreSupports.clear();
		adapter.notifyDataSetChanged();
		scoreRestService.getScoreDetailById(id, netScoreMode, holeString,
				new CallBackExtension<RestServiceResponser<Map>>() {

					@Override
					public void callback(RestServiceResponser<Map> responser) {
						// When the helper reports a problem the callback stops, leaving the list
						// empty.
						if (Quicker.lookingForSomethingHappened(responser,
								getActivity()))
							return;

						ScorePlayer scorePlayer;
						Map rootMap = responser.getResult();

						score = new Score();
						// Numbers in the response map arrive as Double and are narrowed with
						// intValue.
						score.setId(((Double) rootMap.get("id")).intValue());
						netScoreSupports
								.addAll((List<Double>) rootMap
										.get("netScoreSupports"));

						// A round date that fails to parse only prints a stack trace; roundTime
						// stays unset and the rest of the load continues.
						try {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							score.setRoundTime(sdf.parse((String) rootMap
									.get("roundDate")));
						} catch (ParseException e) {
							e.printStackTrace();
						}

						score.setCourse((Course) BaseModel.parse(
								rootMap.get("course"), Course.class));

						List<Map> golfPlayers = (List<Map>) rootMap
								.get("achievementGolfPlayers");

						// One net-score slot per player, filled in the same loop order as the
						// rows.
						netScores = new Double[golfPlayers.size()];

						for (int j = 0; j < golfPlayers.size(); j++) {
							Map golfPlayerMap = golfPlayers.get(j);

							scorePlayer = new ScorePlayer();

							List<Map> scoreboards = (List<Map>) golfPlayerMap
									.get("scoreboard");

							netScores[j] = (Double) golfPlayerMap
									.get("netScore");

							// These arrays are reallocated for every player, so tips always starts
							// as all false before the hole string is applied below.
							indexs = new Integer[scoreboards.size()];
							pars = new Integer[scoreboards.size()];
							tips = new boolean[scoreboards.size()];

							holeOfNumber = new Integer[scoreboards.size()];
							holeOfPut = new Integer[scoreboards.size()];

							for (int i = 0; i < scoreboards.size(); i++) {
								indexs[i] = ((Double) scoreboards.get(i).get(
										"holeIndex")).intValue();
								holeOfNumber[i] = ((Double) scoreboards.get(i)
										.get("score")).intValue();
								// A missing putts value counts as 0.
								holeOfPut[i] = scoreboards.get(i).get("putts") == null ? 0
										: ((Double) scoreboards.get(i).get(
												"putts")).intValue();
								// Par comes from the nested holeSpec map of each scoreboard entry.
								pars[i] = ((Double) ((Map) scoreboards.get(i)
										.get("holeSpec")).get("par"))
										.intValue();
							}

							scorePlayer.setHoleOfNumber(holeOfNumber);
							scorePlayer.setHoleOfPut(holeOfPut);

							// The player's tee ground gets its hole specs from the separate
							// holeSpecList of the same player map.
							TeeGround teeingGround = (TeeGround) BaseModel
									.parse(golfPlayerMap.get("teeingGround"),
											TeeGround.class);

							List<Map> holeSpecList = (List<Map>) golfPlayerMap
									.get("holeSpecList");

							List<TeeGroundHole> teeGroundHoles = new ArrayList<TeeGroundHole>();

							for (Map map : holeSpecList) {
								teeGroundHoles.add((TeeGroundHole) BaseModel
										.parse(map, TeeGroundHole.class));
							}

							teeingGround.setHoleSpecList(teeGroundHoles);

							scorePlayer.setTeeGround(teeingGround);

							scorePlayer.setPlayer((Player) BaseModel.parse(
									golfPlayerMap.get("player"), Player.class));

							listForAdapter.add(scorePlayer);
						}

						// the hole and par rows head the list, once, before all players
						if (!golfPlayers.isEmpty()) {
							listForAdapter.add(0, indexs);
							listForAdapter.add(1, pars);
						}

						// The score shares the adapter's list object, header rows included, which
						// is why the player at index 2 is the first player.
						score.setScorePlayers(listForAdapter);

						// Each entry of subCourses becomes a CourseGround titled by its "name",
						// with tee grounds taken from the first player's teeingGroundList.
						CourseGroundGroup courseGroundGroup = (CourseGroundGroup) BaseModel
								.parse(rootMap.get("subCourse"),
										CourseGroundGroup.class);

						List<Map> list = (List<Map>) rootMap.get("subCourses");

						List<CourseGround> holesGroups = new ArrayList<CourseGround>();
						for (Map subCourseMap : list) {
							CourseGround courseGround = (CourseGround) BaseModel
									.parse(subCourseMap, CourseGround.class);
							courseGround.setGroupTitle((String) subCourseMap
									.get("name"));

							List<Map> teeingGroundList = (List<Map>) golfPlayers
									.get(0).get("teeingGroundList");

							List<TeeGround> tgLists = new ArrayList<TeeGround>();
							for (Map teeGroundMap : teeingGroundList) {
								tgLists.add((TeeGround) BaseModel.parse(
										teeGroundMap, TeeGround.class));
							}
							courseGround.setTeeingGrounds(tgLists);

							holesGroups.add(courseGround);
						}
						courseGroundGroup.setHolesGroups(holesGroups);

						Iterator<CourseGround> iterator = courseGroundGroup
								.getHolesGroups().iterator();
						// Every tee ground in every course ground is given the hole spec list of
						// list index 2, the first player.
						while (iterator.hasNext()) {
							CourseGround cg = iterator.next();
							for (TeeGround tg : cg.getTeeingGrounds()) {
								tg.setHoleSpecList(score
										.getScorePlayers().get(2)
										.getTeeGround().getHoleSpecList());
							}
						}

						// Marks holes by zero-based position: "0,2" with four holes gives tips
						// true, false, true, false.
						if (holeString != null) {
							List<String> holeStrings = Arrays.asList(holeString
									.split(","));
							for (int i = 0; i < tips.length; i++) {
								tips[i] = holeStrings
										.contains(Integer.toString(i));
							}
						}
						score.setCourseGroundGroup(courseGroundGroup);

						// Redraws the card with the newly filled fields.
						adapter.notifyDataSetChanged();
					}
				});
	}

	protected void showNetSupportDialog() {
		// One supported mode offers H36 only; two offer H36 and NNP, in that order.
		String[] netStrs = null;
		if (netScoreSupports.size() == 1) {
			netStrs = new String[] { "H36" };
		} else if (netScoreSupports.size() == 2) {
			netStrs = new String[] { "H36", "新新贝利亚(NNP)" };
		}

		ActionSheetBox.Builder builder = new ActionSheetBox.Builder(
				getActivity());

		builder.setOnItemClickListener(new ActionSheetBox.OnItemClickListener() {
			@Override
			public void onItemClick(int index, DialogInterface dialog) {
				dialog.dismiss();
				switch (index) {
				case 0:
					// H36 needs no hole choice, so it reloads at once.
					calculateNetScore(NETSCOREMODE_H36, null);
					break;
				case 1:

					Intent intent = new Intent(getActivity(),
							ScoreHoleSelectActivity.class);

					// Pars go into an ArrayList because the extra must be Serializable; the picked
					// holes come back in onActivityResult.
					List<Integer> list = new ArrayList<Integer>();

					Collections.addAll(list, pars);
					intent.putExtra("pars", (Serializable) list);
					intent.putExtra("courseName", textViewCourseName.getText());
					intent.putExtra("editTime", textViewEditTime.getText());
					startActivityForResult(intent,
							REQUESTCODE_SCOREHOLESELECTACTIVITY);
					break;
				}
			}
		});
		builder.setItems(netStrs);
		builder.setTitleDisabled(true);

		ActionSheetBox actionSheetBox = builder.create();
		actionSheetBox.show();
	}

	/**
	 * Sets isShowNet before the reload so the net column appears when the new data is bound; the
	 * id comes from the "score" intent map.
	 */
	public void calculateNetScore(int mode, Set<Integer> holes) {
		isShowNet = true;
		Double id = null;

		if (getIntent().getSerializableExtra("score") != null) {
			id = ((Double) ((Map) getIntent().getSerializableExtra("score"))
					.get("id")).doubleValue();
			if (id == null) {
				return;
			}
		}

		switch (mode) {
		case NETSCOREMODE_XINXINBEILIYA:
			// Joins the holes with commas, e.g. {3, 7} gives "3,7," and then the trailing comma is
			// removed to give "3,7"; the order follows the Set's iteration order.
			StringBuilder stringBuilder = new StringBuilder();

			for (Integer i : holes) {
				stringBuilder.append(i.toString() + ",");
			}
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);

			// showMode selects the net label drawn in the header row.
			showMode = NETSCOREMODE_XINXINBEILIYA;
			loadData(id.longValue(), NETSCOREMODE_XINXINBEILIYA,
					stringBuilder.toString());
			break;
		case NETSCOREMODE_H36:
			showMode = NETSCOREMODE_H36;
			loadData(id.longValue(), NETSCOREMODE_H36, null);
			break;
		}
	}

	/**
	 * Colors cell i from stroke count n: 0 gives white, 1 gives its own color, and otherwise n -
	 * par from -3 to 0 picks one of four colors; par 4 with n = 3 gives -1, so rgb(97, 136, 91),
	 * while any other difference gives white.
	 */
	protected void setColors(int[] colors, int i, int n, int par) {
		if (n == 0) {
			colors[i] = Color.WHITE;
		} else if (n == 1) {
			colors[i] = Color.rgb(156, 116, 168);
		} else {
			switch (n - par) {
			case -3:
				colors[i] = Color.rgb(228, 65, 1);
				break;
			case -2:
				colors[i] = Color.rgb(104, 178, 223);
				break;
			case -1:
				colors[i] = Color.rgb(97, 136, 91);
				break;
			case 0:
				colors[i] = Color.rgb(225, 200, 102);
				break;
			default:
				colors[i] = Color.WHITE;
			}
		}
	}

	/**
	 * Gives the anonymous listeners and the adapter a handle on this activity.
	 */
	protected Activity getActivity() {
		return ScoreCardListActivity.this;
	}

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
		public long getItemId(int position) {
			return position;
		}

		// Header rows and player rows use different layouts, and these two types keep convertView
		// recycling from handing a header view to a player row.
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Positions 0 and 1 are type 0 (headers); every later position is type 1 (players).
			return position > 1 ? 1 : 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// Layout, height and the scroll listener are set up only when a view is inflated; the
			// binding below runs on every call.
			if (convertView == null) {
				DisplayMetrics dm = getResources().getDisplayMetrics();

				int layoutId;

				if (position > 1) {
					layoutId = R.layout.score_listadapter_editor_item2;
				} else {
					layoutId = R.layout.score_listadapter_editor_item1;
				}
				convertView = View.inflate(getActivity(), layoutId, null);

				AbsListView.LayoutParams params;

				Float n;
				// Header rows are 34 dp high and player rows 48 dp; at density 2.0 that is 68 and
				// 96 pixels.
				if (position == 0 || position == 1) {
					n = 34 * dm.density;
				} else {
					n = 48 * dm.density;
				}
				params = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, n.intValue());
				convertView.setLayoutParams(params);
				CardValueLayout cardValueLayout = (CardValueLayout) convertView
						.findViewById(R.id.cardvaluelayout);
				CardValueHScrollView horizontalScrollView = cardValueLayout
						.getHorizontalScrollView();

				// keep all rows scrolled horizontally in sync
				horizontalScrollView
						.setOnScrollChangedListener(new CardValueHScrollView.OnScrollChangedListener() {

							@Override
							public void onScrollChanged(
									CardValueHScrollView horizontalScrollView,
									int x, int y) {
								// Scrolls each attached child row, the source row included, to the
								// same offset.
								for (int i = 0; i < parent.getChildCount(); i++) {
									View view = parent.getChildAt(i);
									CardValueLayout childCardValueLayout = (CardValueLayout) view
											.findViewById(R.id.cardvaluelayout);
									childCardValueLayout
											.getHorizontalScrollView().scrollTo(
													x, y);
								}
							}
						});
			}

			CardValueLayout cardValueLayout = (CardValueLayout) convertView
					.findViewById(R.id.cardvaluelayout);
			// Every row's cell count follows the hole-index array.
			cardValueLayout.setHoleCount(indexs.length);
			switch (position) {
			case 0: {
				// Hole
				TextView textView1 = (TextView) convertView
						.findViewById(R.id.textview_1);
				TextView textView2 = (TextView) convertView
						.findViewById(R.id.textview_2);
				TextView textView3 = (TextView) convertView
						.findViewById(R.id.textview_5);

				LinearLayout netLayout = (LinearLayout) textView3.getParent();

				// Net column visibility follows isShowNet on every row kind.
				netLayout.setVisibility(isShowNet ? View.VISIBLE : View.GONE);

				if (showMode == NETSCOREMODE_H36) {
					textView3.setText("净杆(H36)");
				} else if (showMode == NETSCOREMODE_XINXINBEILIYA) {
					textView3.setText("净杆(NNP)");
				}
				textView1.setText("Hole");
				textView2.setText("总计");
				cardValueLayout.setValues(ArrayUtils
						.toPrimitive((Integer[]) getItem(position)));
				// The tip flags mark cells in the hole row only.
				cardValueLayout.setTipEnableds(tips);
				break;
			}
			case 1: {
				TextView textView1 = (TextView) convertView
						.findViewById(R.id.textview_1);
				TextView textView2 = (TextView) convertView
						.findViewById(R.id.textview_2);
				TextView textView3 = (TextView) convertView
						.findViewById(R.id.textview_5);

				LinearLayout netLayout = (LinearLayout) textView3.getParent();
				netLayout.setVisibility(isShowNet ? View.VISIBLE : View.GONE);
				// The par row leaves its net cell blank.
				textView3.setText(null);

				textView1.setText("Par");
				int values[] = ArrayUtils.toPrimitive((Integer[]) getItem(position));
				// The total shows the sum of pars, e.g. 18 holes of par 4 give 72.
				textView2.setText(String.valueOf(CollectionUtil.sum(values)));
				cardValueLayout.setValues(values);

				break;
			}
			default:
				ScorePlayer scorePlayer = (ScorePlayer) getItem(position);
				SimpleDraweeView avatar = (SimpleDraweeView) convertView
						.findViewById(R.id.imageview_1);
				TextView teeColorView = (TextView) convertView
						.findViewById(R.id.textview_1);
				TextView teeGroundName = (TextView) convertView
						.findViewById(R.id.textview_2);
				TextView username = (TextView) convertView
						.findViewById(R.id.textview_3);
				TextView textView = (TextView) convertView
						.findViewById(R.id.textview_4);

				TextView textView5 = (TextView) convertView
						.findViewById(R.id.textview_5);

				LinearLayout netLayout = (LinearLayout) textView5.getParent();

				netLayout.setVisibility(isShowNet ? View.VISIBLE : View.GONE);
				// Shows the player's net score to two decimals; position 2 reads netScores[0].
				textView5.setText(String.format("%.2f", netScores[position - 2]));

				// A player linked to a user shows that user's picture, gender and remark name;
				// otherwise a default avatar and the player's own remark name are used.
				if (scorePlayer.getPlayer().getUser() != null) {
					Quicker.setAvatar(
							avatar,
							scorePlayer.getPlayer().getUser().getMainPicture() == null ? null
									: scorePlayer.getPlayer().getUser()
											.getMainPicture().getUrl_280_280(),
							scorePlayer.getPlayer().getUser().getGender());
					username.setText(scorePlayer.getPlayer().getUser()
							.getRemarkName());
				} else {
					Quicker.setAvatar(avatar, null, null);
					username.setText(scorePlayer.getPlayer().getRemarkName());
				}
				teeColorView
						.setBackgroundColor(ScoreHelper.getTeeColor(scorePlayer
								.getTeeGround().getColor()));
				teeGroundName.setText(ScoreHelper.getTeeColorDescription(scorePlayer.getTeeGround().getColor()));
				// Null stroke or putt entries become 0 when converted to int arrays.
				cardValueLayout.setValues(ArrayUtils.toPrimitive(
						scorePlayer.getHoleOfNumber(), 0));
				cardValueLayout.setOthers(ArrayUtils.toPrimitive(
						scorePlayer.getHoleOfPut(), 0));

				// Sized by the course ground group's hole count; holes with no stroke entry keep
				// 0, which as a color int is transparent.
				int[] colors = new int[score.getCourseGroundGroup()
						.getHolesCount()];
				if (scorePlayer.getHoleOfNumber() != null) {
					for (int i = 0; i < score.getCourseGroundGroup()
							.getHolesCount(); i++) {
						Integer n = scorePlayer.getHoleOfNumber()[i];
						if (n != null) {
							setColors(colors, i, n, pars[i]);
						}
					}
				}
				cardValueLayout.setColors(colors);
				// The row total is the sum of the values just set, or 0 when there are none.
				textView.setText(String.valueOf((cardValueLayout.getValues() == null ? 0
						: CollectionUtil.sum(cardValueLayout.getValues()))));
				break;
			}
			// Applies the style after values, colors and tips are set, for all row kinds.
			cardValueLayout.refreshValueStyle();
			return convertView;
		}
	};
}
