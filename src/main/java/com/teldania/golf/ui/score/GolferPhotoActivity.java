/*
 * Shows a page with a camera action in the title bar. Tapping the action opens LoadActivity for a
 * result, passing "6". When a result comes back through refreshData, the returned intent's action
 * is handed straight back to whoever started this page. The back button just finishes.
 */
package com.teldania.golf.ui.score;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.login.LoadActivity;

/**
 * @ClassName: GolferPhotoActivity.java
 * @Description: 球果照相
 */
public class GolferPhotoActivity extends HeadActivity implements Const {

    /**
     * 日志标签
     */
    public static final String TAG = "GolferPhotoActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_golf_photo);
        
        // initBar runs before initView, which sets text, visibility and listeners on titleBar,
        // titleComplete and titleBack.
        initBar();
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {

    }

    /**
     * 初始化视图
     */
    private void initView() {
    	titleBar.setText(R.string.golf_score_photo);
        titleComplete.setVisibility(View.VISIBLE);
        dataManager.setViewRightIcon(titleComplete, 0);
        titleComplete.setText(R.string.camera);
        titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
        titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The camera page is started for a result, so its outcome arrives later in
                // refreshData.
                dataManager.toPageActivityResult(getActivity(), LoadActivity.class.getName(), "6", null);
			}
		});
    }

    @Override
    protected void refreshData(Intent intent) {
        super.refreshData(intent);
        // This page adds nothing to the result; it finishes and forwards only the action string of
        // the returned intent.
        dataManager.toFinishActivityResult(getActivity(), intent.getAction());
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
