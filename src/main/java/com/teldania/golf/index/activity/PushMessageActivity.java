/*
 * Shows push messages in a pull-to-refresh list, loaded page by page from HomeRestService and held
 * in an inner BaseAdapter. Pulling down reloads page one and replaces the list. Pulling up asks
 * for the next page and appends it, and each reply decides whether pulling up stays enabled.
 * Tapping a row marks the message read on the server and opens a screen chosen by the message
 * type. The list view's tag carries the page size, so it must be set before any load runs, and
 * each row may hold a nested picture grid with its own adapter.
 */
package com.teldania.golf.index.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.teldania.golf.model.Link;
import com.cybenia.teldania.common.model.Picture;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.teldania.golf.R;
import com.teldania.golf.circlefriend.MyDynamicActivity;
import com.teldania.golf.index.advertising.AdvWebActivity;
import com.teldania.golf.index.model.PushMessage;
import com.teldania.golf.index.restservice.HomeRestService;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.model.team.pay.TeamPay;
import com.teldania.golf.team.TeamBallDetailActivity;
import com.teldania.golf.team.TeamIndexActivity;
import com.teldania.golf.team.pay.TeamPayLogActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import retrofit.CallBackExtension;

public class PushMessageActivity extends Activity {
    protected PullToRefreshListView listView;
    protected NavigationHeaderBar navigationHeaderBar;
    protected HomeRestService homeRestService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeRestService = RestServiceBuilder.build(this, HomeRestService.class);
        setContentView(R.layout.index_activity_pushmessage);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        //navigationHeaderBar
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView textView) {
                PushMessageActivity.this.finish();
            }
        });
        //listView
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down always refetches page one with flush set to true, so the reply
                // replaces the whole list.
                loadPushMessageList(1, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载更多
                ListViewAdaptor listViewAdaptor = getListViewAdaptor();
                // Works out how many pages are already held from the item count and the page size,
                // rounding up, then asks for the page after that. Example with page size 10: 25
                // items give 2 full pages plus a remainder, so page is 3 and page 4 is requested.
                // 20 items give page 2 and request page 3. Fewer than 10 items count as page 1 and
                // request page 2.
                int pageSize = (Integer) listView.getTag();
                int page;
                if (listViewAdaptor.getList().size() >= pageSize) {
                    page = listViewAdaptor.getList().size() / pageSize;
                    if (listViewAdaptor.getList().size() % pageSize != 0) {
                        page++;
                    }
                } else {
                    page = 1;
                }
                loadPushMessageList(page + 1, false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The message is final so that the read callback can update it. The id argument is
                // the message id from getItemId, narrowed to int for the read request.
                final PushMessage pushMessage = (PushMessage) parent.getItemAtPosition(position);
                homeRestService.markPushMessage(Long.valueOf(id).intValue(), "READ", new CallBackExtension<RestServiceResponser>() {
                    @Override
                    public void callback(RestServiceResponser responser) {
                        // The local status changes only when lookingForSomethingHappened does not
                        // flag the response. The row is not redrawn here; that happens later, for
                        // example in onStart.
                        if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
                            pushMessage.setNewsStatus("READ");
                        }
                    }
                });
                // Navigation starts at once, without waiting for the read request to finish.
                go(pushMessage);
            }
        });
        // The adapter and the page-size tag are both set before the first load, which reads the
        // tag and fills this adapter.
        listView.setAdapter(new ListViewAdaptor());
        // The page size is stored in the tag as an Integer. Every reader casts it back, so a
        // missing tag would fail with a NullPointerException when it is unboxed.
        listView.setTag(10);
        loadPushMessageList(1, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the rows each time the screen comes back, so messages marked READ after a tap
        // lose their unread marker.
        getListViewAdaptor().notifyDataSetChanged();
    }

    /**
     * Fetches one page. On a reply that is not flagged as an error, it clears the list first when
     * flush is true, then appends the page. A null result leaves only pull-down enabled. A page
     * shorter than pageSize turns pull-up off, while a full page keeps both directions enabled.
     */
    protected void loadPushMessageList(final int page, final boolean flush) {
        //加载
        int pageSize = (Integer) listView.getTag();
        homeRestService.getPushMessageList(page, pageSize, new CallBackExtension<RestServiceResponser<List<PushMessage>>>() {
            @Override
            public void callback(RestServiceResponser<List<PushMessage>> responser) {
                // Called before the error check, so the refresh spinner stops even when the
                // request fails.
                listView.onRefreshComplete();
                if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
                    ListViewAdaptor listViewAdaptor = getListViewAdaptor();
                    if (flush) {
                        listViewAdaptor.getList().clear();
                        listViewAdaptor.notifyDataSetChanged();
                    }
                    if (responser.getResult() == null) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listViewAdaptor.getList().addAll(responser.getResult());
                        listViewAdaptor.notifyDataSetChanged();
                        int pageSize = (Integer) listView.getTag();
                        if (responser.getResult().size() < pageSize) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        // The last-updated label in the pull header is set to the current time as
                        // hours and minutes, and only after a reply that has a result.
                        String label = String.format("上次更新时间:%s", new SimpleDateFormat("HH:mm").format(new Date()));
                        listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    }
                }
            }
        });
    }


    /**
     * The inner ListView holds the adapter set in onCreate wrapped in a WrapperListAdapter. Both
     * casts rely on that shape and throw ClassCastException otherwise.
     */
    protected ListViewAdaptor getListViewAdaptor() {
        WrapperListAdapter wrapperListAdapter = (WrapperListAdapter) listView.getRefreshableView().getAdapter();
        ListViewAdaptor listViewAdaptor = (ListViewAdaptor) wrapperListAdapter.getWrappedAdapter();
        return listViewAdaptor;
    }

    /**
     * Picks the target screen from the message type, checking the types in order. Official feed
     * messages fetch a Circle first and open MyDynamicActivity only on a successful reply. Charge
     * status changes open the payment log, team types open the team page and event invitation
     * types open the event detail, each keyed by entityId. Charge recharge or create and
     * achievement uploads open nothing. Any other type opens the shared link in a web view when
     * one is present, and otherwise nothing.
     */
    protected void go(PushMessage pushMessage) {
        if (ArrayUtils.contains(new Object[]{PushMessage.Type.PUBLICFEED}, pushMessage.getNewsType())) {
            homeRestService.getPushMessageForOffical(pushMessage.getEntityId(), new CallBackExtension<RestServiceResponser<Circle>>() {
                @Override
                public void callback(RestServiceResponser<Circle> responser) {
                    if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
                        Intent intent = new Intent(getActivity(), MyDynamicActivity.class);
                        intent.setAction("logmsg");
                        intent.putExtra("username", getString(R.string.app_guanfang));
                        intent.putExtra("circle", (Serializable) responser.getResult());
                        startActivity(intent);
                    }
                }
            });
        } else if (ArrayUtils.contains(new Object[]{PushMessage.Type.TEAM_CHARGE_RECHARGE,
                PushMessage.Type.TEAM_CHARGE_CREATE}, pushMessage.getNewsType())) {
            //doNothing
        } else if (ArrayUtils.contains(new Object[]{PushMessage.Type.TEAM_CHARGE_MODIFY_STATUS}, pushMessage.getNewsType())) {
            TeamPay teamPay = new TeamPay();
            teamPay.setId(pushMessage.getEntityId());
            Intent intent = new Intent(getActivity(), TeamPayLogActivity.class);
            intent.putExtra("teamPay", teamPay);
            startActivity(intent);
        } else if (ArrayUtils.contains(new Object[]{PushMessage.Type.TEAM_QUIT, PushMessage.Type.TEAM_FRIEND_FEED,
                PushMessage.Type.TEAM_EVENT_INVITATION_ACCEPT, PushMessage.Type.TEAM_INVITATION_ACCEPT, PushMessage.Type.TEAM_INVITATION_ADD}, pushMessage.getNewsType())) {
            Intent intent = new Intent(getActivity(), TeamIndexActivity.class);
            intent.putExtra("id", pushMessage.getEntityId());
            startActivity(intent);
        } else if (ArrayUtils.contains(new Object[]{PushMessage.Type.TEAM_EVENT_INVITATION_ADD,
                PushMessage.Type.EVENT_INVITATION_ACCEPT, PushMessage.Type.EVENT_INVITATION_ADD}, pushMessage.getNewsType())) {
            TeamBall teamBall = new TeamBall();
            // TeamBall takes its id as a String, so the entity id is converted with
            // String.valueOf. Only the id is filled in before the object is sent as the near
            // extra.
            teamBall.setId(String.valueOf(pushMessage.getEntityId()));
            Intent intent = new Intent(getActivity(), TeamBallDetailActivity.class);
            intent.putExtra("near", (Serializable) teamBall);
            startActivity(intent);
        } else if (ArrayUtils.contains(new Object[]{PushMessage.Type.EVENT_UPLOAD_ACHIEVEMENT}, pushMessage.getNewsType())) {
            //doNothing
        } else if (pushMessage.getSharedLink() != null && pushMessage.getSharedLink().getLink() != null) {
            Intent intent = new Intent(getActivity(), AdvWebActivity.class);
            intent.putExtra("link", pushMessage.getSharedLink().getLink());
            intent.putExtra("title", getString(R.string.receive_red_package));
            startActivity(intent);
        }
    }


    /**
     * Returns this, so anonymous callbacks and inner adapters can get the Activity without a
     * qualified this.
     */
    protected Activity getActivity() {
        return this;
    }


    /**
     * Holds the loaded messages in a list that loadPushMessageList changes directly through
     * getList. Anyone who changes the list must then call notifyDataSetChanged.
     */
    class ListViewAdaptor extends BaseAdapter {
        protected List<PushMessage> list = new ArrayList<PushMessage>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PushMessage getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the message id, which the item click handler passes to the read request.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are reused when one is offered. Every field below is therefore set on both
            // branches of each check, so nothing from a previous message is left behind.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.index_listadaptor_pushmessage, null);
            }
            TextView textViewUserName = (TextView) convertView.findViewById(R.id.tv_username);
            TextView textViewDate = (TextView) convertView.findViewById(R.id.tv_date);
            TextView textViewContent = (TextView) convertView.findViewById(R.id.tv_content);
            SimpleDraweeView imageH = (SimpleDraweeView) convertView.findViewById(R.id.iv_userphoto);
            GridView gridView = (GridView) convertView.findViewById(R.id.gridview_layout);
            SimpleDraweeView imageViewLink = (SimpleDraweeView) convertView.findViewById(R.id.linkImage);
            TextView textViewLink = (TextView) convertView.findViewById(R.id.tv_link);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.tvDash);
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.link_layout);
            PushMessage pushMessage = getItem(position);
            // A null title falls back to a fixed default text through StringUtils.defaultString.
            textViewUserName.setText(StringUtils.defaultString(pushMessage.getNewsTitle(), "微高球官方信息"));
            textViewDate.setText(pushMessage.getCreateTime());
            textViewContent.setText(pushMessage.getDescription());
            // The unread marker shows only for status UNREAD. StringUtils.equals treats a null
            // status as not unread instead of throwing.
            if (StringUtils.equals(pushMessage.getNewsStatus(), "UNREAD")) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // Without a title picture, the avatar shows the bundled team avatar instead.
            if (pushMessage.getTitlePicture() != null) {
                imageH.setImageURI(Uri.parse(pushMessage.getTitlePicture().getUrl_280_280()));
            } else {
                imageH.setImageURI(Quicker.getUriByResource(R.drawable.avatar_team));
            }

            if (pushMessage.getSharedLink() != null) {
                linearLayout.setVisibility(View.VISIBLE);
                Link link = pushMessage.getSharedLink();
                imageViewLink.setImageURI(Uri.parse(link.getSharedLinkThumbnail()));
                textViewLink.setText(link.getSharedLinkSummary());
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            // The nested grid gets its adapter once per row view and keeps it while the row is
            // reused. Its list is cleared and refilled with this message's pictures on every bind.
            if (pushMessage.getPictures() != null && !pushMessage.getPictures().isEmpty()) {
                gridView.setVisibility(View.VISIBLE);
                if (gridView.getAdapter() == null) {
                    gridView.setAdapter(new GridViewAdaptor(gridView));
                }
                GridViewAdaptor adaptor = (GridViewAdaptor) gridView.getAdapter();
                adaptor.getList().clear();
                adaptor.getList().addAll(pushMessage.getPictures());
                adaptor.notifyDataSetChanged();
            } else {
                gridView.setVisibility(View.GONE);
            }
            return convertView;
        }

        public List<PushMessage> getList() {
            return list;
        }
    }

    /**
     * Feeds one message's pictures into a row's nested grid. It keeps the grid so it can size each
     * cell from the grid's column width.
     */
    class GridViewAdaptor extends BaseAdapter {
        protected GridView gridView;
        protected List<Picture> list = new ArrayList<Picture>();


        public GridViewAdaptor(GridView gridView) {
            this.gridView = gridView;
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Picture getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every cell reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are square SimpleDraweeViews, sized to the grid's column width at the moment
            // they are created; reused cells keep that size.
            if (convertView == null) {
                SimpleDraweeView imageView = new SimpleDraweeView(getActivity());
                int size = gridView.getColumnWidth();
                convertView = imageView;
                convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
            SimpleDraweeView imageView = (SimpleDraweeView) convertView;
            imageView.setImageURI(Uri.parse(getItem(position).getUrl_280_280()));
            return convertView;
        }

        public List<Picture> getList() {
            return list;
        }
    }
}
