/*
 * Shows a team card with name, area, logo, league type and a horizontal strip of member avatars
 * that starts with a member-count badge. Tile size is worked out once from the screen width so
 * that size (8) square tiles fit a row. setData rebuilds the strip on each call, capping the
 * members shown by whether the logged-in user may add members, and appends add and more tiles.
 * Tile taps go to a TeamFriendShipDetailListener, so setListener must be called before the card is
 * tapped.
 */
package com.teldania.golf.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.fresco.ConfigConstants;
import com.teldania.golf.friendShip.listener.TeamFriendShipDetailListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.teamLeague.GolfPartyUsers;
import com.teldania.golf.util.ImageUrl;
import com.teldania.golf.util.ImageUtil;

public class FriendShipLayout extends LinearLayout {

    private Context mContext;
    private RelativeLayout moreView;
    private DataManager dataManager;

    //成员
    private TextView groupTitle;
    private TextView groupArea;
    private TextView groupIcon;
    private SimpleDraweeView ivHead;
    private LinearLayout registNumLayout;
    private TextView chatIcon;

    /**
     * imgHeight is the side of each square tile, margin the left gap before each tile, and
     * position the caller's index that the add and more taps report.
     */
    private int imgHeight, margin, position;
    private TeamFriendShipDetailListener listener;
    /**
     * Slots per row; the member caps in setData are derived from it.
     */
    private int size = 8;

    private Team team;

    public FriendShipLayout(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public FriendShipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        dataManager = DataManager.getInstance(mContext);
        moreView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_friend_ship, null);
        addView(moreView);

        margin = mContext.getResources().getDimensionPixelSize(R.dimen.friend_ship_head_list_margin);
        // margin must be read before calTotal runs, because calTotal subtracts it once for every
        // slot.
        imgHeight = calTotal();

        registNumLayout = (LinearLayout) moreView.findViewById(R.id.registNumLayout);
        chatIcon = (TextView) moreView.findViewById(R.id.chatIcon);
        groupTitle = (TextView) moreView.findViewById(R.id.groupTitle);
        groupIcon = (TextView) moreView.findViewById(R.id.groupIcon);
        groupArea = (TextView) moreView.findViewById(R.id.groupArea);
        ivHead = (SimpleDraweeView) moreView.findViewById(R.id.ivHead);

        //组队人数
        ImageUtil.resetViewSize(chatIcon, imgHeight, imgHeight);
    }

    public void setData(Team team, int position) {
        this.team = team;
        this.position = position;

        groupTitle.setText(team.getTeamName());
        groupArea.setText(team.getTeamArea().getFullName());
        ImageUrl.displayImage(team.getTeamLogo(), ivHead, R.drawable.empty_1);
        if (team.getLeagueType() == 1) {
            groupIcon.setText(R.string.friend_ship_type_1);
        } else {
            groupIcon.setText(R.string.friend_ship_type_2);
        }
        // The badge shows the team's full member count, which can be larger than the number of
        // avatars drawn.
        chatIcon.setText(String.valueOf(team.getGolfPartyUserCount()));

        //有添加权限时最多显示6个成员,无添加权限时最多显示7个成员
        int userSize = team.getGolfPartyUsers().size();
        // With permission the cap is 6, leaving room for the add tile; without it the cap is 7.
        if (isAdd()) {
            if (userSize > size - 2) {
                userSize = size - 2;
            }
        } else {
            if (userSize > size - 1) {
                userSize = size - 1;
            }
        }

        // Clearing the strip and re-adding the badge keeps the badge first and drops the tiles
        // from any earlier call, so tiles do not pile up when the card is reused.
        registNumLayout.removeAllViews();
        registNumLayout.addView(chatIcon);
        if (userSize > 0) {
            for (int i = 0; i < userSize; i++) {
                registNumLayout.addView(addHeadView(team.getGolfPartyUsers().get(i)));

                // Trace with permission and 9 members: userSize is capped to 6, and at i = 5 both
                // checks match, so the strip ends with head 6, add, more. With 3 members, only the
                // add tile follows head 3. Without permission and 9 members, 7 heads are followed
                // by more at i = 6.
                if (isAdd()) {
                    if (i == userSize - 1)
                        registNumLayout.addView(addAddView());

                    if (i == size - 3)
                        registNumLayout.addView(addMoreView());

                } else {
                    if (i == size - 2)
                        registNumLayout.addView(addMoreView());
                }

            }
        } else {
            // With no members, the add tile is shown whatever isAdd returns.
            registNumLayout.addView(addAddView());
        }
    }

    private boolean isAdd() {
        // Permission arrives as a string: only the exact value "true" counts, and null means no
        // permission.
        return team.getLoginerHasPermission() != null && team.getLoginerHasPermission().equals("true");

    }

    public void setListener(TeamFriendShipDetailListener listener) {
        this.listener = listener;
    }

    private SimpleDraweeView addHeadView(final GolfPartyUsers golfPartyUsers) {
        GenericDraweeHierarchy gdh = ConfigConstants.getEventGenericDraweeHierarchy(mContext);
        final SimpleDraweeView ivHead = new SimpleDraweeView(mContext, gdh);

        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(imgHeight, imgHeight);
        ivParams.setMargins(margin, 0, 0, 0);
        ivHead.setLayoutParams(ivParams);

        if (golfPartyUsers.getParticipant() != null)
            ImageUrl.displayImage(golfPartyUsers.getParticipant().getMainPicture(), ivHead, R.drawable.avatar_team);
        else
            ImageUrl.displayImageId(R.drawable.avatar_team, ivHead);

        ivHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The participant is passed on as is, even when it is null.
                listener.toDetail(golfPartyUsers.getParticipant());
            }
        });

        return ivHead;
    }

    private SimpleDraweeView addMoreView() {
        GenericDraweeHierarchy gdh = ConfigConstants.getEventGenericDraweeHierarchy(mContext);
        final SimpleDraweeView ivHead = new SimpleDraweeView(mContext, gdh);

        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(imgHeight, imgHeight);
        ivParams.setMargins(margin, 0, 0, 0);
        ivHead.setLayoutParams(ivParams);
        ImageUrl.displayImageId(R.drawable.friend_ship_more, ivHead);

        ivHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is read at tap time, so the tile reports the value from the latest
                // setData.
                listener.toMore(position);
            }
        });

        return ivHead;
    }

    private SimpleDraweeView addAddView() {
        GenericDraweeHierarchy gdh = ConfigConstants.getEventGenericDraweeHierarchy(mContext);
        final SimpleDraweeView ivHead = new SimpleDraweeView(mContext, gdh);

        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(imgHeight, imgHeight);
        ivParams.setMargins(margin, 0, 0, 0);
        ivHead.setLayoutParams(ivParams);
        ImageUrl.displayImageId(R.drawable.friend_ship_add, ivHead);

        ivHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toAdd(position);
            }
        });

        return ivHead;
    }

    /**
     * Example: a 1080-pixel screen, a 120-pixel reserved width and a 10-pixel margin give (1080 -
     * 120 - 80) / 8 = 110 pixels per tile; integer division drops any remainder.
     */
    private int calTotal() {
        //最多显示8个
        return (dataManager.getDeviceWidth(mContext) -
                mContext.getResources().getDimensionPixelSize(R.dimen.friend_ship_head_detail_cal) - size * margin) / size;
    }
}
