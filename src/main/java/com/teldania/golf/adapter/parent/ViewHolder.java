/*
 * Holds references to a list row's widgets, so an adapter can find them once and reuse them each
 * time the row is bound. Every field is public, and all of them except isComMsg start out null.
 * Each adapter's private Holder subclass adds the fields its own layout needs. QuizGridAdapter
 * reads indexImage and indexText directly from this class in its setText.
 */
package com.teldania.golf.adapter.parent;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.teldania.golf.listview.NoScrollGridView;
import com.teldania.golf.widget.GolfViewLayout;
import com.teldania.golf.widget.GridLayout;
import com.teldania.golf.widget.GridViewLayout;
import com.teldania.golf.widget.ListViewLayout;
import com.teldania.golf.widget.MyImageView;
import com.teldania.golf.widget.NearViewLayout;
import com.teldania.golf.widget.RoundAngleImageView;
import com.teldania.golf.widget.TimeTextView;

public class ViewHolder {
    /**
     * Starts true on each new holder; none of the adapters here read or change it.
     */
    public boolean isComMsg = true;

    // 定义控件

    public TextView line, textNum, textDate, textAmount, title, message,
            textView, indexText, yiDate, mReadySuccess, tvdDel,
            indexMore, goodNum, badNum, badTitleText,
            badContentText, tvPraiseName, tvContent,
            mDiscussNum, dash, tvDate, tvPublishTime, tvOrder, tvName,
            tvEt, tvShare, tvLink, mBackDelete, tvContentAddress,
            tvContentDate, tvContentTip, mFrontText, mFrontContent,
            mFrontDate, tvScore, score1, score2, score3, score4, score5,
            score6, score7, score8, score9, score10, tvPhone, tvCommit, tvIndex, tvDelete,
            score11, score12, score13, score14, score15, score16, score17,
            score18, scoreEnd, tvRefuse, tvUser, tvBt, tvPt, tvHt,
            tvAt, tvAddress, ivContent, yiName, indexTip, indexCheck,
            indexDate, indexLine, tvCollect, tvLike, tvComment, tvCrout,
            tvFriendName, tvZan, tvYear, alphaBg, childText, tvDescription;
    public RelativeLayout invitationLayout, refuseLayout, imageViewLayout,
            llHowPraise, bottomLayout, rlComment, discussLayout;
    /**
     * indexImage is the cell image that QuizGridAdapter resizes and reloads on every bind.
     */
    public ImageView indexImage, ivImage, ivFriendPhoto, jiaWin, mFrontImage, ivHowPraise, tv_delete, childIcon,
            imageIcon, imageHeadIcon, yiImage, childImage, yiWin, zhang, zhangT, childDelete, newImage, ivComment;
    public Button addButton, deleteButton, invitation, refuse;
    public LinearLayout acceptLayout, golfLayout, discussLLayout,
            linkLayout, ll_point, llCommentOrPraise,
            llPraise, llComment, layout, llCircle;
    public RoundAngleImageView image;
    public ProgressBar progress, yiProgress;
    public MyImageView imageView;
    public HorizontalScrollView scrollView;
    public Gallery gallery;
    public NoScrollGridView gvPhotolistView;
    public View rightLine, linePraise, bottomLine;
    public TimeTextView vsName;
    public FrameLayout frameLayout;
    public ViewFlipper flipper;
    public GolfViewLayout golfViewLayout;
    public NearViewLayout nearViewLayout;
    public ListViewLayout listViewLayout;
    public GridViewLayout gridViewLayout;
    public GridLayout tvLikeLayout;
}
