/*
 * Lets the user set the stroke and putt counts for one player on one hole and returns the result
 * to the caller under the key "golfScore". onCreate reads the extras first, then builds the views,
 * sets up the two wheels from the incoming golfer score and fills in the player name, hole number,
 * par, handicap and distance. On save, a non-null Scores record sends the edit to the server, and
 * the parsed reply is returned. Without one, a GolfScore is built locally and returned with a GIR
 * flag.
 */
package com.teldania.golf.ui.score;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.GolfScore;
import com.teldania.golf.model.Scores;
import com.teldania.golf.model.score.GolferScore;
import com.teldania.golf.model.score.TeeDetail;
import com.teldania.golf.widget.time.MyWheelView;
import com.teldania.golf.widget.time.WheelSetMain;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GolferGanAddActivity.java
 * @Description: 选择杆数(添加杆数)
 */
public class GolferGanAddActivity extends HeadActivity implements
		Const {

    /**
     * 日志标签
     */
    public static final String TAG = "GolferGanAddActivity";
    
    /**
     * 球员名 洞口号 标准杆/差点 距离
     */
    private TextView tvBubble, tvNumber, tvTitle, tvContent;
    /**
     * 杆数 推杆
     */
    private MyWheelView tuiGan, ganShu;
    /**
     * 保存
     */
    private TextView tvSave;
    /**
     * 杆数 推杆类
     */
    private WheelSetMain wheelMain;
    /**
     * 成绩单
     */
    private Scores scores;
    /**
     * 洞口数
     */
    private ArrayList<TeeDetail> details;
    /**
     * 位置 洞口 标准杆
     */
    private int pos, item, par;
    /**
     * 球员数据
     */
    private int[] handicaps;
    /**
     * 球员成绩
     */
    private GolferScore golfer;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.golfer_score_add);
        
        // initData must run first, because initView and its helpers read golfer, pos and item.
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The extras are expected to be present. A missing "score" leaves scores null, which later
        // selects the local-save path.
        Bundle bundle = getIntent().getExtras();
        scores = (Scores) bundle.get("score");
        pos = bundle.getInt("pos");
        item = bundle.getInt("item");
        handicaps = bundle.getIntArray("handicaps");
        golfer = (GolferScore) bundle.get("data");
    }

    /**
     * 初始化视图
     */
    private void initView() {
    	tvBubble = (TextView) findViewById(R.id.tv_bubble);
    	tvSave = (TextView) findViewById(R.id.tv_save);
    	tuiGan = (MyWheelView) findViewById(R.id.tui_gan);
        ganShu = (MyWheelView) findViewById(R.id.gan_shu);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        // The wheels are set up and overLoadData fills in details and par before the save listener
        // is attached, so both save paths can rely on them.
        initWheelView();    //初始化杆数
        overLoadData();     //复用数据
        tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A server-side score record exists, so the edit is posted; otherwise the result
				// is computed here and returned directly.
				if(scores != null) {
				    loadData();
				} else {
				    loadLocalData();
				}
			}
		});
    }

    /**
     * 复用数据
     */
    private void overLoadData() {
        // The name falls back to the account username when the first name is null, empty or the
        // literal text "null".
        String player = golfer.getAchievementGolfPlayers().get(pos).getPlayer().getFirstName();
        if(player == null || player.equals("") || player.equals("null")) {
            player = golfer.getAchievementGolfPlayers().get(pos).getPlayer().getUser().getUsername();
        }
        tvBubble.setText(player);
        // The hole list comes from the course data held in dataManager: the selected sub-course,
        // then the tee position, then its hole specs. item indexes into this list.
        details = dataManager.getNear().getSubCourses().get(dataManager.getNear().getSelectOne()).getTeeingGrounds().get(dataManager.getNear().getTeePos()).getHoleSpecList();
        tvNumber.setText(details.get(item).getHoleIndex() + "");
        par = golfer.getPar();
        String distance = golfer.getDistance();
        int cha = golfer.getHandicap();
        // When the golfer's distance is missing (null or "null"), par, distance and handicap all
        // come from the hole spec instead. The overwritten par is then the one used for the local
        // handicap and GIR.
        if(distance == null || distance.equals("null")) {
            par = details.get(item).getHole().getPar();
            distance = details.get(item).getDistance();
            cha = details.get(item).getHole().getHandicap();
        }
        tvTitle.setText(getString(R.string.par) + ":" + par + "\n" + getString(R.string.cha) + ":" + cha);
        tvContent.setText(distance + getString(R.string.ma));
    }
    
    /**
     * 初始化杆数
     */
    private void initWheelView() {
    	wheelMain = new WheelSetMain(GolferGanAddActivity.this, tuiGan, ganShu);
        wheelMain.initView(golfer);
    }
    
    /**
     * 加载数据
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", scores.getId() + "");
        // player_id is only sent when the player list is non-empty, and the hole fields only when
        // the score record has hole specs.
        if(golfer.getAchievementGolfPlayers().size() > 0) {
            params.put("player_id", golfer.getAchievementGolfPlayers().get(pos).getPlayer().getId() + "");
        }
        if(scores.getHoleSpecList().size() > 0) {
            params.put("hole_id", scores.getHoleSpecList().get(item).getHole().getId() + "");
            params.put("hole", scores.getHoleSpecList().get(item).getHoleIndex() + "");
        }
        // The stroke wheel value is offset by one before sending, so a wheel value of 3 is posted
        // as score 4; putts are sent as read.
        params.put("score", (wheelMain.getGanNum() + 1) + "");
        params.put("putts", wheelMain.getCurrentNum() + "");
        volly.setProgress(true);
        volly.httpPost("/achievement/edit_detail", params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject jo) {
                super.onResponse(jo);
                // If the reply has no "result", the JSONException is caught and this local golfer
                // stays null, so the caller receives a null golfScore.
                GolfScore golfer = null;
                try {
                    String result = jo.getString("result");
                    golfer = JSON.parseObject(result, GolfScore.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("golfScore", golfer);
                dataManager.toFinishActivityResult(getActivity(), bundle);
            }
        });
    }
    
    /**
     * 本地存储数据
     */
    private void loadLocalData() {
        GolfScore score = new GolfScore();
        score.setScore(wheelMain.getGanNum() + 1);
        score.setPutts(wheelMain.getCurrentNum());
        score.setHoldId(details.get(item).getHole().getId());
        // The handicap stored here is strokes minus par: a wheel value of 4 gives score 5, so on a
        // par 4 the handicap is 1.
        int handicap = (wheelMain.getGanNum() + 1) - par;
        score.setHandicap(handicap);
        Bundle bundle = new Bundle();
        bundle.putSerializable("golfScore", score);
        bundle.putBoolean("isGir", isGir(score.getScore(), score.getPutts()));  //计算GIR
        dataManager.toFinishActivityResult(getActivity(), bundle);
    }
    
    /**
     * 计算gir
     * @param score 杆数
     * @param putts 推杆
     * @return
     */
    private boolean isGir(int score, int putts) {
        // The interval equals putts minus the strokes over par, so it is 2 or more exactly when
        // the green was reached in at most par minus two strokes. For example, par 4 with score 4
        // and 2 putts gives 0 + 2 = 2, which is true; score 5 with 2 putts gives 1, which is
        // false.
        boolean isGir = false;
        int interval = (par - score) + putts;
        if(interval >= 2) {
            isGir = true;
        }
        return isGir;
    }
    
    /**
     * The lifecycle overrides only log each transition under TAG after calling the superclass.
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
