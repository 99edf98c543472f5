/*
 * Loads player scorecards and a single-player summary for either a team league or a team ball
 * event, feeding a paged list and an UpdateDataListener. The target depends on which of teamLeague
 * or teamBall is set, and the league wins when both are set. The mode, type and selected holes set
 * beforehand shape the request. Each page of golfers is unpacked from per-hole score entries into
 * per-hole arrays and a tee list, then appended to the golfers list the adapter shows. The
 * listener must be set before loading, and the list view before list results are shown.
 */
package com.teldania.golf.friendShip.controller;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.MyScoreCardNewAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.base.BaseFragmentActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.GolfScore;
import com.teldania.golf.model.course.TeeDetail;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.Scores;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class TeamFriendShipScoreController extends BaseController implements Const, RefreshListView.IXListViewListener {

    private MyScoreCardNewAdapter adapter;
    private RefreshListView mXListView;

    /**
     * Sent with the list request only when type is 2.
     */
    private String holeString;
    private TeamLeague teamLeague;
    private TeamBall teamBall;

    private int pagePosition;
    /**
     * type is sent for both targets; mode is sent only for league requests.
     */
    private int mode, type;
    private boolean refresh = true;
    private ArrayList<Golfer> golfers;
    private UpdateDataListener listener;

    public TeamFriendShipScoreController(BaseActivity activity, DataManager dataManager) {
        super(activity, dataManager);
        this.activity = activity;
        this.dataManager = dataManager;
        golfers = new ArrayList<>();
    }

    public TeamFriendShipScoreController(BaseFragment fragment, DataManager dataManager) {
        super(fragment, dataManager);
        this.fragment = fragment;
        this.dataManager = dataManager;
        golfers = new ArrayList<>();
    }

    /**
     * This constructor stores only the data manager; the activity goes to the superclass alone.
     */
    public TeamFriendShipScoreController(BaseFragmentActivity bActivity, DataManager dataManager) {
        super(bActivity, dataManager);
        this.dataManager = dataManager;
        golfers = new ArrayList<>();
    }

    public void setListener(UpdateDataListener listener) {
        this.listener = listener;
    }

    public void setTeamHallView(RefreshListView mXListView, MyScoreCardNewAdapter adapter) {
        this.mXListView = mXListView;
        this.adapter = adapter;
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
    }

    public void setTeamLeague(TeamLeague teamLeague) {
        this.teamLeague = teamLeague;
    }

    public void setTeamBall(TeamBall teamBall) {
        this.teamBall = teamBall;
    }

    public void selectHole(String holeString) {
        this.holeString = holeString;
    }

    public void setData(int mode, int type) {
        this.mode = mode;
        this.type = type;
    }

    /**
     * 获取队总览
     */
    public void getAllUsers(final int page) {
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("type", String.valueOf(type));
        // Stays empty when neither teamLeague nor teamBall is set. The event branch sends the ball
        // id as eventId and no mode.
        String url = "";
        if (teamLeague != null) {
            params.put("mode", String.valueOf(mode));
            params.put("leagueId", teamLeague.getId());
            url = "team/teamLeague/getTeamLeagueUserAchievements";
        } else if (teamBall != null) {
            params.put("eventId", String.valueOf(teamBall.getId()));
            url = "event/getGolfPartyAchievements";
        }
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(10));
        // Example: with type 2 and holes chosen, holeString is added; any other type ignores the
        // selection.
        if (holeString != null && type == 2) {
            params.put("holeString", holeString);
        }
        // Recorded so the callback can match its page against the latest request.
        pagePosition = page;

        mRetrofit.setProgress(true);
        mExpertApi.httpGet(url, token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                // A response for a page other than the one last requested is outdated and dropped.
                if (page != pagePosition)
                    return;
                // onLoad runs before the empty-body check, so the pull animation ends even when
                // nothing comes back.
                onLoad();
                if (mXListView != null) {
                    // An empty body returns before the golfers list, refresh flag or listener are
                    // touched, so the load-more state of the previous page stays.
                    if (StringUtils.isEmpty(result)) {
                        return;
                    }
                    ArrayList<Golfer> lists = (ArrayList<Golfer>) JSON.parseArray(result, Golfer.class);

                    if (pagePosition == 1) {
                        golfers.clear();
                    }
                    // Fewer than 10 golfers marks the last page and disables load-more.
                    if (lists.size() < 10) {
                        refresh = false;
                        mXListView.setPullLoadEnable(false);
                    } else {
                        refresh = true;
                        mXListView.setPullLoadEnable(true);
                    }
                    // Each page is converted before it is appended, so the adapter always receives
                    // filled per-hole arrays.
                    golfers.addAll(addGolfers(lists));

                    // A null argument signals a list update; the single-player call passes a
                    // Scores object instead.
                    listener.updateData(null);
                    adapter.updateAdapter(golfers);

                    // Example: page 1 succeeds, so pagePosition becomes 2. onLoadMore then asks
                    // for page 2, and a late page-1 response is dropped because 1 differs from 2.
                    pagePosition++;
                }
            }

            @Override
            protected void onError() {
                super.onError();
                listener.updateData(null);
                onLoad();
            }
        });
    }

    /**
     * 获取所有人数据组
     */
    private ArrayList<Golfer> addGolfers(ArrayList<Golfer> scoreGolfers) {
        // This local list shadows the field. The returned entries are the same Golfer objects from
        // the input, filled in place.
        ArrayList<Golfer> golfers = new ArrayList<>();
        for (int i = 0; i < scoreGolfers.size(); i++) {
            ArrayList<TeeDetail> teeDetails = new ArrayList<>();
            Golfer golfer = scoreGolfers.get(i);
            // Every golfer from this path is marked type 1 before display.
            golfer.setType(1);
            if (golfer.getScoreboard() != null) {
                ArrayList<GolfScore> golferScores = golfer.getScoreboard();
                for (int j = 0; j < golferScores.size(); j++) {
                    GolfScore golfScore = golferScores.get(j);
                    // holeIndex is 1-based, so hole 1 fills element 0. Every per-hole array must
                    // be long enough for the highest hole index received.
                    golfer.getScoreI()[golfScore.getHoleIndex() - 1] = golfScore.getScore();
                    golfer.getPutt()[golfScore.getHoleIndex() - 1] = golfScore.getPutts();
                    golfer.getBunker()[golfScore.getHoleIndex() - 1] = golfScore.getBunker();
                    golfer.getPunish()[golfScore.getHoleIndex() - 1] = golfScore.getPenalty();
                    // Fairway direction text is stored as a numeric code through getFairway.
                    golfer.getFairway()[golfScore.getHoleIndex() - 1] = getFairway(golfScore.getFairwayHit());
                    golfer.getHole()[golfScore.getHoleIndex() - 1] = golfScore.getHole().getId();

                    // One TeeDetail is built per score entry, in scoreboard order, carrying the
                    // hole and its par.
                    TeeDetail teeDetail = new TeeDetail();
                    teeDetail.setHole(golfScore.getHole());
                    teeDetail.setPar(golfScore.getHole().getPar());
                    teeDetails.add(teeDetail);
                }
            }
            // A golfer without a scoreboard still gets a tee list, but an empty one.
            golfer.setHoleSpecList(teeDetails);
            golfers.add(golfer);
        }
        return golfers;
    }

    /**
     * 赛事总览单人用户数据
     */
    public void getTeamLeagueAchievementOnlyOne() {
        HashMap<String, String> params = mRetrofit.getMap();
        // Stays null when neither target is set. The event branch sends the ball id as partyId,
        // whereas the list request names it eventId.
        String url = null;
        if (teamLeague != null) {
            params.put("leagueId", teamLeague.getId());
            url = "team/teamLeague/getTeamLeagueAchievementOnlyOne";
        } else if (teamBall != null) {
            params.put("partyId", String.valueOf(teamBall.getId()));
            url = "event/getGolfPartyAchievementOnlyOne";
        }
        mRetrofit.setProgress(true);
        mExpertApi.httpGet(url, token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                // An empty body shows a toast and skips the listener; otherwise the body is parsed
                // as Scores and passed on.
                if (result.equals("")) {
                    showToast(R.string.friend_ship_select_hole_error);
                } else {
                    Scores scores = JSON.parseObject(result, Scores.class);
                    listener.updateData(scores);
                }
            }
        });
    }

    private void onLoad() {
        if (mXListView != null) {
            mXListView.onLoad();
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 clears the golfers on success.
        getAllUsers(1);
    }

    @Override
    public void onLoadMore() {
        if (refresh) {
            // pagePosition already points at the page after the last one loaded.
            getAllUsers(pagePosition);
        }
    }

    /**
     * fairway 转换
     */
    public int getFairway(String fairway) {
        // Null becomes an empty string, because switching on a null String throws a
        // NullPointerException. Unknown values, including null, fall through to 0, the same code
        // as "UP".
        fairway = (fairway == null) ? "" : fairway;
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
     * Returns the accumulated list itself rather than a copy.
     */
    public ArrayList<Golfer> getGolfers() {
        return golfers;
    }

}
