/*
 * Shows a team league's prize list for one prize kind, chosen from the title argument.
 * onCreateView inflates the layout once and binds the list, image and text views.
 * onActivityCreated then builds the controller, hands it the adapter and the image and text views,
 * and asks it for the first page. The title decides both the prize type string sent to the
 * controller and whether the adapter shows net scores. setTeamLeague must run before
 * onActivityCreated, because the controller takes the league only then.
 */
package com.teldania.golf.friendShip.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.friendShip.TeamFriendShipPrizeAdapter;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.friendShip.controller.TeamFriendShipPrizeController;
import com.teldania.golf.model.teamLeague.TeamLeague;

public class TeamFriendShipPrizeFragment extends BaseFragment {

    public static final String TAG = "TeamFriendShipPrizeFragment";

    @InjectView(R.id.xListView)
    RefreshListView xListView;
    @InjectView(R.id.image)
    ImageView image;
    @InjectView(R.id.content)
    TextView content;

    private View rootView;
    private String mTitle;
    private TeamFriendShipPrizeController controller;
    private boolean isNetScore;
    private TeamLeague teamLeague;
    private TeamFriendShipPrizeAdapter adapter;

    public void setTeamLeague(TeamLeague teamLeague) {
        this.teamLeague = teamLeague;
    }

    public static TeamFriendShipPrizeFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        TeamFriendShipPrizeFragment fragment = new TeamFriendShipPrizeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("title");
            mTitle = title;
        }
        // Inflated only once per fragment instance. A reused view is detached from any old parent
        // below before it is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friend_ship_prize, null);
        }

        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    /**
     * This and the other lifecycle overrides without further work only call super and log the
     * callback name.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
        // initData must come first: getStatus there sets isNetScore, which initView passes to the
        // adapter, and initView builds the adapter and list that the controller fills. Page 1 is
        // requested on every activity creation.
        initData();
        initView();
        controller.getTeamLeaguePartyPrizeList(1, false);
    }

    private void initData() {
        controller = new TeamFriendShipPrizeController(this, dataManager);
        controller.setTeamLeague(teamLeague);
        controller.setPrizeType(getStatus(mTitle));
    }

    private void initView() {
        adapter = new TeamFriendShipPrizeAdapter(getActivity(), null);
        adapter.setIsNetScore(isNetScore);
        xListView.setAdapter(adapter);
        // The image and content views go to the controller along with the list; this fragment does
        // not set them itself.
        controller.setPrizeView(xListView, adapter, image, content);
    }

    /**
     * Maps the title to the prize type. For example, the group net title gives TEAM_NETSCORE with
     * net scores, and the personal total title gives MEMBER_TOTAL with gross. Any title that
     * matches none of the three named strings falls through to MEMBER_NETSCORE. A null title
     * throws.
     */
    private String getStatus(String status) {
        String i;
        if (status.equals(getString(R.string.prize_groupTotal))) {
            isNetScore = false;
            i = "TEAM_TOTAL";
        } else if (status.equals(getString(R.string.prize_groupNet))) {
            isNetScore = true;
            i = "TEAM_NETSCORE";
        } else if (status.equals(getString(R.string.prize_personalTotal))) {
            isNetScore = false;
            i = "MEMBER_TOTAL";
        } else {
            isNetScore = true;
            i = "MEMBER_NETSCORE";
        }
        return i;
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
        // Clears the injected fields. rootView is kept, so the next onCreateView reuses it.
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }
}
