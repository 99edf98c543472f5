/*
 * Shows one row of a course ranking: rank number, avatar, name, gross score and a date, inside a
 * box whose size and background come from the CourseRank XML attributes. The attributes are read
 * once, while the layout is inflated. setData then fills the row from a Golfer, falling back to
 * blank text and the default avatar when the golfer or its user is missing.
 */
package com.teldania.golf.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.util.ImageUrl;
import com.teldania.golf.util.ImageUtil;

public class CourseRankLayout extends LinearLayout {

    private Context mContext;
    private RelativeLayout moreView;
    private RelativeLayout layout;

    private TextView tvRank;
    private ImageView jiangpai;
    private SimpleDraweeView ivHead;
    private TextView userName;
    private TextView userScore;
    private TextView openDate;
    private DataManager dataManager;

    public CourseRankLayout(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public CourseRankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.mContext = context;
        moreView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_course_rank, null);
        addView(moreView);

        // With the one-argument constructor attrs is null, so the array holds only defaults: a
        // dimension of 0 and no drawable, which leaves the inflated background in place.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CourseRank, defStyleAttr, 0);
        // The dimension is truncated to whole pixels before it is passed as the box's second size
        // argument.
        int rankOrder = (int) ta.getDimension(0, 0);//主要
        Drawable rankDrawable = ta.getDrawable(1);//背景
        ta.recycle();

        layout = (RelativeLayout) moreView.findViewById(R.id.layout);
        ivHead = (SimpleDraweeView) moreView.findViewById(R.id.ivHead);
        userName = (TextView) moreView.findViewById(R.id.userName);
        userScore = (TextView) moreView.findViewById(R.id.userScore);
        openDate = (TextView) moreView.findViewById(R.id.openDate);
        tvRank = (TextView) moreView.findViewById(R.id.rank);
        jiangpai = (ImageView) moreView.findViewById(R.id.jiangpai);

        ImageUtil.resetViewSize(layout, 0, rankOrder);
        if (rankDrawable != null)
            layout.setBackgroundDrawable(rankDrawable);
    }

    public void setData(Golfer golfer, int rank) {
        // An empty slot still shows its rank, so a list can draw positions that have no golfer
        // yet.
        if (golfer == null) {
            userName.setText("");
            openDate.setText("");

            userScore.setText("");
            ImageUrl.displayImageId(R.drawable.avatar_team, ivHead);
            tvRank.setText(String.valueOf(rank));

        } else {
            // A non-null player is required here. Only the user is checked: a missing user clears
            // the name and resets the avatar, so a reused row shows nothing left over from before.
            User user = golfer.getPlayer().getUser();
            if (user != null) {
                ImageUrl.displayImage(user.getMainPicture(), ivHead, R.drawable.avatar_team);
                userName.setText(user.getRemarkName());
            } else {
                ImageUrl.displayImageId(R.drawable.avatar_team, ivHead);
                userName.setText("");
            }

            userScore.setText(String.valueOf(golfer.getGross()));
            openDate.setText(golfer.getCreateTime());
            tvRank.setText(String.valueOf(rank));
        }
    }
}
