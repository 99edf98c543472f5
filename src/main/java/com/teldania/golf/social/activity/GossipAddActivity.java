/*
 * Screen for composing and posting a social feed entry with text, an optional link, attached
 * photos and a chosen set of teams. onCreate wires the views and loads the logged-in user's teams
 * into the list adapter. Photos return from PhotoAgencyActivity in onActivityResult and are kept
 * in listForImageGroup alongside the ImageGroup view. The right header button validates input,
 * asks for confirmation, builds the multipart file and team maps, and posts. A successful post
 * finishes the screen with RESULT_OK. Uploads are built from listForImageGroup, not from the view,
 * so the list and the ImageGroup must stay in step by position.
 */
package com.teldania.golf.social.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.Team;
import com.cybenia.teldania.photo.PhotoAgencyActivity;
import com.cybenia.teldania.util.CollectionUtil;
import com.cybenia.teldania.widget.ActionSheetBox;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.cybenia.teldania.widget.image.ImageGroup;
import com.umeng.analytics.MobclickAgent;
import com.teldania.golf.R;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Circle;
import com.teldania.golf.social.restservice.SocialRestService;
import com.teldania.golf.team.restservice.TeamRestService;
import com.teldania.golf.util.EditUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit.CallBackExtension;
import retrofit.mime.TypedFile;

public class GossipAddActivity extends Activity {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Request code used both to launch the photo screen and to recognise its result in
     * onActivityResult.
     */
    protected int REQUESTCODE_PHOTOAGENCYACTIVITY = 11;
    protected SocialRestService socialRestService;
    protected TeamRestService teamRestService;
    protected NavigationHeaderBar navigationHeaderBar;
    protected ListView listView;
    protected EditText textViewSharedLink;
    protected EditText textViewContent;
    protected ImageGroup imageGroup;
    protected LinearLayout layout;
    /**
     * Attached photo Uris, indexed in the same order as the ImageGroup items, since deletion
     * removes the same position from both.
     */
    protected List<Uri> listForImageGroup = new ArrayList<>();
    /**
     * Teams shown as rows. Each Team's select flag is the only record of the user's choice and is
     * read when the post is built.
     */
    protected List<Team> listForAdaptor = new ArrayList<>();
    protected BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return listForAdaptor.size();
        }

        @Override
        public Team getItem(int position) {
            return listForAdaptor.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and the layout is inflated only when the list offers none.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adapter_team_add, null);
            }
            final SimpleDraweeView img = (SimpleDraweeView) convertView.findViewById(R.id.tv_image);
            final TextView textView = (TextView) convertView.findViewById(R.id.tv_title);
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.tv_check);
            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.clayout);
            final Team team = getItem(position);
            textView.setText(team.getTeamName());
            // Without a team logo, a bundled placeholder drawable is shown instead.
            if (team.getTeamLogo() != null)
                img.setImageURI(Uri.parse(team.getTeamLogo().getUrl_280_280()));
            else
                img.setImageURI(Quicker.getUriByResource(R.drawable.empty_1));
            // The check icon is set from the stored flag on every bind, so recycled rows show the
            // right state after scrolling.
            if (team.isSelect())
                imageView.setImageResource(R.drawable.rightkg);
            else
                imageView.setImageResource(R.drawable.rightk);

            // A tap flips the Team's flag and swaps the icon in place. Because the state lives on
            // the Team object, no notifyDataSetChanged call is needed.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!team.isSelect()) {
                        imageView.setImageResource(R.drawable.rightkg);
                        team.setSelect(true);
                    } else {
                        imageView.setImageResource(R.drawable.rightk);
                        team.setSelect(false);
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
        // Adds a header row above the team rows; it is added before the adapter is set.
        listView.addHeaderView(View.inflate(this, R.layout.social_gossip_listviewheader_add, null));
        textViewSharedLink = (EditText) findViewById(R.id.textview_1);
        textViewContent = (EditText) findViewById(R.id.textview_2);
        imageGroup = (ImageGroup) findViewById(R.id.imagegroup);
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView view) {
                finish();
            }
        });
        navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {
            @Override
            public void onClick(TextView view) {
                postGossipMessage();
            }
        });
        imageGroup.setOnDeleteListener(new ImageGroup.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Removing the same position from the Uri list and the view keeps their indexes
                // aligned for the upload loop.
                listForImageGroup.remove(position);
                imageGroup.removeAt(position);
            }
        });
        imageGroup.setOnLimitsExceedListener(new ImageGroup.OnLimitsExceedListener() {
            @Override
            public void onLimitsExceed(int limit, int count) {
                // Trims listForImageGroup with CollectionUtil.removeFrom at limit - 1 when the
                // ImageGroup reports more photos than its limit, so the Uri list does not keep
                // entries beyond what the view accepts.
                CollectionUtil.removeFrom(listForImageGroup, limit - 1);
            }
        });
        imageGroup.setOnAttachClickListener(new ImageGroup.OnAttachClickListener() {
            @Override
            public void onAttachClick() {
                ActionSheetBox.Builder builder = new ActionSheetBox.Builder(getActivity());
                builder.setTitleDisabled(true);
                builder.setItems(new String[]{"拍摄照片", "选择相册照片"});
                builder.setOnItemClickListener(new ActionSheetBox.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, DialogInterface dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), PhotoAgencyActivity.class);
                        // Item 0 takes a new photo and item 1 picks from the album with
                        // selectedMode 2. Both use the same request code, so onActivityResult
                        // handles either answer.
                        switch (position) {
                            case 0:
                                intent.setAction("ACTION_PHOTOTAKING");
                                break;
                            case 1:
                                intent.setAction("ACTION_PHOTOPICKING");
                                intent.putExtra("selectedMode", 2);
                                break;
                        }
                        startActivityForResult(intent, REQUESTCODE_PHOTOAGENCYACTIVITY);
                    }
                });
                builder.create().show();
            }
        });

        listView.setAdapter(adapter);
        //初始化战队
        teamRestService.getTeamsOfLoginer(null, new CallBackExtension<RestServiceResponser<List<Team>>>() {
            @Override
            public void callback(RestServiceResponser<List<Team>> responser) {
                // Teams are appended only when no error is reported and the result is non-null. A
                // failed load leaves the list empty, and no team fields are sent.
                if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
                    if (responser.getResult() != null) {
                        listForAdaptor.addAll(responser.getResult());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Page statistics end here and start again in onResume, so each visit is measured between
        // the two calls.
        super.onPause();
        MobclickAgent.onPageEnd(TAG); // 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Intent type names the payload shape. It is the ArrayList class name when several
        // Uris come back and the Uri class name for a single Uri. Any other type adds nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_PHOTOAGENCYACTIVITY) {
            if (StringUtils.equals(data.getType(), ArrayList.class.getName())) {
                @SuppressWarnings("ConstantConditions")
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("data");
                // Both the Uri list and the view receive the same Uris in the same order, which
                // keeps positions matched.
                listForImageGroup.addAll(uris);
                imageGroup.add(uris.toArray(new Uri[0]));//转Uri[]以指定泛型类型，否则默认为Object类型导致后面调用错误
            } else if (StringUtils.equals(data.getType(), Uri.class.getName())) {
                @SuppressWarnings("ConstantConditions")
                Uri uri = data.getParcelableExtra("data");
                listForImageGroup.add(uri);
                imageGroup.add(uri);
            }
        }
    }

    protected void postGossipMessage() {
        //构建请求字段参数
        final String content = textViewContent.getText().toString().trim();
        // Every post is sent with the shared flag set to "true".
        final String isShared = "true";
        final String link = textViewSharedLink.getText().toString().trim();

        //非空校验
        if (StringUtils.isEmpty(content)) {
            // Content is required. The link is optional, but when present it must pass
            // EditUtil.isLink, or nothing is posted.
            Toast.makeText(getActivity(), R.string.input_content, Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isNotEmpty(link) && !EditUtil.isLink(link)) {
            Toast.makeText(getActivity(), R.string.input_link_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // Both maps are built and the request is sent only on the positive action of this
        // confirmation dialog, so they reflect the photos and team choices at the moment of
        // confirming.
        ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
            @Override
            public void setPositiveAction(String positive) {
                // With no photos the map stays null instead of empty.
                Map<String, TypedFile> files = null;
                if (!listForImageGroup.isEmpty()) {
                    files = new HashMap<>();
                    for (int i = 0; i < listForImageGroup.size(); i++) {
                        Uri uri = listForImageGroup.get(i);
                        // Each upload reads the local file at the Uri's path part.
                        TypedFile file = new TypedFile("multipart/form-data", new File(uri.getPath()));
                        // Keys follow attachment order, for example pictures[0].file and
                        // pictures[1].file for two photos.
                        files.put(String.format("pictures[%d].file", i), file);
                    }
                }

                Map<String, String> teams = null;
                if (!listForAdaptor.isEmpty()) {
                    teams = new HashMap<>();
                    for (int i = 0; i < listForAdaptor.size(); i++) {
                        Team team = listForAdaptor.get(i);
                        if (team.isSelect()) {
                            // The index is the team's position in the full list, not a count of
                            // selected teams. With teams A, B and C where only B and C are
                            // selected, the keys are teamFriendFeeds[1].team.id and
                            // teamFriendFeeds[2].team.id. When teams exist but none is selected,
                            // an empty map is sent.
                            teams.put(String.format("teamFriendFeeds[%d].team.id", i), team.getId());
                        }
                    }
                }
                //开始请求
                final Dialog dialog = Quicker.showWaitingDialog(getActivity());
                socialRestService.postFriendFeed(content, isShared, files, teams, link, null, null
                        , new CallBackExtension<RestServiceResponser<Circle>>() {
                            @Override
                            public void callback(RestServiceResponser<Circle> responser) {
                                // The waiting dialog is dismissed before the response is checked,
                                // so it closes on both success and failure.
                                dialog.dismiss();
                                if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
                                    Toast.makeText(getActivity(), "发布成功", Toast.LENGTH_SHORT).show();
                                    // RESULT_OK tells the launching screen that a new entry was
                                    // posted. On failure the screen stays open with its input
                                    // intact.
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }
                        });
            }
        }, "是否发布该条动态？");
    }

    /**
     * Returns this, so anonymous listeners inside the activity can use it as a Context and for
     * Activity calls.
     */
    public Activity getActivity() {
        return this;
    }

}
