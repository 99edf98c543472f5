/*
 * Collects the club, sub-course(s), tee and date for a round before scoring, and keeps the choices
 * on a Near object that is finally read back from dataManager. Results from the picker screens
 * come back through three callbacks. updateResultData receives a new club, getData a second
 * sub-course, and refreshData a tee, and each one resets the fields that depend on it. Opening the
 * tee list copies the local near into dataManager, and the start button then reads
 * dataManager.getNear(). On start it joins 9-hole tee data into one hole list and records the date
 * and team details, then opens ScoreMemberActivity in the "photo" flow or TeeGanSettingActivity
 * otherwise.
 */
package com.teldania.golf.circlefriend.add;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.NearClubsActivity;
import com.teldania.golf.circlefriend.NearGolfActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.member.ScoreMemberActivity;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.score.RgbColor;
import com.teldania.golf.model.score.Tee;
import com.teldania.golf.model.score.TeeDetail;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.ui.score.TeeGanSettingActivity;
import com.teldania.golf.ui.score.TeeListActivity;
import com.teldania.golf.widget.CardTextView;

import java.util.ArrayList;

public class ScoreInputAddActivity extends HeadActivity implements Const{
	public final static String TAG = "ScoreInputAddActivity";
	/**
	 * The club being set up; each club result in updateResultData replaces it whole, and it stays
	 * null if the intent brought none.
	 */
	private Near near;
	private TeamBall teamBall;
	private String scoreType;
	private String action;
	
	private TextView selectCourse,openGolf,selectDate,golfName,selectCourseT;
	private Button scoreStart;
	private CardTextView golfBg;
	/**
	 * pos and twoPos are 1-based indexes of the first and second sub-course, with 0 meaning none
	 * chosen, so every lookup subtracts 1. clubId holds the second sub-course's id, and 0 means
	 * the first sub-course's own id is used instead.
	 */
	private int pos = 0,twoPos = 0,clubId = 0;
	/**
	 * Colour key of the chosen tee, used on start to find the same-coloured tee on the second
	 * sub-course.
	 */
	private String color;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_score_input);
		initBar();
		initData();
		initView();
	}

	/**
	 * Extras are optional; without them near, teamBall and scoreType stay null. The intent action
	 * "photo" switches this screen into the photo-upload flow.
	 */
	private void initData() {
		if (getIntent().getExtras() != null){
			Bundle bundle = getIntent().getExtras();
			near = (Near) bundle.getSerializable("near");
			teamBall = (TeamBall) bundle.getSerializable("teamBall");
			scoreType = bundle.getString("scoreType");
		}
		action = getIntent().getAction();
	}

	private void initView() {
		selectCourse = (TextView) findViewById(R.id.select_course);
		openGolf = (TextView) findViewById(R.id.open_golf);
		selectDate = (TextView) findViewById(R.id.select_date);
		scoreStart = (Button) findViewById(R.id.score_start);
		golfName = (TextView) findViewById(R.id.golf_name);
		selectCourseT = (TextView) findViewById(R.id.select_course_t);
		golfBg = (CardTextView) findViewById(R.id.golf_bg);
		
		if (action != null && action.equals("photo")){
			titleBar.setText(R.string.add_score_photo);
		} else {
			titleBar.setText(R.string.add_score_input);
		}
		// Prefills the club and, when it has a single sub-course, both course slots.
		overLoadData(near);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScoreInputAddActivity.this.finish();
			}
		});

		selectCourse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A first sub-course can only be picked once a club is shown. The ",0" or ",1"
				// after the club id tells NearClubsActivity which slot is being filled.
				if (golfName.getText().toString().equals("")){
					dataManager.showToast(R.string.club_not_null);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("near", near);
					dataManager.toPageActivityResult(getActivity(),
							NearClubsActivity.class.getName(), near.getId()+",0", bundle);
				}
			}
		});

		// Second course slot; overLoadData and updateResultData make it visible only for clubs
		// with 9 holes per sub-course.
		selectCourseT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("near", near);
				dataManager.toPageActivityResult(getActivity(), 
						NearClubsActivity.class.getName(), near.getId()+",1", bundle);
			}
		});
		
		scoreStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: club, first sub-course, second sub-course (9-hole only),
				// date, tee. The first empty one shows its toast and nothing else happens.
				if (golfName.getText().toString().equals("")){
					dataManager.showToast(R.string.club_not_null);
				} else {
					if (near != null){
						if (selectCourse.getText().toString().equals("")){
							dataManager.showToast(R.string.course_not_null);
						} else if (near.getHolesCountPerSubCourse() == 9 
							&& selectCourseT.getText().toString().equals("")){
							dataManager.showToast(R.string.course_not_null);
						} else if (selectDate.getText().toString().equals("")){
							dataManager.showToast(R.string.please_select_date);
						} else if (openGolf.getText().toString().equals("")){
							dataManager.showToast(R.string.please_select_tee);
						} else {
							// For 9-hole sub-courses, the holes of the same-coloured tee on the
							// second sub-course are appended to the chosen tee of the first. This
							// makes one 18-hole list. A tee whose list is already joined is left as is.
							if (near.getHolesCountPerSubCourse() == 9 && dataManager.getNear().getSubCourses()
									.get(dataManager.getNear().getSelectOne()).getTeeingGrounds()
									.get(dataManager.getNear().getTeePos()).getHoleSpecList().size() == 9){
								// twoPos is 1-based, so twoPos-1 is the second sub-course's index.
								// With a single 9-hole sub-course twoPos is 1, and the tee list is
								// joined with its own sub-course.
								ArrayList<Tee> tees = dataManager.getNear().
										getSubCourses().get(twoPos-1).getTeeingGrounds();
								boolean isExist = false;
								for (Tee tee : tees){
									if (tee.getColor().equals(color)){
										isExist = true;
										dataManager.getNear().getSubCourses().get(dataManager.getNear().getSelectOne()).getTeeingGrounds()
												.get(dataManager.getNear().getTeePos()).getHoleSpecList().addAll(tee.getHoleSpecList());
										break;
									}
								}
								
								// With no same-coloured tee on the second sub-course, the chosen
								// tee's 9 holes are appended to themselves, giving 18 entries that
								// repeat holes 1-9.
								if (!isExist){
									ArrayList<TeeDetail> details = dataManager.getNear().getSubCourses().get(dataManager.getNear().getSelectOne()).
											getTeeingGrounds().get(dataManager.getNear().getTeePos()).getHoleSpecList();
									dataManager.getNear().getSubCourses().get(dataManager.getNear().getSelectOne())
											.getTeeingGrounds().get(dataManager.getNear().getTeePos()).getHoleSpecList().addAll(details);
								}
							}
							
							dataManager.getNear().setOpenDate(selectDate.getText().toString());
							// Team fields (participants, score type, event id) are set only when
							// the screen was opened for a team event.
							if (teamBall != null){
								dataManager.getNear().setUsers(teamBall.getParticipants());
								dataManager.getNear().setScoreType(scoreType);
								dataManager.getNear().setActId(String.valueOf(teamBall.getId()));
							}
							
							// The photo flow passes its action on to the member screen.
							if (action != null && action.equals("photo")){
								dataManager.toPageActivityResult(getActivity(), 
										ScoreMemberActivity.class.getName(), action);
							} else {
								dataManager.toPageActivityResult(getActivity(), 
										TeeGanSettingActivity.class.getName());
							}
						}
					}
				}
			}
		});

		openGolf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tee can only be chosen after the first sub-course is set.
				if (selectCourse.getText().toString().equals("")){
					dataManager.showToast(R.string.course_not_null);
				} else {
					// When no distinct second sub-course was chosen, the first sub-course's own id
					// becomes its clubId. ScorePhotoAddActivity later sends this clubId as
					// subCourses[1].id.
					if (clubId == 0){
						near.getSubCourses().get(pos-1).setClubId(near.getSubCourses().get(pos-1).getId());
					} else {
						near.getSubCourses().get(pos-1).setClubId(clubId);
					}
					
					// The local near is handed to dataManager here with 0-based selection indexes.
					// The start button later reads these indexes back.
					dataManager.setNear(near);
					dataManager.getNear().setSelectOne(pos-1);
					dataManager.getNear().setSelectTwo(twoPos-1);
					Bundle bundle = new Bundle();
					bundle.putInt("pos", pos-1);
					dataManager.toPageActivityResult(getActivity(), 
							TeeListActivity.class.getName(), null, bundle);
				}
			}
		});

		selectDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDialog.createScoreDateDialog(getActivity(), selectDate, false);
			}
		});

		golfName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataManager.toPageActivityResult(getActivity(), 
						NearGolfActivity.class.getName(), "score");
			}
		});
	}
	
	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		if (data != null){
			Bundle bundle = data.getExtras();
			near = ((Near)bundle.getSerializable("near"));
			pos = bundle.getInt("pos");
			if (near != null){
				golfName.setText(near.getCourseName());
				if (near.getHolesCountPerSubCourse() == 9){
					selectCourseT.setVisibility(View.VISIBLE);
				} else {
					selectCourseT.setVisibility(View.GONE);
				}
			}
			if (near.getSubCourses().size() > 0 && pos > 0){
				selectCourse.setText(near.getSubCourses().get(pos-1).getName());
				openGolf.setText("");
				// Without a tee, openGolf gets the narrow left padding and no background;
				// refreshData widens the padding to height_24 when it shows a tee colour.
				openGolf.setPadding(getResources().getDimensionPixelSize(R.dimen.height_10), 0, 
						getResources().getDimensionPixelSize(R.dimen.height_5),0);
				golfBg.setBackgroundResource(0);
			} else {
				if (near.getSubCourses().size() == 1){
					selectCourse.setText(near.getSubCourses().get(0).getName());
					if (near.getHolesCountPerSubCourse() == 9){
						selectCourseT.setText(near.getSubCourses().get(0).getName());
						twoPos = 1;
						clubId = near.getSubCourses().get(0).getId();
					} else {
						twoPos = 0;
						clubId = 0;
						selectCourseT.setText("");
					}
					pos = 1;
				} else {
					twoPos = 0;
					clubId = 0;
					selectCourse.setText("");
					selectCourseT.setText("");
				}
				openGolf.setText("");
				selectDate.setText("");
				openGolf.setPadding(getResources().getDimensionPixelSize(R.dimen.height_10), 0, 
						getResources().getDimensionPixelSize(R.dimen.height_5),0);
				golfBg.setBackgroundResource(0);
			}
		}
	}
	
	/**
	 * Same rule as updateResultData's single-sub-course branch. Example: one 9-hole sub-course
	 * with id 7 sets both slots to its name, pos = twoPos = 1 and clubId = 7.
	 */
	private void overLoadData(Near near) {
		if (near != null){
			golfName.setText(near.getCourseName());
			if (near.getHolesCountPerSubCourse() == 9){
				selectCourseT.setVisibility(View.VISIBLE);
			} else {
				selectCourseT.setVisibility(View.GONE);
			}
			if (near.getSubCourses().size() == 1){
				selectCourse.setText(near.getSubCourses().get(0).getName());
				if (near.getHolesCountPerSubCourse() == 9){
					selectCourseT.setText(near.getSubCourses().get(0).getName());
					twoPos = 1;
					clubId = near.getSubCourses().get(0).getId();
				} else {
					twoPos = 0;
					clubId = 0;
					selectCourseT.setText("");
				}
				pos = 1;
			}
		}
	}
	
	@Override
	protected void getData(Intent data) {
		super.getData(data);
		if (data != null){
			Bundle bundle = data.getExtras();
			String name = bundle.getString("name");
			clubId = bundle.getInt("clubId");
			twoPos = bundle.getInt("pos");
			selectCourseT.setText(name);
			openGolf.setText("");
			openGolf.setPadding(getResources().getDimensionPixelSize(R.dimen.height_10), 0, 
					getResources().getDimensionPixelSize(R.dimen.height_5),0);
			golfBg.setBackgroundResource(0);
		}
	}
	
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		if (data != null){
			Bundle bundle = data.getExtras();
			Tee tee = (Tee)bundle.get("tee");
			int teePos = bundle.getInt("teePos");
			openGolf.setText(tee.getGroundName());
			openGolf.setPadding(getResources().getDimensionPixelSize(R.dimen.height_24), 0, 
					getResources().getDimensionPixelSize(R.dimen.height_5),0);
			RgbColor rgb = dataManager.getColorMap().get(tee.getColor());
			color = tee.getColor();
			if (rgb != null){
				if (rgb.getColorValue() != 0){
					golfBg.setBackgroundColor(rgb.getColorValue());
				} else {
					golfBg.setBackgroundColor(Color.argb(rgb.getAlpha(),
							rgb.getRed(),rgb.getGreen(),rgb.getBlue()));
				}
				near.setSelectTee(tee);
				near.setTeePos(teePos);
			}
		}
	}
	
	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		dataManager.toFinishActivityResult(getActivity(), 24);
	}

	/**
	 * These lifecycle overrides only log the stage under TAG.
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
}
