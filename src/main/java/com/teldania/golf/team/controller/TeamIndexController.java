/*
 * Loads one team's detail and sends a join application for the team it holds. getTeamDetail parses
 * the response into the inherited team field and hands it to the listener. The join call reads
 * that same field, so a team must first come from setTeam or from a detail load. A successful
 * application marks the team UN_HANDLED, updates the optional status text, and raises the
 * isRefresh flag that callers read.
 */
package com.teldania.golf.team.controller;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseFragmentActivity;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.log.msg.controller.LogController;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.HashMap;

public class TeamIndexController extends LogController {

    private TextView tvStatus;
    private boolean isRefresh;

    public TeamIndexController(BaseFragmentActivity activity, DataManager dataManager) {
        super(activity, dataManager);
    }

    private UpdateDataListener listener;

    public void setTeam(Team team) {
        this.team = team;
    }

    public void setTextStatus(TextView tvStatus) {
        this.tvStatus = tvStatus;
    }

    public void setListener(UpdateDataListener listener) {
        this.listener = listener;
    }

    /**
     * The listener must be set before the response arrives, since onSuccess calls it directly.
     * isProgress decides whether the progress indicator is shown.
     */
    public void getTeamDetail(String teamId, boolean isProgress) {
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("teamId", teamId);
        mRetrofit.setProgress(isProgress);
        mExpertApi.httpGet("team/loadTeam", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                team = JSON.parseObject(result, Team.class);
                listener.updateData(team);
            }
        });
    }

    //申请加入
    public void getMyTeamId() {
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("teamId", String.valueOf(team.getId()));
        mRetrofit.setProgress(true);
        mExpertApi.httpPost("team/applyJoin", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                // isRefresh only becomes true here and is never reset in this class.
                isRefresh = true;
                team.setStatus("UN_HANDLED");
                // tvStatus is optional; without it, only the model and the flag change.
                if (tvStatus != null) {
                    tvStatus.setText(R.string.has_applied_for);
                }
            }
        });
    }

    public boolean isRefresh() {
        return isRefresh;
    }
}
