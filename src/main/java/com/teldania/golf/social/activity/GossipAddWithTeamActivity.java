/*
 * Posts a friend-feed message with typed content, an optional link, attached pictures and a share
 * toggle, and can send it to any of the user's teams. onCreate wires the header buttons, the
 * picture group, the sync toggle, and the team list that loads asynchronously into listForAdaptor.
 * Pictures picked through PhotoAgencyActivity arrive in onActivityResult and are added both to
 * listForImageGroup and to imageGroup. Those two stay aligned by index because deletes remove the
 * same position from both. postGossipMessage checks the input, asks for confirmation, then uploads
 * the pictures as multipart files along with the selected team ids and the toggle state.
 */
package com.teldania.golf.social.activity;

import android.app.Dialog;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.Team;
import com.cybenia.teldania.photo.PhotoAgencyActivity;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.cybenia.teldania.widget.image.ImageGroup;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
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

public class GossipAddWithTeamActivity extends BaseActivity {
    protected NavigationHeaderBar navigationHeaderBar;
    protected SocialRestService socialRestService;
    protected TeamRestService teamRestService;
    protected EditText textViewSharedLink;
    protected EditText textViewContent;
    protected TextView textViewSync;
    protected ImageGroup imageGroup;
    protected LinearLayout layout;
    /**
     * Request code sent with the photo picker and matched in onActivityResult.
     */
    protected int REQUESTCODE_PHOTOAGENCYACTIVITY = 11;
    /**
     * Parallel to the images shown in imageGroup: entry i is the picture at position i.
     * postGossipMessage uploads from this list, not from the view.
     */
    protected List<Uri> listForImageGroup = new ArrayList<>();
    protected ListView listView;
    /**
     * Filled once by the team callback in onCreate. Selection is stored on each Team, so it is
     * kept when rows are recycled.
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
            // Every row reports id 0; nothing here reads item ids.
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            // Recycled rows are fully rebound below: title, logo or placeholder, check icon and a
            // fresh listener. Otherwise a reused view would show the previous team's state.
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

            // The listener captures this row's team and icon, so a click on a recycled view flips
            // the right team. The icon is updated in place without notifyDataSetChanged.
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
        listView.addHeaderView(View.inflate(this, R.layout.social_gossip_listviewheader_addwithteam, null));
        textViewSharedLink = (EditText) findViewById(R.id.textview_1);
        textViewContent = (EditText) findViewById(R.id.textview_2);
        textViewSync = (TextView) findViewById(R.id.textview_3);
        imageGroup = (ImageGroup) findViewById(R.id.imagegroup);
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
        // The same position is removed from both the list and the view, so upload keys stay
        // matched to what the user sees.
        imageGroup.setOnDeleteListener(new ImageGroup.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                listForImageGroup.remove(position);
                imageGroup.removeAt(position);
            }
        });
        imageGroup.setOnAttachClickListener(new ImageGroup.OnAttachClickListener() {
            @Override
            public void onAttachClick() {
                // Opens the picker in picking mode, passing selectedMode 2. The chosen URIs come
                // back in onActivityResult under this request code.
                Intent intent = new Intent(getApplicationContext(), PhotoAgencyActivity.class);
                intent.setAction("ACTION_PHOTOPICKING");
                intent.putExtra("selectedMode", 2);
                startActivityForResult(intent, REQUESTCODE_PHOTOAGENCYACTIVITY);
            }
        });
        textViewSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's own selected state is the share flag, which postGossipMessage reads
                // at send time. The right icon is swapped to show it.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    dataManager.setViewRightIcon(textViewSync, R.drawable.split_left_1);
                } else {
                    dataManager.setViewRightIcon(textViewSync, R.drawable.split_right_1);
                }
            }
        });
        listView.setAdapter(adapter);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored because of the RESULT_OK check.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_PHOTOAGENCYACTIVITY) {
                // New picks are appended, so repeated picks add up. The same URIs go to both the
                // list and the view, in the same order.
                ArrayList<Uri> list = data.getParcelableArrayListExtra("data");
                listForImageGroup.addAll(list);
                for (int i = 0; i < list.size(); i++) {
                    Uri img = list.get(i);
                    imageGroup.add(img);
                }
            }
        }
    }

    /*
    remote data
     */
    protected void postGossipMessage() {
        // Trimmed, so content made only of spaces counts as empty and is rejected.
        final String content = textViewContent.getText().toString().trim();
        final String link = textViewSharedLink.getText().toString().trim();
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
        // Building and sending the post happens only in setPositiveAction, after the user confirms
        // this dialog.
        ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
            @Override
            public void setPositiveAction(String action) {
                // files stays null when no pictures are attached.
                Map<String, TypedFile> files = null;
                if (!listForImageGroup.isEmpty()) {
                    files = new HashMap<>();
                    for (int i = 0; i < listForImageGroup.size(); i++) {
                        Uri uri = listForImageGroup.get(i);
                        // Each URI's path is opened as a local File and sent as
                        // multipart/form-data. For example, two pictures give keys
                        // pictures[0].file and pictures[1].file.
                        TypedFile typedFile = new TypedFile("multipart/form-data", new File(uri.getPath()));
                        String key = String.format("pictures[%d].file", i);
                        files.put(key, typedFile);
                    }
                }
                // map stays null when no teams were loaded. When teams exist but none is selected,
                // it is an empty map.
                Map<String, String> map = null;
                if (!listForAdaptor.isEmpty()) {
                    map = new HashMap<>();
                    for (int i = 0; i < listForAdaptor.size(); i++) {
                        Team team = listForAdaptor.get(i);
                        if (team.isSelect()) {
                            // The index is the team's position in listForAdaptor, so gaps are
                            // possible. For example, selecting only the first and third of three
                            // teams gives teamFriendFeeds[0].team.id and
                            // teamFriendFeeds[2].team.id.
                            String key = String.format("teamFriendFeeds[%d].team.id", i);
                            map.put(key, team.getId());
                        }
                    }
                }
                // Either "true" or "false", taken from the sync toggle's selected state.
                String isShared = String.valueOf(textViewSync.isSelected());
                final Dialog dialog = Quicker.showWaitingDialog(getActivity());
                // The typed link is passed as is, so an empty input goes out as an empty string,
                // not null. Summary and thumbnail are always null on this screen.
                socialRestService.postFriendFeed(content, isShared, files, map, link, null, null, new CallBackExtension<RestServiceResponser<Circle>>() {
                    @Override
                    public void callback(RestServiceResponser<Circle> responser) {
                        // The waiting dialog is dismissed before the response is checked, so it
                        // closes on both success and failure.
                        dialog.dismiss();
                        if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
                            dataManager.showToast(R.string.send_log_success);
                            // On success the caller gets RESULT_OK and the screen closes. On
                            // failure it stays open with the user's input and pictures intact.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        }, R.string.team_dynamic_dialog);
    }
}
