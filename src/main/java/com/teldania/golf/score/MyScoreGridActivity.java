/*
 * Shows a grid of 18 numbered cells built locally, each Score holding one ImgAndContent with a
 * fixed image address and a label from 1 to 18. Tapping a cell returns its position to the caller
 * when the intent action is "score". Otherwise it opens MyScoreDetailActivity, with the one-based
 * number as the action and this activity's own extras passed on.
 */
package com.teldania.golf.score;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.MyScoreGridAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.ImgAndContent;
import com.teldania.golf.model.Score;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;

/**
 * 我的杆技
 */
public class MyScoreGridActivity extends HeadActivity implements Const {
    public static final String TAG = "MyScoreGridActivity";
    private GridView gridView;
    private ArrayList<Score> scoreLists;
    private MyScoreGridAdapter myScoreGridAdapter;
    /**
     * Intent action, read before initData and initView; the value "score" puts item taps into
     * picking mode.
     */
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setNoTitle(this);
        setContentView(R.layout.my_score_grid);
        action = getIntent().getAction();
        initBar();
        initData();
        initView();
    }

    /**
     * Builds the cells in order, so list index i carries label i+1; nothing is loaded from the
     * network.
     */
    private void initData() {
        scoreLists = new ArrayList<Score>();
        for (int i = 0; i < 18; i++) {
        	Score score = new Score();
        	ArrayList<ImgAndContent> imgLists = new ArrayList<ImgAndContent>();
        	ImgAndContent img = new ImgAndContent();
        	img.setImageName("http://mobileapi.jia.com/e.png");
        	img.setTextName((i + 1) + "");
        	imgLists.add(img);
        	score.setImgLists(imgLists);
            scoreLists.add(score);
        }
    }

    private void initView() {
        titleBar.setText(R.string.my_score);
        gridView = (GridView) findViewById(R.id.gridview);

        // The adapter gets the list before it is bound to the grid, so all 18 cells are present
        // when the grid first asks for them.
        myScoreGridAdapter = new MyScoreGridAdapter(this, dataManager);
        myScoreGridAdapter.setParam(scoreLists);
        gridView.setAdapter(myScoreGridAdapter);

        // 返回前一页
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 杆技明细
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// 选择模式下返回所选位置，否则进入杆技明细页
            	if (action != null && action.equals("score")) {
            		// Position is zero-based, e.g. the cell labelled 5 returns pos 4, sent back
            		// with result code 23.
            		Bundle bundle = new Bundle();
                    bundle.putInt("pos", position);
					dataManager.toFinishActivityResult(
							getActivity(), 23, bundle);
            	} else {
                    // Here the action is the one-based label, e.g. position 4 opens the detail
                    // page with "5".
                    dataManager.toPageActivity(
                            MyScoreGridActivity.this, 
                    		MyScoreDetailActivity.class.getName(),
                    		(position + 1) + "", 
                    		getIntent().getExtras());
            	}
            }
        });
    }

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
