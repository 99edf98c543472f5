/*
 * Uploads up to three score-card photos together with an ordered list of up to four players. Each
 * of the three image views opens an action sheet that starts PhotoAgencyActivity to take or pick a
 * photo. selectedImageView remembers which view was tapped, so onActivityResult can store the
 * returned file as that view's tag and display it. onStart fills the player list from the
 * "players" extra and pads it to four rows with placeholders whose id is -1; the rows can be
 * reordered by dragging. Submitting asks for confirmation, then submitForm builds multipart
 * parameters from the image tags and the list order and calls addScore; on success an alert's
 * button sets RESULT_OK and finishes.
 */
package com.cybenia.teldania.score.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.Course;
import com.cybenia.teldania.common.model.CourseGround;
import com.cybenia.teldania.common.model.Player;
import com.cybenia.teldania.photo.PhotoAgencyActivity;
import com.cybenia.teldania.score.R;
import com.cybenia.teldania.score.model.ScorePlayer;
import com.cybenia.teldania.score.restservice.ScoreRestService;
import com.cybenia.teldania.widget.ActionSheetBox;
import com.cybenia.teldania.widget.AlertBox;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.mobeta.android.dslv.DragSortListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit.CallBackExtension;
import retrofit.mime.TypedFile;

public class ScoreImageActivity extends Activity {
    /**
     * Both action sheet choices use this code, and onActivityResult handles only this code.
     */
    protected final int REQUESTCODE_PHOTOAGENCYACTIVITY = 100;

    protected ScoreRestService scoreRestService;

    protected NavigationHeaderBar navigationHeaderBar;
    protected TextView textViewGrounds;
    protected TextView textViewTeeTime;
    protected ImageView imageView1;
    protected ImageView imageView2;
    protected ImageView imageView3;
    protected DragSortListView listView;
    protected Button buttonSubmit;

    /**
     * Set on each tap and read when the photo screen returns, so the result goes to the view that
     * started it.
     */
    protected ImageView selectedImageView;

    protected List<ScorePlayer> listForAdapter = new ArrayList<ScorePlayer>();
    /**
     * 参与球友的数据加载器
     */
    protected BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return listForAdapter.size();
        }

        @Override
        public ScorePlayer getItem(int position) {
            return listForAdapter.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0. The drop listener and getPlayers work by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = View.inflate(getActivity(), R.layout.score_listadapter_item1, null);
            }
            // 序列号
            TextView textViewNo = (TextView) convertView.findViewById(R.id.textview_1);
            // 球友姓名
            TextView textViewName = (TextView) convertView.findViewById(R.id.textview_2);
            // 球友头像
            SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.imageview_1);

            textViewNo.setText(String.valueOf(position + 1));

            ScorePlayer scorePlayer = getItem(position);
            Player p = scorePlayer.getPlayer();

            // Placeholder rows (id -1) get an empty name and a fixed drawable. Real rows prefer
            // the linked user's remark name over the player's own.
            if(scorePlayer.getId() != -1){
                textViewName.setText(p.getUser() == null
                        ? p.getRemarkName()
                        : p.getUser().getRemarkName());

                // The URL is null when there is no linked user or no main picture; gender is
                // passed along as well, or null without a user.
                String url = p.getUser() != null && p.getUser().getMainPicture() != null ?
                        p.getUser().getMainPicture().getUrl_280_280() : null;

                // 读取头像
                Quicker.setAvatar(imageView, url, p.getUser() != null ? p.getUser().getGender() : null);
            }  else {
                // Clearing is needed because a recycled row may still show an earlier player's
                // name.
                textViewName.setText(null);
                imageView.setImageURI(Quicker.getUriByResource(R.drawable.empty_2));
            }

            return convertView;
        }
    };

    /**
     * 从相册或者照相选择照片
     */
    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast holds because onCreate attaches this listener to the three image views.
            selectedImageView = (ImageView) v;

            // 底部弹出选择框
            ActionSheetBox.Builder builder = new ActionSheetBox.Builder(getActivity());
            builder.setOnItemClickListener(new ActionSheetBox.OnItemClickListener() {
                @Override
                public void onItemClick(int position, DialogInterface dialog) {
                    dialog.dismiss();

                    // Positions follow the item order given to setItems: 0 takes a photo, 1 picks
                    // one from the album. Both share the request code, so the result handling is
                    // the same.
                    switch (position) {
                        case 0:
                            Intent intent = new Intent(getActivity(), PhotoAgencyActivity.class);
                            intent.setAction("ACTION_PHOTOTAKING");
                            startActivityForResult(intent, REQUESTCODE_PHOTOAGENCYACTIVITY);
                            break;

                        case 1:
                            intent = new Intent(getActivity(), PhotoAgencyActivity.class);
                            intent.setAction("ACTION_PHOTOPICKING");
                            startActivityForResult(intent, REQUESTCODE_PHOTOAGENCYACTIVITY);
                            break;
                    }
                }
            });
            builder.setTitleDisabled(true);
            builder.setItems(new String[]{"拍摄照片", "选择相册照片"});
            builder.create().show();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scoreRestService = RestServiceBuilder.build(this, ScoreRestService.class);

        setContentView(R.layout.score_activity_image);

        this.navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        this.textViewGrounds = (TextView) findViewById(R.id.textview_1);
        this.textViewTeeTime = (TextView) findViewById(R.id.textview_2);
        this.imageView1 = (ImageView) findViewById(R.id.imageview_1);
        this.imageView2 = (ImageView) findViewById(R.id.imageview_2);
        this.imageView3 = (ImageView) findViewById(R.id.imageview_3);
        this.listView = (DragSortListView) findViewById(R.id.listview);
        this.buttonSubmit = (Button) findViewById(R.id.button_1);

        this.navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView view) {
                finish();
            }
        });

        this.navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {
            @Override
            public void onClick(TextView view) {
                // 跳到注意事项说明页
                startActivity(new Intent(getActivity(), ScoreImageNoticeActivity.class));
            }
        });

        // All three image views share one listener, and selectedImageView tells them apart.
        this.imageView1.setOnClickListener(this.onClickListener);
        this.imageView2.setOnClickListener(this.onClickListener);
        this.imageView3.setOnClickListener(this.onClickListener);

        this.buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 二次提醒
                AlertBox.Builder builder = new AlertBox.Builder(getActivity());
                builder.setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The form is sent only after the user confirms in the dialog.
                        submitForm();
                    }
                });
                builder.setMessage("是否上传成绩记分卡");
                builder.create().show();
            }
        });

        this.listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // 拖动排序事件
                ScorePlayer item = listForAdapter.get(from);
                listForAdapter.remove(from);
                listForAdapter.add(to, item);
                adapter.notifyDataSetChanged();
            }
        });
        this.listView.setAdapter(this.adapter);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // 从拍照或相册页面返回
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE_PHOTOAGENCYACTIVITY) {
            // 显示选择的照片
            Uri uri = (Uri) data.getParcelableExtra("data");
            // The tag holds the photo file. submitForm and getFiles treat a null tag as no photo.
            selectedImageView.setTag(new File(uri.getPath()));
            ImageLoader.getInstance().displayImage(uri.toString(), selectedImageView);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The list is built from the "players" extra on the first start only, so drag reordering
        // is kept when the activity is stopped and started again.

        if (getIntent().hasExtra("course")) {
            // Ground names are joined with spaces, e.g. two grounds "A" and "B" show as "A B".
            Course c = (Course) getIntent().getSerializableExtra("course");
            List<String> list = new ArrayList<String>();
            for (CourseGround g : c.getCourseGrounds()) {
                list.add(g.getName());
            }
            this.textViewGrounds.setText(StringUtils.join(list, " "));
        }

        if (getIntent().hasExtra("teetime")) {
            String teeTime = getIntent().getStringExtra("teetime");
            this.textViewTeeTime.setText(teeTime);
        }

        if (this.listForAdapter.isEmpty() && getIntent().hasExtra("players")) {
            List<ScorePlayer> players = (List<ScorePlayer>) getIntent().getSerializableExtra("players");
            // Takes the first four players and pads with id -1 placeholders: two players give two
            // real rows and two empty ones, and players beyond four are dropped.
            for (int i = 0; i < 4; i++) {
                if (players.size() >= i + 1) {
                    listForAdapter.add(players.get(i));
                } else {
                    ScorePlayer p = new ScorePlayer();
                    p.setId(-1);
                    listForAdapter.add(p);
                }
            }
        }

        // Runs on every start, after the rows are known.
        makeListViewAutoHeight();
    }

    protected Activity getActivity() {
        return this;
    }

    protected void makeListViewAutoHeight() {
        if (listView == null || listForAdapter == null) {
            return;
        }

        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is freshly inflated and measured with unspecified specs (a spec of 0 means
            // UNSPECIFIED), giving its natural height.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds dividers between rows, e.g. four rows of 60 px with a 1 px divider give 240 + 3 =
        // 243, so every row fits without scrolling.
        params.height = totalHeight + (listView.getDividerHeight()) * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    protected void submitForm() {
        // At least one of the three photos is required before anything is sent.
        if (imageView1.getTag() == null && imageView2.getTag() == null && imageView3.getTag() == null) {
            Toast.makeText(getActivity(), "请上传记分卡图片", Toast.LENGTH_SHORT).show();
            return;
        }

        Course c = (Course) getIntent().getSerializableExtra("course");
        String roundDate = getIntent().getStringExtra("teetime");
        String courseId = String.valueOf(c.getId());
        String uploadType = "UPLOAD_SCORE_CARD";
        Map<String, TypedFile> files = getFiles();
        Map<String, String> players = getPlayers();
        // After the loop this holds the id of the last ground only. holeGroupTypes gets one
        // indexed key per ground, e.g. holeGroupTypes[0] and holeGroupTypes[1] for two grounds.
        String subCourseId = null;
        Map<String, String> holeGroupTypes = new HashMap<String, String>();
        for (int i = 0; i < c.getCourseGrounds().size(); i++) {
            CourseGround cg = c.getCourseGrounds().get(i);
            subCourseId = String.valueOf(cg.getId());
            holeGroupTypes.put("holeGroupTypes[" + i + "]", cg.getHoleType());
        }

        // The waiting dialog is dismissed first in the callback, whatever the response holds.
        final Dialog dialog = Quicker.showWaitingDialog(this);
        scoreRestService.addScore(roundDate, courseId, uploadType, null, subCourseId, holeGroupTypes, players, files, new CallBackExtension<RestServiceResponser<Map>>() {
            @Override
            public void callback(RestServiceResponser<Map> responser) {
                dialog.dismiss();
                // The success alert shows only when Quicker.lookingForSomethingHappened returns
                // false for the response.
                if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
                    AlertBox.Builder builder = new AlertBox.Builder(getActivity());
                    builder.setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // RESULT_OK is set only when the user taps the success alert's button,
                            // not when the upload returns.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    builder.setMessage("上传成功");
                    builder.create(AlertBox.BUTTON_POSITIVE).show();
                }
            }
        });
    }

    /**
     * 得到所有图片文件的请求参数
     */
    protected Map<String, TypedFile> getFiles() {
        Map<String, TypedFile> files = new HashMap<String, TypedFile>();

        List<ImageView> imageViews = new ArrayList<ImageView>();

        // Only views holding a file are collected, so indexes stay compact: photos in views 2 and
        // 3 alone become pictures[0] and pictures[1].
        if (imageView1.getTag() != null) {
            imageViews.add(imageView1);
        }

        if (imageView2.getTag() != null) {
            imageViews.add(imageView2);
        }

        if (imageView3.getTag() != null) {
            imageViews.add(imageView3);
        }

        for (int i = 0; i < imageViews.size(); i++) {
            File file = (File) imageViews.get(i).getTag();
            // The index is the position in the collected list, not the view number.
            String key = String.format("achievement.pictures[%d].file", i);
            files.put(key, new TypedFile("multipart/form-data", file));
        }

        return files;
    }

    /**
     * 得到所有球友的请求参数，没有球友时返回null
     */
    protected Map<String, String> getPlayers() {
        Map<String, String> players = new HashMap<String, String>();
        for (int i = 0; i < listForAdapter.size(); i++) {
            ScorePlayer scorePlayer = listForAdapter.get(i);

            // Placeholders are skipped but row index i is kept, so keys can have gaps, e.g. a
            // placeholder dragged to row 1 leaves indices 0 and 2, whose sort values are 1 and 3.
            if (scorePlayer.getId() != -1) {
                Player p = scorePlayer.getPlayer();

                players.put("achievement.achievementGolfPlayers[" + i + "].sort", String.valueOf(i + 1));

                String nickname;
                // The user id and the user's remark name are sent when a linked user exists and
                // its id is not "0"; otherwise only the player's own remark name is sent.
                if (p.getUser() != null && !"0".equals(p.getUser().getId())) {
                    players.put("achievement.achievementGolfPlayers[" + i + "].player.user.id", String.valueOf(p.getUser().getId()));
                    nickname = p.getUser().getRemarkName();
                } else {
                    nickname = p.getRemarkName();
                }
                players.put("achievement.achievementGolfPlayers[" + i + "].player.nickName", nickname);

                players.put("achievement.achievementGolfPlayers[" + i + "].player.phoneNumber", p.getPhoneNumber());
                players.put("achievement.achievementGolfPlayers[" + i + "].player.phoneCode", p.getPhoneCode());
                players.put("achievement.achievementGolfPlayers[" + i + "].player.smsInvite", String.valueOf(p.isSmsInvite()));
                players.put("achievement.achievementGolfPlayers[" + i + "].player.phoneCode", p.getPhoneCode());
                players.put("achievement.achievementGolfPlayers[" + i + "].joinType", p.getJoinType());
                // Each real row must carry a tee ground, since its id is read without a null
                // check.
                players.put("achievement.achievementGolfPlayers[" + i + "].teeingGround.id", String.valueOf(scorePlayer.getTeeGround().getId()));

            }
        }

        // When every row is a placeholder, null is returned, and submitForm passes that to
        // addScore.
        if (players.isEmpty()) {
            players = null;
        }

        return players;
    }
}
