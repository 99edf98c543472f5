/*
 * Shows the end-of-round menu for a course, with six buttons: my scores, send to caddie, the score
 * sheet, a grid choice, score entry, and finish. When the temp flag "isHostory" is "true", the
 * score sheet button is greyed out and does nothing, and finishing the round just closes the page.
 * The finish button opens a dialog. One choice posts the record id to /achievement/save with a
 * share flag; another closes without saving. Results go back to the caller as code 22 for a grid
 * choice, 23 for a forwarded result and 24 for finishing.
 */
package com.teldania.golf.ui.score;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Scores;
import com.teldania.golf.score.MyScoreListActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @ClassName: GolferRoundActivity.java
 * @Description: 选择轮次
 */
public class GolferRoundActivity extends HeadActivity implements Const {

    /**
     * 日志标签
     */
    public static final String TAG = "GolferRoundActivity";
    
    /**
     * 按钮
     */
    private Button golferRound1, golferRound2,
                    golferRound3, golferRound4,
                    golferRound5, golferRound6;
    /**
     * 球员成绩
     */
    private Scores scores;
    /**
     * 标题
     */
    private TextView roundTitle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_golf_round);
        
        initBar();
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The incoming Scores record; its id is what the save request sends.
        scores = (Scores) getIntent().getExtras().get("score");
    }

    /**
     * 初始化视图
     */
    private void initView() {
    	golferRound1 = (Button) findViewById(R.id.golfer_round_1);
    	golferRound2 = (Button) findViewById(R.id.golfer_round_2);
    	golferRound3 = (Button) findViewById(R.id.golfer_round_3);
    	golferRound4 = (Button) findViewById(R.id.golfer_round_4);
    	golferRound5 = (Button) findViewById(R.id.golfer_round_5);
    	golferRound6 = (Button) findViewById(R.id.golfer_round_6);
    	roundTitle = (TextView) findViewById(R.id.round_title);
    	roundTitle.setText(dataManager.getNear().getCourseName() + "");
    	titleBar.setText(R.string.end_of_turn);
    	// History rounds are read-only, so the score sheet button gets a different text colour
    	// here and its click handler checks the same flag again.
    	if(dataManager.readTempData("isHostory").equals("true")) {
    	    golferRound3.setTextColor(getResources().getColor(R.color.text_color));
    	} else {
    	    golferRound3.setTextColor(Color.BLACK);
    	}
    	titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
    	/*我的成绩*/
    	golferRound1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first two buttons pass this page's own extras on to the next page unchanged.
				dataManager.toPageActivity(getActivity(), 
										   MyScoreListActivity.class.getName(), 
										   getIntent().getExtras());
			}
		});
    	/*转给球童*/
    	golferRound2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataManager.toPageActivity(getActivity(), 
										   GolferSendActivity.class.getName(), 
										   getIntent().getExtras());
			}
		});
    	/*成绩表, 历史成绩不可编辑*/
    	golferRound3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if(!dataManager.readTempData("isHostory").equals("true")) {
    				dataManager.toPageActivityResult(getActivity(),
    												 GolferScoreListActivity.class.getName(), 
    												 "edit", 
    												 getIntent().getExtras());
			    }
			}
		});
    	/*弹出选择框并返回所选结果*/
    	golferRound4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
        		ShowDialog.createGridDialog(getActivity(), dataManager, new ExecutionListener() {
        	        @Override
        	        public void execution(String content) {
        	            // The chosen grid entry goes back to the caller as its text, under code
        	            // 22.
        	            dataManager.toFinishActivityResult(getActivity(), 22, content);
        	        }
        	    });
			}
		});
    	/*输入成绩*/
    	golferRound5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                HashMap<String, String> param = new HashMap<String, String>();
                dataManager.readTempData("input_score_page");
                // The temp value golf_page is set to "1" before the score entry page opens.
                param.put("golf_page", "1");
                dataManager.saveTempData(param);
			    dataManager.toPageActivity(getActivity(), AddScoreActivity.class.getName(), "1");
			}
		});
    	/*结束*/
    	golferRound6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The positive action saves, using the dialog's content string as the isShare
                // value. The other action closes with code 24 without saving.
                ShowDialog.createScoreDialog(getActivity(), R.string.no_save_score, R.string.save_score, R.string.save_share_score, new ShowDialogListener() {
                    @Override
                    public void setPositiveAction(String content) {
                        super.setPositiveAction(content);
                        httpPost(content);
                    }
                    @Override
                    public void setOtherAction(String content) {
                        super.setOtherAction(content);
                        dataManager.toFinishActivityResult(getActivity(), 24);
                    }
                });
			}
		});
    }
    
    /**
     * 保存
     */
    public void httpPost(final String content) {
        // The record is read again from the extras, not from the field; both come from the same
        // "score" entry.
        Scores scores = (Scores) getIntent().getExtras().get("score");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", scores.getId() + "");
        params.put("isShare", content);
        volly.setProgress(true);
        volly.httpPost("/achievement/save", params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject jo) {
                super.onResponse(jo);
                // When sharing was chosen, a success message is shown first and the page moves on
                // only after its positive action; otherwise it moves on at once.
                if(content.equals("true")) {
                    dataManager.showToast(getActivity(), new ShowDialogListener() {
                        @Override
                        public void setPositiveAction(String content) {
                            super.setPositiveAction(content);
                            toPage();
                        }
                    }, R.string.errcode_success);
                } else {
                    toPage();
                }
            }
        });
    }
    
    /**
     * 跳转页面
     */
    private void toPage() {
        // History rounds just close with 24. New rounds open GolferBarActivity with request code 1
        // and carry this page's extras along.
        if(dataManager.readTempData("isHostory").equals("true")) {
            dataManager.toFinishActivityResult(getActivity(), 24);
        } else {
            Intent page = dataManager.getIntent(getActivity(),
                    GolferBarActivity.class.getName(),
                    null,
                    getActivity().getIntent().getExtras());
            startActivityForResult(page, 1);
        }
    }
    
    /**
     * Any returned result is passed up with code 23, including its extras when it has any.
     */
    @Override
    protected void refreshData(Intent intent) {
        super.refreshData(intent);
        if(intent != null) {
            if(intent.getExtras() != null)
                dataManager.toFinishActivityResult(getActivity(), 23, intent.getExtras());
            else
                dataManager.toFinishActivityResult(getActivity(), 23);
        }
    }
    
    /**
     * A finish signal from a later page closes this one too, with code 24.
     */
    @Override
    protected void finishData(Intent intent) {
        super.finishData(intent);
        dataManager.toFinishActivityResult(getActivity(), 24);
    }

    /**
     * These overrides only log lifecycle transitions under TAG.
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
