package com.teldania.golf.index.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldania.golf.R;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.base.BaseFragmentActivity;
import com.teldania.golf.index.fragment.TeamListFragment;
import com.teldania.golf.util.AppUtil;

/**
 * My teams (newer home): the content is a parent fragment holding {@link TeamListFragment}, which
 * starts the team screens through its parent fragment; their results go back to the list.
 */
public class TeamActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_activity_team);
        initBar();
        titleBar.setText(R.string.my_team);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.toFinish(getActivity());
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.team_layout, new TeamParentFragment()).commit();
        }
    }

    /**
     * Holds the team list as its child and hands the results of the screens the list started on
     * to it.
     */
    public static class TeamParentFragment extends BaseFragment {
        private TeamListFragment teamListFragment;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.index_fragment_team_parent, container, false);
            teamListFragment = (TeamListFragment) getChildFragmentManager().findFragmentByTag(TeamListFragment.TAG);
            if (teamListFragment == null) {
                teamListFragment = TeamListFragment.newInstance();
                getChildFragmentManager().beginTransaction()
                        .add(R.id.team_list_layout, teamListFragment, TeamListFragment.TAG).commit();
            }
            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            teamListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
