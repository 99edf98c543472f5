/*
 * Fetches the per-hole results of one scorecard from the server and passes the parsed Scores to a
 * listener. It also maps a fairway direction string to an icon index. Callers must set the scores
 * first, because its id forms the request path, and must set the listener before a response
 * arrives. An optional hole selection narrows the request. A successful response replaces the
 * stored scores, so later calls use the returned object's id.
 */
package com.teldania.golf.score.controller;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.course.TeeDetail;
import com.teldania.golf.model.score.Scores;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Title:MyScoreListController
 * Description: 成绩列表
 **/
public class MyScoreListController extends BaseController {
    private Scores scores;
    private UpdateDataListener listener;
    //指定洞化成绩，null时为每洞列表
    private ArrayList<TeeDetail> addHoles;

    public MyScoreListController(BaseActivity mActivity, DataManager mDataManager) {
        super(mActivity, mDataManager);
    }

    public void setListener(UpdateDataListener listener) {
        this.listener = listener;
    }

    public void setScores(Scores scores) {
        this.scores = scores;
    }

    public void setHoles(ArrayList<TeeDetail> addHoles) {
        this.addHoles = addHoles;
    }

    /**
     * 每个球洞的成绩列表
     */
    public void getCardLists(int netScoreMode) {
        HashMap<String, String> params = mRetrofit.getMap();
        // Mode 0 sends neither netScoreMode nor a hole list. Any other mode sends the mode. Only
        // mode 1 with a non-empty hole selection also sends holeString.
        if (netScoreMode != 0) {
            params.put("netScoreMode", String.valueOf(netScoreMode));
            if (netScoreMode == 1 && addHoles != null && addHoles.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (TeeDetail teeDetail : addHoles) {
                    sb.append(teeDetail.getHole().getId());
                    sb.append(",");
                }
                // For holes with ids 3 and 7 the buffer holds "3,7,", and the substring drops the
                // trailing comma to give "3,7". The size check above ensures there is at least one
                // comma to cut.
                params.put("holeString", sb.substring(0, sb.length() - 1));
            }
        }
        String url = "v3/achievement/" + scores.getId();
        mRetrofit.setProgress(true);
        mExpertApi.httpGet(url, token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                // listener is called without a null check, so setListener must have run before a
                // successful response.
                scores = JSON.parseObject(result, Scores.class);
                listener.updateData(scores);
            }
        });
    }

    /**
     * 命中图标信息
     */
    public int getFairway(String fairway) {
        // A null string would make the switch throw, so it is turned into an empty string. That
        // matches no case and yields 0, the same index as "UP".
        if (fairway == null) fairway = "";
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

    /**
     * 选择指定成绩
     */
    public ArrayList<TeeDetail> getAddHoles() {
        return addHoles;
    }
}
