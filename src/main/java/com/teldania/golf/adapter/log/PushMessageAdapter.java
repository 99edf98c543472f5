/*
 * Binds push-message rows for a list. The inherited getView inflates adapter_pushmsg_list once per
 * new row, setView caches its child views in a Holder kept as the view's tag, and setText fills
 * them from the PushMsg at that position on every call, recycled rows included. Each row shows a
 * title, an unread dot, a thumbnail, a date and a description, plus at most one of two attachment
 * areas: a shared-link card or a picture grid.
 */
package com.teldania.golf.adapter.log;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Link;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.logmsg.PushMsg;
import com.teldania.golf.widget.GridViewLayout;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

/**
 * 推送列表适配器
 */
public class PushMessageAdapter extends BaseViewAdapter<PushMsg> implements Const {

    /**
     * getCount and setText read this reference, not the parent's private copy, so it must be
     * replaced whenever the data changes.
     */
    private List<PushMsg> lists;
    /**
     * Hides the parent's protected dataManager, which the two-argument super constructor leaves
     * unset; setText hands this one to the picture grid.
     */
    private DataManager dataManager;

    public PushMessageAdapter(Context context, List<PushMsg> lists, DataManager dataManager) {
        super(context, lists);
        this.lists = lists;
        this.dataManager = dataManager;
    }

    @Override
    public int setLayoutXml() {
        return  R.layout.adapter_pushmsg_list;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ViewHolder setView(View v, int p) {
        // Runs only when the parent inflates a fresh row, so the lookups happen once per row view;
        // the position is not used.
        Holder holder = new Holder();
        holder.tvUsername = ((TextView) v.findViewById(R.id.tv_username));
        holder.tvDate = ((TextView) v.findViewById(R.id.tv_date));
        holder.tvContent = ((TextView) v.findViewById(R.id.tv_content));
        holder.ivUserphoto = ((MyImageView) v.findViewById(R.id.iv_userphoto));
        holder.gridViewLayout = (GridViewLayout) v.findViewById(R.id.gridview_layout);
        holder.ivImage = (ImageView) v.findViewById(R.id.linkImage);
        holder.tvLink = (TextView) v.findViewById(R.id.tv_link);
        holder.tvDash = (ImageView) v.findViewById(R.id.tvDash);
        holder.linkLayout = (LinearLayout) v.findViewById(R.id.link_layout);
        return holder;
    }

    @Override
    public void setText(View v, int p, ViewHolder h) {
        // An empty list binds nothing and leaves the row's views as they were.
        if (lists.size() != 0) {
            Holder holder = (Holder) h;
            PushMsg msg = lists.get(p);
            String newsTitle = msg.getNewsTitle();
            if (TextUtils.isEmpty(newsTitle)) {
                holder.tvUsername.setText(R.string.app_guanfang);
            } else {
                holder.tvUsername.setText(newsTitle);
            }
            //判断文字是否为红色小标
            if (msg.getNewsStatus() != null && msg.getNewsStatus().equals("UNREAD")) {
                // Only the exact, case-sensitive status UNREAD shows the dot. Any other value,
                // null included, hides it with INVISIBLE, which keeps its space in the layout.
                holder.tvDash.setVisibility(View.VISIBLE);
            } else {
                holder.tvDash.setVisibility(View.INVISIBLE);
            }
            String urlImage = null;
            Picture picture = msg.getTitlePicture();
            if (picture != null) {
                urlImage = picture.getUrl_280_280();
            }
            if (TextUtils.isEmpty(urlImage)) {
                // The placeholder is needed so that a recycled row does not keep the previous
                // message's photo when this message has no picture or URL.
                holder.ivUserphoto.setImageResource(R.drawable.ic_launcher);
            } else {
                ImageLoader.getInstance().displayImage(urlImage, holder.ivUserphoto);
            }

            holder.tvDate.setText(msg.getCreateTime());
            //非自定义我分享
            if(msg.getDescription()!=null&&!msg.getDescription().equals("")){
                holder.tvContent.setText(msg.getDescription());
            }
            //自定义我分享
            else{
                holder.tvContent.setText(R.string.share_a_link);
            }

            String newsType = msg.getNewsType();

            Link sharedLink = msg.getSharedLink();
            // A shared link with a non-empty address wins over pictures, so a message that has
            // both shows only the link card.
            if (sharedLink != null && sharedLink.getLink() != null && !sharedLink.getLink().equals("")) {
                //图文消息
                holder.linkLayout.setVisibility(View.VISIBLE);
                // Every branch sets both attachment areas, because a recycled row may still show
                // whichever one its last message used.
                holder.gridViewLayout.setVisibility(View.GONE);
                //处理图片
                if (sharedLink.getSharedLinkThumbnail() != null && !sharedLink.getSharedLinkThumbnail().equals("")) {
                    ImageLoader.getInstance().displayImage(sharedLink
                            .getSharedLinkThumbnail(), holder.ivImage);
                } else {
                    // A null or empty thumbnail gets act_default, so the card does not keep
                    // another link's image.
                    holder.ivImage.setImageResource(R.drawable.act_default);
                }
                //处理文字
                holder.tvLink.setText(sharedLink.getSharedLinkSummary());
            } else if (msg.getPictures() != null && msg.getPictures().size() > 0 &&
                    ("PUBLICFEED".equals(newsType) || "WEIBO_COURSE".equals(newsType) )) {
                //进行gridview之间的参数传入
                holder.gridViewLayout.setParam(dataManager, msg.getPictures(),
                        context.getResources().getDimensionPixelSize(R.dimen.height_130));
                // Pictures show only for the PUBLICFEED and WEIBO_COURSE types, and a null type
                // fails that test. For example, a PUBLICFEED message with no pictures and no link
                // reaches the last branch and shows neither area.
                holder.gridViewLayout.setVisibility(View.VISIBLE);
                holder.linkLayout.setVisibility(View.GONE);
            } else {
                //普通消息
                holder.linkLayout.setVisibility(View.GONE);
                holder.gridViewLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新数据
     *
     * @param lists
     */
    @Override
    public void updateAdapter(List<PushMsg> lists) {
        // The parent swaps its own list and notifies observers; this field must follow because
        // getCount and setText read it.
        super.updateAdapter(lists);
        this.lists = lists;
    }

    /**
     * One Holder exists per inflated row; the parent keeps it as the tag, so recycled rows skip
     * the lookups.
     */
    private class Holder extends ViewHolder {
        public TextView tvUsername;
        public TextView tvDate;
        public TextView tvContent;
        public MyImageView ivUserphoto;
        //用于显示九宫格图片
        public GridViewLayout gridViewLayout;
        //用于连接图片
        public ImageView ivImage;
        //用户图文信息
        public TextView tvLink;
        //小点位
        public ImageView tvDash;
        //连接信息域
        public LinearLayout linkLayout;
    }
}
