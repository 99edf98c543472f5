/*
 * Shows the list of feedback on friends' feeds and lets the user open the feed behind an entry or
 * empty the list. onCreate sets up the title bar and list, then sends one GET request. A
 * successful response marks three social notification types as read and appends the parsed entries
 * to the adapter's list. That list is the state everything shares: the item click handler reads it
 * by position, the clear action empties it, and the response handler adds to it.
 */
package com.teldania.golf.social.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.cybenia.teldania.common.model.Notification;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.LogMessageAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.circlefriend.MyDynamicActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.score.WebClient;
import com.teldania.golf.social.notification.SocialNTFProcessor;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GossipNTFListActivity extends BaseActivity implements Const {

    private ListView listView;
    private LogMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.social_activity_gossipntflist);
        // initBar runs before initView, which sets text, visibility and listeners on titleBar,
        // titleComplete and titleBack.
        initBar();
        initView();
        // Must come after initView, because the response handler writes into the adapter that
        // initView creates.
        loadData();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        adapter = new LogMessageAdapter(getActivity(), dataManager);
        listView.setAdapter(adapter);
        titleBar.setText(R.string.log_msg);
        titleComplete.setVisibility(View.VISIBLE);
        dataManager.setViewRightIcon(titleComplete, 0);
        titleComplete.setText(R.string.log_msg_clear);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation goes through cometoActivity and not a plain finish.
                cometoActivity();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // No header view is added to this list, so the clicked position is also the index
                // in the adapter's list.
                WebClient temp = adapter.getLists().get(position);
                Bundle bundle = new Bundle();
                // The feed owner's remark name goes under "username" and the whole source feed
                // under "circle", sent with the action "logmsg".
                bundle.putString("username", temp.getSourceFeed().getUser().getRemarkName());
                bundle.putParcelable("circle", temp.getSourceFeed());
                gotoActivity(MyDynamicActivity.class, "logmsg", bundle, false);
            }
        });
        titleComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowDialog.createQuitDialog(getActivity(),
                        new ShowDialogListener() {
                            @Override
                            public void setPositiveAction(String value) {
                                super.setPositiveAction(value);
                                // Runs only on the dialog's positive action. It empties just the
                                // in-memory list and sends no request, and notifyDataSetChanged
                                // redraws the now-empty list.
                                adapter.getLists().clear();
                                adapter.notifyDataSetChanged();
                            }
                        }, R.string.is_log_msg_clear);
            }
        });

    }

    private void loadData() {
        // The request sends no parameters.
        HashMap<String, Object> params = new HashMap<>();

        volly.setProgress(true);
        volly.httpGet("/friends/feeds/newfeedbacks", false, params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                // Marks all three notification types read on any successful response, before the
                // body is checked, so this also happens when the result is empty.
                SocialNTFProcessor.getInstance().markRead(new Notification.Type[] { Notification.Type.NEW_FRIEND_FEED, Notification.Type.NEW_FRIEND_FEED_COMMENT, Notification.Type.NEW_FRIEND_FEED_LIKE });
                String result = null;
                try {
                    // If "result" is absent, getString throws, the exception is printed, and
                    // result stays null.
                    result = response.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // StringUtils.isEmpty treats null and "" the same way, so a missing or empty
                // result skips parsing and leaves the list unchanged.
                if(!StringUtils.isEmpty(result)) {
                    // fastjson parses the "result" string as a JSON array of WebClient objects.
                    List<WebClient> temp = JSON.parseArray(result, WebClient.class);
                    // Appends instead of replacing, so repeated loads would pile up entries. Here
                    // loadData runs only once, from onCreate.
                    adapter.getLists().addAll(temp);
                    adapter.notifyDataSetChanged();
                }
            }

            // Both error callbacks only defer to DefaultListener and leave the list untouched.
            @Override
            public void onError(ErrorCode error) {
                super.onError(error);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

        });
    }
}
