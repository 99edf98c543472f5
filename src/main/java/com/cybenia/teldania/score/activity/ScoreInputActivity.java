/*
 * Sets up a round before scoring. The user picks a course, then a ground group for that course,
 * then a tee-off time, then up to four players, then a tee for each player. From there the screen
 * opens either photo-based score entry or the score editor. The picker screens are started for a
 * result, and their returns fill the fields and views. listForAdapter is the single list of
 * players: the adapter, the drag/remove listeners, verifyData and the outgoing Score all read or
 * change it. Both launch buttons pass through verifyData first. When any downstream screen returns
 * RESULT_OK, this screen finishes with RESULT_OK as well.
 */
package com.cybenia.teldania.score.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualalix.library.widget.TimePickerDialog;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.activity.CourseListActivity;
import com.cybenia.teldania.common.activity.PlayerPickingActivity;
import com.cybenia.teldania.common.model.Course;
import com.cybenia.teldania.common.model.CourseGround;
import com.cybenia.teldania.common.model.Player;
import com.cybenia.teldania.common.model.TeeGround;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.score.R;
import com.cybenia.teldania.score.ScoreHelper;
import com.cybenia.teldania.score.model.CourseGroundGroup;
import com.cybenia.teldania.score.model.Score;
import com.cybenia.teldania.score.model.ScorePlayer;
import com.cybenia.teldania.score.widget.TeeDialog;
import com.cybenia.teldania.widget.AlertBox;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.mobeta.android.dslv.DragSortListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ScoreInputActivity extends Activity {
    protected NavigationHeaderBar navigationHeaderBar;
    protected DragSortListView listView;
    protected LinearLayout linearLayoutCourseName;
    protected LinearLayout linearLayoutClubName;
    protected LinearLayout linearLayoutOpenDate;
    protected TextView inputScore;
    protected TextView photoScore;
    protected TextView courseName;
    protected TextView clubName;
    protected TextView openDate;
    protected TextView addMember;

    /**
     * Set only from picker results: course from the course list and courseGroundGroup from the
     * ground list. Both are later sent on to the scoring screens.
     */
    protected Course course;
    protected CourseGroundGroup courseGroundGroup;
    /**
     * These codes tell onActivityResult which screen is returning. The last four share one branch
     * that closes this screen.
     */
    protected final int REQUESTCODE_COURSELISTACTIVITY = 101;
    protected final int REQUESTCODE_SCORECOURSECOURSEGROUNDLISTACTIVITY = 102;
    protected final int REQUESTCODE_PLAYERPICKINGACTIVITY = 103;
    protected final int REQUESTCODE_SCOREADDBYTAKINGPHOTOACTIVITY = 104;
    protected final int REQUESTCODE_MYSCORECARDNEWACTIVITY = 105;
    protected final int REQUESTCODE_SCOREEDITORACTIVITY = 106;
    protected final int REQUESTCODE_SCOREIMAGEACTIVITY = 107;
    /**
     * The round's players in display order. Row position 0 is special, because a tee chosen there
     * is also given to every player who has none.
     */
    protected List<ScorePlayer> listForAdapter = new ArrayList<ScorePlayer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_activity_input);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        listView = (DragSortListView) findViewById(R.id.listView);
        linearLayoutCourseName = (LinearLayout)findViewById(R.id.linearlayout1);
        linearLayoutClubName = (LinearLayout)findViewById(R.id.linearlayout2);
        linearLayoutOpenDate = (LinearLayout)findViewById(R.id.linearlayout3);
        inputScore = (TextView)findViewById(R.id.inputScore);
        photoScore = (TextView)findViewById(R.id.photoScore);
        courseName = (TextView)findViewById(R.id.courseName);
        clubName = (TextView)findViewById(R.id.clubName);
        openDate = (TextView)findViewById(R.id.openDate);
        addMember = (TextView)findViewById(R.id.addMember);

        // The left header button simply closes the screen without setting a result.
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView view) {
                finish();
            }
        });

        //球场选择
        linearLayoutCourseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection action asks the course list to return one course. That course
                // arrives in the REQUESTCODE_COURSELISTACTIVITY branch.
                Intent intent = new Intent(getActivity(), CourseListActivity.class);
                intent.setAction("ACTION_SELECTION");
                startActivityForResult(intent, REQUESTCODE_COURSELISTACTIVITY);
            }
        });
        //子球场选择
        linearLayoutClubName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the displayed course name. That text is set only together with
                // the course field, so a non-empty name means course is not null.
                String tempCourseName = courseName.getText().toString().trim();
                if (StringUtils.isEmpty(tempCourseName)) {
                    Toast.makeText(getActivity(), "请选择球场", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), ScoreCourseGroundListActivity.class);
                    intent.putExtra("course", course);
                    startActivityForResult(intent, REQUESTCODE_SCORECOURSECOURSEGROUNDLISTACTIVITY);
                }
            }
        });
        //开球时间选择
        linearLayoutOpenDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag holds the Date and the text holds its formatted form. The picker opens
                // at the last chosen time, or at now if no Date is stored.
                Date tempDate = (Date) openDate.getTag();
                Date currentDate = new Date();
                if (tempDate == null)
                    tempDate = currentDate;

                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), tempDate, new TimePickerDialog.OnSelectListener() {
                    @Override
                    public void onSelect(Date dateValue, String value) {
                        // Both are updated because the editor flow reads the Date tag as the round
                        // time, while the photo flow sends the text as teetime.
                        openDate.setText(value);
                        openDate.setTag(dateValue);
                    }
                });
                timePickerDialog.show();
            }
        });
        //添加球友
        addMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PlayerPickingActivity.class);
                // The players already chosen are passed along so the picker can show them. The
                // limit of 4 matches the adapter, which never shows more than four rows.
                List<Player> listPlayers = new ArrayList<Player>();
                for (ScorePlayer item : listForAdapter) {
                    listPlayers.add(item.getPlayer());
                }
                intent.putExtra("players", (Serializable) listPlayers);
                intent.putExtra("toggleState", PlayerPickingActivity.TOGGLESTATE_HIDDEN);
                intent.putExtra("limit", 4);
                startActivityForResult(intent, REQUESTCODE_PLAYERPICKINGACTIVITY);
            }
        });
        //手机拍照
        photoScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyData()) {
                    Intent intent = new Intent(getActivity(), ScoreImageActivity.class);
                    // The course object is changed in place so that it carries the selected
                    // group's hole groups before it is serialized into the intent.
                    course.setCourseGrounds(courseGroundGroup.getHolesGroups());
                    intent.putExtra("course", course);
                    intent.putExtra("teetime", openDate.getText().toString());
                    intent.putExtra("players", (Serializable) listForAdapter);
                    startActivityForResult(intent, REQUESTCODE_SCOREIMAGEACTIVITY);
                }
            }
        });
        //开始计分
        inputScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyData()) {
                    // The Score is built from the logged-in user, the chosen course, the Date tag,
                    // the live player list and the ground group. Later edits to these objects are
                    // not seen by the editor, because it receives a serialized copy.
                    SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
                    User loginer = sp.get("KEY_LOGINER", User.class);
                    Score score = new Score();
                    score.setUser(loginer);
                    score.setCourse(course);
                    score.setRoundTime((Date) openDate.getTag());
                    score.setScorePlayers(listForAdapter);
                    score.setCourseGroundGroup(courseGroundGroup);

                    Intent intent = new Intent(getActivity(), ScoreEditorActivity.class);
                    intent.putExtra("data", score);
                    startActivityForResult(intent, REQUESTCODE_SCOREEDITORACTIVITY);
                }
            }
        });

        // Dragging a row calls onDrop, and swiping or deleting a row goes through onRemove. Both
        // keep listForAdapter in step with what is on screen.
        listView.setDropListener(onDrop);
        listView.setRemoveListener(onRemove);

        // The tee-off time defaults to the current minute, in the same pattern as the picker's
        // text, so verifyData-gated flows always have a time.
        Date currentDate = new Date();
        openDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(currentDate));
        openDate.setTag(currentDate);

        // When someone is logged in, that user becomes the first row, position 0. A tee picked for
        // this row is then also given to players added later who still have no tee.
        SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
        User u = sp.get("KEY_LOGINER", User.class);
        if (u != null) {
            ScorePlayer scorePlayer = new ScorePlayer();
            Player p = new Player();
            p.setUser(u);
            scorePlayer.setPlayer(p);
            listForAdapter.add(scorePlayer);

            adapter.notifyDataSetChanged();
        }

        listView.setAdapter(adapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so every earlier choice stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_COURSELISTACTIVITY:
                    // A new course makes the old ground group and tees meaningless. Emptying the
                    // clubName text forces verifyData and the tee picker to wait until a new group
                    // is chosen.
                    course = (Course) data.getSerializableExtra("data");
                    courseName.setTag(course);
                    courseName.setText(course.getCourseName());
                    clubName.setText("");
                    clearTee();
                    break;
                case REQUESTCODE_SCORECOURSECOURSEGROUNDLISTACTIVITY:
                    // Group titles are shown one per line, for example "A" and "B" become "A\nB".
                    // A null group leaves the previous text in place.
                    courseGroundGroup = (CourseGroundGroup) data.getSerializableExtra("group");
                    if (courseGroundGroup != null) {
                        List<CourseGround> list = courseGroundGroup.getHolesGroups();
                        List<String> strings = new ArrayList<String>();
                        for (CourseGround item : list) {
                            strings.add(item.getGroupTitle());
                        }
                        clubName.setText(StringUtils.join(strings, "\n"));
                    }
                    break;
                case REQUESTCODE_PLAYERPICKINGACTIVITY:
                    // The returned players are merged into the existing list, not used to replace
                    // it. contains relies on ScorePlayer's equals, so only duplicates that equals
                    // recognizes are skipped.
                    List<Player> players = (List<Player>) data.getSerializableExtra("players");
                    if (players != null) {
                        for (Player item : players) {
                            ScorePlayer scorePlayer = new ScorePlayer();
                            scorePlayer.setPlayer(item);
                            if (!listForAdapter.contains(scorePlayer))
                                listForAdapter.add(scorePlayer);
                        }

                        // resize the list so that every row is shown
                        if (listView != null && listForAdapter != null) {
                            // Each row is measured with no size limit, the heights are added up,
                            // and the dividers between rows are added on top. For example, 3 rows
                            // of 60px with 2px dividers give 180 + 2×2 = 184px. getCount already
                            // sees the new players, so the height fits them before the notify
                            // call.
                            int totalHeight = 0;
                            for (int i = 0; i < adapter.getCount(); i++) {
                                View listItem = adapter.getView(i, null, listView);
                                listItem.measure(0, 0);
                                totalHeight += listItem.getMeasuredHeight();
                            }
                            ViewGroup.LayoutParams params = listView.getLayoutParams();
                            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
                            listView.setLayoutParams(params);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case REQUESTCODE_SCOREADDBYTAKINGPHOTOACTIVITY:
                case REQUESTCODE_MYSCORECARDNEWACTIVITY:
                case REQUESTCODE_SCOREEDITORACTIVITY:
                case REQUESTCODE_SCOREIMAGEACTIVITY:
                    // Any scoring screen that finishes successfully ends this setup screen too,
                    // and passes RESULT_OK up to the caller.
                    this.setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * The checks run in a fixed order: course, then ground group, then at least one player, then a
     * tee for every player. Only the first failure is toasted, and true is returned only when all
     * four checks pass.
     */
    private boolean verifyData() {
        String tempCourseName = courseName.getText().toString().trim();
        if (StringUtils.isEmpty(tempCourseName)) {
            Toast.makeText(getActivity(), "请选择球场", Toast.LENGTH_SHORT).show();
        } else {
            String tempClubName = clubName.getText().toString().trim();
            if (StringUtils.isEmpty(tempClubName)) {
                Toast.makeText(getActivity(), "选择子球场和球洞组合", Toast.LENGTH_SHORT).show();
            } else {
                if (listForAdapter.size() == 0) {
                    Toast.makeText(getActivity(), "请选择好友", Toast.LENGTH_SHORT).show();
                } else {
                    // Every entry in the list is checked, including any beyond the fourth that the
                    // adapter does not display.
                    for (ScorePlayer item : listForAdapter) {
                        if (item.getTeeGround() == null) {
                            Toast.makeText(getActivity(), "请选择tee球台", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removing the tees is needed after a course change, because tees belong to the old course's
     * grounds. The rows then show the "choose tee" placeholder again.
     */
    public void clearTee() {
        if (listForAdapter.size() > 0) {
            for (ScorePlayer item : listForAdapter) {
                item.setTeeGround(null);
                adapter.notifyDataSetChanged();
            }
        }
    }

    // 定义DropListener接口
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        // The item is removed first, so the index "to" refers to the list after the removal. For
        // example, with [A,B,C], drop(0,2) removes A to get [B,C] and then inserts it at 2, giving
        // [B,C,A].
        public void drop(int from, int to) {
            ScorePlayer item = listForAdapter.get(from);
            listForAdapter.remove(from);
            listForAdapter.add(to, item);
            adapter.notifyDataSetChanged();
        }
    };
    // 定义RemoveListener接口
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        // After removing a player, the list's height is recalculated so the layout shrinks to fit
        // the remaining rows.
        public void remove(int which) {
            listForAdapter.remove(which);
            adapter.notifyDataSetChanged();
            Quicker.setViewGroupAutoHeight(listView);
        }
    };

    /**
     * The result is truncated, not rounded. For example, 210dp at density 3.0 gives 630px, and
     * 0.5dp at density 1.5 gives 0px.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * dpValue);
    }

    protected BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // No more than four rows are shown, whatever the size of listForAdapter.
            return listForAdapter.size() <= 4 ? listForAdapter.size() : 4;
        }

        @Override
        public Object getItem(int position) {
            return listForAdapter.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their old listeners, so the delete and tee handlers are set again
            // on every bind. This makes each handler capture the current position.
            View view = convertView;
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.score_listadapter_input, null);
            }
            TextView tvDelete = (TextView) view.findViewById(R.id.tvDelete);
            SimpleDraweeView ivHead = (SimpleDraweeView) view.findViewById(R.id.ivHead);
            TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            final TextView tvTee = (TextView) view.findViewById(R.id.tvTee);

            // Deletion needs a confirmation in the AlertBox. Only the positive button removes the
            // row, through the same onRemove path that a swipe uses.
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertBox.Builder builder = new AlertBox.Builder(getActivity());
                    builder.setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onRemove.remove(position);
                        }
                    });
                    builder.setMessage("是否删除该球友？");
                    builder.create().show();
                }
            });
            tvTee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog can open only after a ground group has been chosen, which the
                    // non-empty clubName text shows.
                    TeeGround[] teeGroundList = null;
                    String tempClubName = clubName.getText().toString().trim();
                    if (StringUtils.isEmpty(tempClubName))
                        Toast.makeText(getActivity(), "请选择子球场和球洞组合", Toast.LENGTH_SHORT).show();
                    else {
                        List<CourseGround> list = courseGroundGroup.getHolesGroups();
                        if (list != null && list.size() > 0) {
                            // The tee choices come only from the first ground in the group. If the
                            // group has no grounds, the dialog receives null.
                            teeGroundList = list.get(0).getTeeingGrounds().toArray(new TeeGround[list.get(0).getTeeingGrounds().size()]);
                        }

                        final TeeDialog customTeeDialog = new TeeDialog(getActivity(), teeGroundList);
                        Window dialogWindow = customTeeDialog.getWindow();
                        dialogWindow.setGravity(Gravity.BOTTOM);
                        dialogWindow.setWindowAnimations(R.style.Animation_ActionSheetBox);
                        customTeeDialog.show();


                        // The window is resized after show: full display width, and 210dp tall at
                        // the bottom with the action-sheet animation.
                        WindowManager m = getActivity().getWindowManager();
                        Display d = m.getDefaultDisplay();
                        android.view.WindowManager.LayoutParams p = customTeeDialog.getWindow().getAttributes();
                        p.width = d.getWidth();
                        p.height = dip2px(getActivity(), 210);
                        customTeeDialog.getWindow().setAttributes(p);

                        customTeeDialog.setOnTeeClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A tee chosen on row 0 first fills every player who has no tee,
                                // then sets row 0 itself. For example, with A on row 0 and no tee,
                                // B with no tee and C on Blue, choosing White gives A White, B
                                // White and C still Blue.
                                TeeGround teeGround = ((TeeDialog) dialog).getSelectedTeeGround();

                                // the first player's tee is also given to everyone without one
                                if (position == 0) {
                                    for (ScorePlayer sc : listForAdapter) {
                                        if (sc.getTeeGround() == null)
                                            sc.setTeeGround(teeGround);
                                    }
                                }
                                listForAdapter.get(position).setTeeGround(teeGround);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });

            // A row with a tee shows it as an oval filled in that tee's colour, with the colour's
            // name as text. A row without a tee shows the default background and a "choose tee"
            // prompt.
            ScorePlayer scorePlayer = listForAdapter.get(position);
            if (scorePlayer.getTeeGround() != null) {
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.OVAL);
                gd.setColor(ScoreHelper.getTeeColor(scorePlayer.getTeeGround().getColor()));
                // A white tee gets grey text so the label still stands out on the white fill.
                // Every other tee colour gets white text.
                if (scorePlayer.getTeeGround().getColor().equals(TeeGround.TeeColor.WHITE))
                    tvTee.setTextColor(getActivity().getResources().getColor(R.color.theme_grey));
                else
                    tvTee.setTextColor(getActivity().getResources().getColor(R.color.white));
                tvTee.setText(scorePlayer.getTeeGround().getColor().toString());
                // The outline is grey and 0.5dp wide. With a dash width of 1dp and a gap of 0, the
                // dashes join into an unbroken line.
                gd.setStroke(dip2px(getActivity(), 0.5f), getActivity().getResources().getColor(R.color.theme_grey), dip2px(getActivity(), 1f), 0);
                tvTee.setBackground(gd);
            } else {
                tvTee.setBackgroundResource(R.drawable.shape_tee_bg);
                tvTee.setText("选择\nT台");
            }

            // When the player has a user, the user's 280×280 picture is shown, or a default avatar
            // based on gender if there is no picture, together with the user's remark name. When
            // there is no user, the default avatar and the player's own remark name are shown.
            if (scorePlayer != null) {
                Player p = scorePlayer.getPlayer();
                if (p != null) {
                    User u = p.getUser();
                    if (u != null) {
                        if (u != null) {
                            if (u.getMainPicture() != null)
                                Quicker.setAvatar(ivHead, u.getMainPicture().getUrl_280_280(), null);
                            else
                                Quicker.setAvatar(ivHead, null, u.getGender());
                        } else
                            Quicker.setAvatar(ivHead, Quicker.getUriByResource(R.drawable.avatar_default).toString(), null);
                        tvUserName.setText(scorePlayer.getPlayer().getUser().getRemarkName());
                    } else {
                        Quicker.setAvatar(ivHead, Quicker.getUriByResource(R.drawable.avatar_default).toString(), null);
                        tvUserName.setText(scorePlayer.getPlayer().getRemarkName());
                    }
                }
            }
            return view;
        }
    };

    /**
     * Returns this activity, so the anonymous listeners and the adapter can reach the Context
     * without naming the outer class.
     */
    protected Activity getActivity() {
        return this;
    }
}
