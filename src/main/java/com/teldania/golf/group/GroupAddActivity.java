/*
 * Screen for assembling a new group before it is arranged into flights. The user picks golfers on
 * GroupMemberActivity, and the chosen list comes back through refreshData into users and the
 * GroupAddAdapter. The adapter calls execution with a row index to delete a golfer after a confirm
 * dialog. The complete button needs at least one golfer and a non-blank name. It then wraps the
 * golfers in a fresh TeamBall and opens TeamGroupActivity with the "CREATE" action.
 */
package com.teldania.golf.group;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.group.GroupAddAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.member.GroupMemberActivity;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;

public class GroupAddActivity extends BaseActivity implements ExecutionListener {
    public static final String TAG = "GroupAddActivity";
    
    @InjectView(R.id.groupEdit) EditText groupEdit;
    @InjectView(R.id.addMember) TextView addMember;
    @InjectView(R.id.xListView) ListView xListView;
    @InjectView(R.id.groupAddMemberTitle) TextView groupAddMemberTitle;
    @InjectView(R.id.complete) Button complete;

    private GroupAddAdapter adapter;
    /**
     * Holds the current golfer list, starting empty. refreshData replaces this reference, while
     * deletes edit the adapter's own list through getLists.
     */
    private ArrayList<User> users;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add);
        // Injection must follow setContentView so the ids resolve, and precede initView, which
        // uses every injected field.
        ButterKnife.inject(this);
        initBar();
        initData();
        initView();
    }

    private void initData() {
        users = new ArrayList<User>();
    }

    private void initView() {
        titleBar.setText(R.string.group_add_title);
        // The header count starts at 0 because users is empty until a selection returns.
        groupAddMemberTitle.setText(getString(R.string.group_add_num, 0));
        adapter = new GroupAddAdapter(getActivity(), users, dataManager);
        // The adapter reports delete requests back through execution with the row index as a
        // string.
        adapter.setListener(this);
        xListView.setAdapter(adapter);

        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtil.toFinish(getActivity());
            }
        });
        addMember.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Sends the golfers already chosen so the member screen starts from them, with
                // "isCheck" set to true.
                bundle.putSerializable("users", (ArrayList<User>) adapter.getLists());
                bundle.putBoolean("isCheck", true);
                gotoActivity(GroupMemberActivity.class, bundle, true);
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: an empty golfer list is reported before a blank name. The
                // name is trimmed first, so "   " counts as blank.
                if (adapter.getLists().size() == 0) {
                    dataManager.showToast(getActivity(), null, R.string.team_select_golfer);
                } else {
                    String title = groupEdit.getText().toString().trim();
                    if (title.equals("")) {
                        dataManager.showToast(getActivity(), null, R.string.group_add_title_error);
                    } else {
                        // The TeamBall is new and carries only the participants. The name travels
                        // separately as "title", which TeamGroupActivity shows in its title bar.
                        TeamBall teamBall = new TeamBall();
                        teamBall.setParticipants((ArrayList<User>) adapter.getLists());
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("act", teamBall);
                        bundle.putString("title", title);
                        // The "CREATE" action makes TeamGroupActivity.initData call
                        // controller.setCreateData.
                        gotoActivity(TeamGroupActivity.class, "CREATE", bundle, true);
                    }
                }
            }
        });
        
        xListView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // clicks while the keyboard is hidden.
                AppUtil.hideInputKeyboard(getActivity());
                return false;
            }
        });
    }

    @Override
    protected void refreshData(Intent data) {
        super.refreshData(data);
        Bundle bundle = data.getExtras();
        users = (ArrayList<User>) bundle.get("users");
        groupAddMemberTitle.setText(getString(R.string.group_add_num, users.size()));
        adapter.updateAdapter(users);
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

    @Override
    public void execution(String value) {
        // The value is a decimal row index, so "2" targets the third golfer. It is removed only
        // when the dialog's positive action fires. The adapter is then refreshed with the same
        // list instance.
        final int position = Integer.parseInt(value);
        ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
            public void setPositiveAction(String result) {
                super.setPositiveAction(result);
                adapter.getLists().remove(position);
                adapter.updateAdapter(adapter.getLists());
            }
        }, R.string.is_delete_golfer);

    }

}
