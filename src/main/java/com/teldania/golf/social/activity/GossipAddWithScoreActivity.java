/*
 * Posts a friend-feed message that can carry the share link of a score passed in by the caller,
 * and can be sent to any of the user's teams. onCreate reads the optional "score" extra. With a
 * share link it shows that link's thumbnail and summary and hides the link input; without one it
 * shows only the input. The user's teams load asynchronously into listForAdaptor, and each row
 * flips its Team's select flag. The right header button runs postGossipMessage, which checks the
 * input, asks for confirmation, then posts with the selected team ids and finishes with RESULT_OK
 * on success.
 */
package com.teldania.golf.social.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.Team;
import com.cybenia.teldania.widget.AlertBox;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.score.Scores;
import com.teldania.golf.social.restservice.SocialRestService;
import com.teldania.golf.team.restservice.TeamRestService;
import com.teldania.golf.util.EditUtil;
import com.teldania.golf.util.ImageUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit.CallBackExtension;

public class GossipAddWithScoreActivity extends BaseActivity {
    protected NavigationHeaderBar navigationHeaderBar;
    protected SocialRestService socialRestService;
    protected TeamRestService teamRestService;
    protected EditText editTextSharedLink;
    protected SimpleDraweeView imageViewSharedLinkThumbnail;
    protected EditText editTextContent;
    protected TextView textViewSharedLinkSummary;
    protected Scores scores;
    protected ListView listView;
    /**
     * Shared by the adapter and postGossipMessage. It starts empty and is filled by the team
     * callback in onCreate. Selection is stored on the Team objects themselves, so it is kept when
     * rows are recycled.
     */
    protected List<Team> listForAdaptor = new ArrayList<>();
    protected BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return listForAdaptor.size();
        }

        @Override
        public Team getItem(int i) {
            return listForAdaptor.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; nothing in this screen reads item ids.
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            // Rows are recycled, so every bind resets the title, logo, check icon and click
            // listener. Dropping an else branch would let a reused row show the previous team's
            // logo or check state.
            if (convertView == null) {
                LayoutInflater infalInflater = LayoutInflater.from(getApplicationContext());
                convertView = infalInflater.inflate(R.layout.adapter_team_add, null);
            }

                final SimpleDraweeView img = (SimpleDraweeView) convertView.findViewById(R.id.tv_image);
                TextView textView = (TextView) convertView.findViewById(R.id.tv_title);
                final ImageView imageView = (ImageView) convertView.findViewById(R.id.tv_check);
                RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.clayout);

                final Team team = getItem(i);
                textView.setText(team.getTeamName());

                // A team with no logo gets the local placeholder drawable instead of a URL.
                if (team.getTeamLogo() != null) {
                    img.setImageURI(Uri.parse(team.getTeamLogo().getUrl_280_280()));
                } else {
                    img.setImageURI(Quicker.getUriByResource(R.drawable.empty_1));
                }

                if (team.isSelect()) {
                    imageView.setImageResource(R.drawable.rightkg);
                } else {
                    imageView.setImageResource(R.drawable.rightk);
                }

                // A new listener is set on each bind and captures this row's team and icon, so a
                // click on a recycled view flips the right team. It updates the icon directly
                // rather than calling notifyDataSetChanged.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (team.isSelect()) {
                            imageView.setImageResource(R.drawable.rightk);
                            team.setSelect(false);
                        } else {
                            imageView.setImageResource(R.drawable.rightkg);
                            team.setSelect(true);
                        }
                    }
                });

            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialRestService = RestServiceBuilder.build(this, SocialRestService.class);
        teamRestService = RestServiceBuilder.build(this, TeamRestService.class);
        setContentView(R.layout.add_team_friend);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        listView = (ListView) findViewById(R.id.listview);
        // The header is added before setAdapter, the order that older ListView versions require.
        listView.addHeaderView(View.inflate(this, R.layout.social_gossip_listviewheader_addwithscore, null));
        editTextSharedLink = (EditText) findViewById(R.id.edittext_1);
        editTextContent = (EditText) findViewById(R.id.edittext_2);
        textViewSharedLinkSummary = (TextView) findViewById(R.id.textview_1);
        imageViewSharedLinkThumbnail = (SimpleDraweeView) findViewById(R.id.imageview);
        // Tapping the header bar itself only hides the soft keyboard.
        navigationHeaderBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Quicker.hideInputKeyboard(getActivity());
            }
        });
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView textView) {
                finish();
            }
        });
        navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {
            @Override
            public void onClick(TextView textView) {
                postGossipMessage();
            }
        });
        // When the extra is absent, scores is null and the else branch shows the plain link input.
        scores = getIntent().getParcelableExtra("score");
        if (scores != null && scores.getShareLink() != null) {
            ImageUrl.displayImage(scores.getShareLink().getSharedLinkThumbnail(), imageViewSharedLinkThumbnail, R.drawable.empty_1);
            textViewSharedLinkSummary.setText(scores.getShareLink().getSharedLinkSummary());
            editTextSharedLink.setVisibility(View.GONE);
        } else {
            imageViewSharedLinkThumbnail.setVisibility(View.GONE);
            textViewSharedLinkSummary.setVisibility(View.GONE);
            editTextSharedLink.setVisibility(View.VISIBLE);
        }
        listView.setAdapter(adapter);
        // The result is appended to the list, not swapped in. If the request fails or returns
        // null, the list stays empty and postGossipMessage sends a null team map.
        teamRestService.getTeamsOfLoginer(null, new CallBackExtension<RestServiceResponser<List<Team>>>() {
            @Override
            public void callback(RestServiceResponser<List<Team>> responser) {
                if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
                    if (responser.getResult() != null) {
                        listForAdaptor.addAll(responser.getResult());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /*
    remote data
     */
    protected void postGossipMessage() {
        // Both values are trimmed, so content made only of spaces counts as empty and is rejected.
        final String content = editTextContent.getText().toString().trim();
        final String link = editTextSharedLink.getText().toString().trim();
        //内容
        if (StringUtils.isEmpty(content)) {
            dataManager.showToast(getActivity(), null, R.string.input_content);
            return;
        }
        //链接
        if (StringUtils.isNotEmpty(link) && (!EditUtil.isLink(link))) {
            dataManager.showToast(getActivity(), null, R.string.input_link_error);
            return;
        }
        // Nothing is sent until the user confirms this dialog.
        AlertBox.Builder builder = new AlertBox.Builder(getActivity());
        builder.setMessage(getString(R.string.team_dynamic_dialog));
        builder.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // map stays null when no teams were loaded. When teams exist but none is selected,
                // an empty map is sent instead.
                Map<String, String> map = null;
                if (!listForAdaptor.isEmpty()) {
                    map = new HashMap<>();
                    for (int i1 = 0; i1 < listForAdaptor.size(); i1++) {
                        Team team = listForAdaptor.get(i1);
                        if (team.isSelect()) {
                            // The index is the team's position in listForAdaptor, not a count of
                            // selected teams, so gaps are possible. For example, with three teams
                            // and only the first and third selected, the keys are
                            // teamFriendFeeds[0].team.id and teamFriendFeeds[2].team.id.
                            String key = String.format("teamFriendFeeds[%d].team.id", i1);
                            map.put(key, team.getId());
                        }
                    }
                }
                String linkThumbnail = null;
                String linkSummary = null;
                String sharedLink = null;
                // Link, summary and thumbnail come from the score's share link. Without one,
                // the typed link is sent and summary and thumbnail go out as null.
                if (scores != null && scores.getShareLink() != null) {
                    sharedLink = scores.getShareLink().getLink();
                    linkSummary = scores.getShareLink().getSharedLinkSummary();
                    linkThumbnail = scores.getShareLink().getSharedLinkThumbnail();
                } else if (StringUtils.isNotEmpty(link)) {
                    sharedLink = link;
                }
                // On this screen the post is always sent with isShared "true".
                String isShared = ("true");
                // The waiting dialog is dismissed first in the callback, whatever the outcome.
                final Dialog dialog = Quicker.showWaitingDialog(getActivity());
                // The files argument is null because this screen attaches no pictures.
                socialRestService.postFriendFeed(content, isShared, null, map, sharedLink, linkSummary, linkThumbnail, new CallBackExtension<RestServiceResponser<Circle>>() {
                    @Override
                    public void callback(RestServiceResponser<Circle> responser) {
                        dialog.dismiss();
                        if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
                            dataManager.showToast(R.string.send_log_success);
                            // On success the caller gets RESULT_OK and the screen closes. On
                            // failure it stays open with the user's text intact.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        });
        builder.create().show();
    }
}
