/*
 * Shows one suggested golfer with an avatar, gender icon, level, name and an invite button.
 * setData fills the views from a User and wires the button to an InvitListener together with the
 * row's position.
 */
package com.teldania.golf.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.golfer.listener.InvitListener;
import com.teldania.golf.model.User;
import com.teldania.golf.util.ImageUrl;

public class IndexGolfersLayout extends LinearLayout {

    private Context mContext;
    private RelativeLayout moreView;
    private SimpleDraweeView ivHead;
    private ImageView userSex;
    private TextView userLevel;
    private TextView userName;
    private TextView invitMember;

    public IndexGolfersLayout(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public IndexGolfersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public void initView() {
        initView(mContext);
    }

    private void initView(Context context) {
        this.mContext = context;
        moreView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_index_golfers, null);
        addView(moreView);

        ivHead = (SimpleDraweeView) moreView.findViewById(R.id.ivHead);
        userSex = (ImageView) moreView.findViewById(R.id.userSex);
        userLevel = (TextView) moreView.findViewById(R.id.userLevel);
        userName = (TextView) moreView.findViewById(R.id.userName);
        invitMember = (TextView) moreView.findViewById(R.id.invitMember);
    }

    public void setData(final User user, final InvitListener listener, final int position) {
        // Only the exact string "MALE" picks the male icon; null or any other value shows the
        // female one.
        if (user.getGender() != null && user.getGender().equals("MALE"))
            userSex.setImageResource(R.drawable.index_nan);
        else
            userSex.setImageResource(R.drawable.index_nv);

        userName.setText(user.getRemarkName());
        // A null level leaves the text as it was, so a reused row can keep an earlier golfer's
        // level.
        if (user.getUserLevel() != null)
            userLevel.setText(user.getUserLevel());

        // The button label doubles as state: it reads contact_invit_add once an invitation exists,
        // and contact_add_golfer otherwise.
        if (user.isInvitation())
            invitMember.setText(R.string.contact_invit_add);
        else
            invitMember.setText(R.string.contact_add_golfer);

        ImageUrl.displayImage(user.getMainPicture(), ivHead, R.drawable.avatar_team);

        // Each setData installs a new click listener, replacing the previous one, so taps use the
        // latest user and position.
        invitMember.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is compared at tap time, so only a golfer whose button still reads
                // contact_add_golfer triggers toInvit; tapping an already invited golfer does
                // nothing.
                String title = invitMember.getText().toString();
                if (listener != null && title.equals(mContext.getString(R.string.contact_add_golfer))) {
                    listener.toInvit(user, position);
                }
            }
        });
    }
}
