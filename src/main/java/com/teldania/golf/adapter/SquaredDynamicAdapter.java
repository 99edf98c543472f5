/*
 * Binds the rows of a dynamic feed of Circle posts. Each row shows the author's remark name, a
 * gender badge with age, time, and text or placeholder text. It also shows an avatar through the
 * universal image loader with a default fallback, a clickable liked-by line, a delete button, and
 * either a shared-link card or a picture grid. setText runs once per row and writes visibility and
 * content for each view, so recycled rows carry nothing over. Taps go to the CommentListener from
 * setListener, and the comment panel works through setParam and getCurrentCount. addClickablePart
 * turns liker names into spans that open GolferDetailActivity; readTextView and addTextView build
 * the same list as separate TextViews in a GridLayout.
 */
package com.teldania.golf.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.SquaredDynamicViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.listener.CommentListener;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.Link;
import com.teldania.golf.model.User;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.GridLayout;

import java.util.ArrayList;

/**
 * 广场动态Adapter
 */
public class SquaredDynamicAdapter extends SquaredDynamicViewAdapter implements Const {

    /**
     * The current user's id, read once at construction from DataManager temp data under "id"; each
     * post's author is compared with it to decide whether delete is shown.
     */
    private String userId;
    private ArrayList<Circle> friendLists;
    private CommentListener listener;
    /**
     * Only the value "collect" changes behaviour: it hides the action buttons and shows delete on
     * every row.
     */
    private String action;
    /**
     * Zero-based row of the last comment tap; currentPostition holds that row plus one.
     */
    private int currentCount;
    private int currentPostition;

    private RelativeLayout layout;
    private EditText contentInput;

    /**
     * Send button shared by all rows; when null, no send handler is attached.
     */
    private TextView contentSend;
    private Context context;

    public SquaredDynamicAdapter(Context context, DataManager dataManager, ArrayList<Circle> friendLists, TextView contentSend) {
        super(context, dataManager);
        this.context = context;
        this.friendLists = friendLists;
        this.contentSend = contentSend;
        this.userId = dataManager.readTempData("id");
    }

    /**
     * 设置action for friendcircle
     *
     * @param action
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * 刷新Adapter
     */
    public void updateAdapter(ArrayList<Circle> friendLists) {
        this.friendLists = friendLists;
        notifyDataSetChanged();
    }

    public void setParam(RelativeLayout layout, EditText contentInput) {
        this.layout = layout;
        this.contentInput = contentInput;
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return friendLists.size();
    }

    @Override
    public Object getItem(int position) {
        return friendLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void setText(View view, final int position, final ViewHolder holder) {
        if (friendLists.size() == 0) {
            return;
        }
        final Circle friend = friendLists.get(position);//拿到当前动态
        // INVISIBLE keeps the buttons' space, so rows keep the same layout as in the normal feed.
        if (action != null && action.equals("collect")) {
            holder.tvZan.setVisibility(View.INVISIBLE);
            holder.tvComment.setVisibility(View.INVISIBLE);
            holder.tvCollect.setVisibility(View.INVISIBLE);
            holder.tvShare.setVisibility(View.INVISIBLE);
        } else {
            holder.tvZan.setVisibility(View.VISIBLE);
            holder.tvComment.setVisibility(View.VISIBLE);
            holder.tvCollect.setVisibility(View.VISIBLE);
            holder.tvShare.setVisibility(View.VISIBLE);
        }

        holder.tvFriendName.setText(friend.getUser().getRemarkName());//设置用户名字
        // A missing gender gets the same badge as any value other than "MALE".
        if (friend.getUser().getGender() == null) {
            holder.tvContent.setBackgroundResource(R.drawable.nv);
        } else {
            if (friend.getUser().getGender().equals("MALE")){
                holder.tvContent.setBackgroundResource(R.drawable.nan);
            }else {
                holder.tvContent.setBackgroundResource(R.drawable.nv);
            }
        }

        holder.tvContent.setText(String.valueOf(friend.getUser().getAge()));//设置年龄

        holder.tvPublishTime.setText(friend.getPrettyUpdateTime());//设置发布时间
        // Both branches show the description. Null or empty content, as in a link-only share,
        // shows the share_a_link text.
        if (friend.getContent() != null && !friend.getContent().equals("")) {
            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(friend.getContent());//设置内容
        } else {
            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(R.string.share_a_link);//设置内容
        }
        // Clears the avatar view's drawing cache before the new image is set.
        holder.ivFriendPhoto.destroyDrawingCache();

        String imageHead = friend.getUser().getMainPicture() == null ? null : friend.getUser().getMainPicture().getUrl_280_280();
        if (imageHead != null && !imageHead.equals("")) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageHead, holder.ivFriendPhoto);
        } else {
            // Cancelling the pending load stops an earlier request for this recycled view from
            // later replacing the default head.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(holder.ivFriendPhoto);
            holder.ivFriendPhoto.setImageResource(R.drawable.head_default);
        }

        holder.tvZan.setText(String.valueOf(friend.getLikesCount()));//设置赞数量
        holder.tvComment.setText(String.valueOf(friend.getComments() == null ? 0 : friend.getComments().size()));//设置评论数量
        // Both like strings are cut at their last separator. likeContent uses 、 and the split
        // content uses ^'、'^, so "Lin、Li、" becomes "Lin、Li" and "Lin^'、'^Li^'、'^" becomes
        // "Lin^'、'^Li".
        String str = friend.getLikeContent();//设置赞用户名
        if (str != null && str.length() > 0) {
            holder.tvLike.setVisibility(View.VISIBLE);
            String name = str.substring(0, str.lastIndexOf("、")).toString();
            String sName = friend.getLikeSplitContent().substring(0, friend.getLikeSplitContent().lastIndexOf("^'、'^")).toString();
            // LinkMovementMethod lets the ClickableSpans receive taps.
            holder.tvLike.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tvLike.setText(addClickablePart(name, sName, friend), TextView.BufferType.SPANNABLE);
        } else {
            holder.tvLike.setVisibility(View.GONE);
            holder.tvLike.setText(new StringBuilder(String.valueOf(str)).toString());//设置赞用户名
        }

        // Ownership is compared on the string form of the author id.
        if (userId.equals(String.valueOf(friend.getUser().getId())) || (action != null && action.equals("collect"))) {
            holder.tvDelete.setVisibility(View.VISIBLE);
        } else {
            holder.tvDelete.setVisibility(View.GONE);
        }

        if (friend.getComments() != null && friend.getComments().size() > 0) {
            holder.listViewLayout.setParam(dataManager, friend.getComments());
            holder.listViewLayout.setVisibility(View.VISIBLE);
        } else {
            holder.listViewLayout.setVisibility(View.GONE);
        }

        Link link = friend.getSharedLink();
        // A link needs a non-empty URL and takes precedence over pictures: a post with both shows
        // only the link card.
        if (link != null && (link.getLink() != null && !link.getLink().equals(""))) {
            holder.linkLayout.setVisibility(View.VISIBLE);//有链接信息，显示链接
            if (link.getSharedLinkThumbnail() != null && !link.getSharedLinkThumbnail().equals("")) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(link.getSharedLinkThumbnail(), holder.ivImage);
            } else {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(holder.ivImage);
                holder.ivImage.setImageResource(R.drawable.act_default);
            }
            holder.tvLink.setText(link.getSharedLinkSummary());
            holder.gridViewLayout.setVisibility(View.GONE);//有链接信息，隐藏图片

        } else if (friend.getPictures() != null && friend.getPictures().size() > 0) {
            // Pictures are sized by the height_70 dimension here, while SquaredAdapter passes 0.
            holder.gridViewLayout.setParam(dataManager, friend.getPictures(), context.getResources().getDimensionPixelSize(R.dimen.height_70));
            holder.gridViewLayout.setVisibility(View.VISIBLE);

            holder.linkLayout.setVisibility(View.GONE);//有图片，隐藏链接
        } else {
            holder.linkLayout.setVisibility(View.GONE);
            holder.gridViewLayout.setVisibility(View.GONE);

        }

        //添加转发事件
        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.Share(holder, position);
            }
        });
        //添加评论事件
        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This logs the previous tap's row, since the field is updated below.
                Log.i("log", "currentCount=" + currentCount);
                if (contentInput != null) {
                    layout.setVisibility(View.VISIBLE);
                    currentCount = position;
                    // Tapping the third row, for example, stores 2 in currentCount and 3 here.
                    currentPostition = position + 1;
                    contentInput.setFocusable(true);
                    contentInput.setFocusableInTouchMode(true);
                    //请求获得焦点
                    contentInput.requestFocusFromTouch();
                }
            }
        });
        //添加隐藏输入面板事件
        holder.discussLLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("log", "discussLLayout");
                //取消输入法
                if (contentInput != null) {
                    AppUtil.hideInputKeyboard((Activity) context);
                    contentInput.clearFocus();
                    layout.setVisibility(View.GONE);
                }
                return true;
            }
        });

        //添加发表事件
        if (contentSend != null) {
            // contentSend is one shared view, so each bind replaces this listener and the callback
            // gets the most recently bound row; getCurrentCount keeps the row whose comment button
            // was tapped.
            contentSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.Comment(holder, position);
                }
            });
        }
        //添加点赞事件
        holder.tvZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.Zan(holder, position);
            }
        });

        //添加收藏事件
        holder.tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.Collect(holder, position);
            }
        });

        //页面跳转事件
        holder.ivFriendPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toPageDetail(position);
            }
        });

        //删除
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.Delete(holder, position);
            }
        });

        // Set on every row even when the card is hidden; only a visible link card can be tapped.
        holder.linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toWeb(holder, position);
            }
        });

    }

    /*************************************
     * 功能描述: 设置文字点击事件
     *
     * @param str
     * @param splitNames
     */
    private SpannableStringBuilder addClickablePart(String str, String splitNames, final Circle friend) {
        // Returns str with one blue, non-underlined ClickableSpan per name, followed by the count
        // text. The i-th name from splitNames is paired with the i-th like-list entry, so both
        // must be in the same order and the like list at least as long. Example: "Lin^'、'^Li"
        // splits into ["Lin","Li"]. In "Lin、Li" that gives spans over 0–3 and 4–6, then zan_wait +
        // "2" + zan_you is appended.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(str);
        // The separator is escaped because ^ is a regex metacharacter and split takes a regex.
        String[] sName = splitNames.split("\\^'、'\\^");
        if (sName.length > 0) {
            int from = 0;
            for (int i = 0; i < sName.length; i++) {

                String name = sName[i];
                final User user = friend.getLikeList().get(i).getUser();
                // Each search starts after the previous name, so in "Lin、Li" the span for "Li"
                // lands on the second name. A name absent from str gives -1 and setSpan throws.
                int idx = str.indexOf(name, from);
                from = idx + name.length();
                // Tapping a name opens the liker's detail page, with the User stored under "user".
                // updateDrawState replaces the default link look with blue text and no underline.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // toPage
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", user);
                        dataManager.toPageActivity((Activity) context, GolferDetailActivity.class.getName(), bundle);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.blue));
                        ds.setUnderlineText(false);

                    }
                };
                ssb.setSpan(clickableSpan, idx, idx + name.length(), 0);
            }
        }
        // The count is the number of split names, not the size of the like list.
        ssb.append(String.valueOf(context.getString(R.string.zan_wait) + sName.length + context.getString(R.string.zan_you)));

        return ssb;
    }

    /*************************************
     * 功能描述: 添加赞组件
     *
     * @param gridLayout
     * @param itemCount
     */
    private void readTextView(Circle friend, int itemCount, GridLayout gridLayout) {
        // Clears gridLayout, then adds itemCount TextViews in like-list order; itemCount must not
        // exceed the like-list size. Each entry except the list's last gets "、" and the last gets
        // the zan string, so if itemCount is smaller than the list, every shown entry ends in "、".
        gridLayout.removeAllViews();
        for (int j = 0; j < itemCount; j++) {
            StringBuffer sb = new StringBuffer();
            User user = friend.getLikeList().get(j).getUser();
            sb.append(user.getRemarkName());
            if (j != friend.getLikeList().size() - 1) {
                sb.append("、");
            } else {
                sb.append(context.getString(R.string.zan));
            }
            addTextView(gridLayout, j, sb.toString(), user);
        }
    }

    /*************************************
     * 功能描述: 新增单个赞Textview
     *
     * @param gridLayout
     * @param id
     * @param message
     */
    private void addTextView(GridLayout gridLayout, int id, String message,
                             final User user) {
        // The view id is the like's index, and the text is blue with its tail recoloured black
        // through DataManager. A message containing "、" gets its final character in black;
        // otherwise a message containing the zan string gets its final two characters in black. A
        // tap opens GolferDetailActivity for that user.
        TextView box = new TextView(context);
        box.setId(id);
        box.setText(message);
        box.setTextSize(14);
        box.setTextColor(context.getResources().getColor(R.color.blue));
        if (message.indexOf("、") != -1) {
            dataManager.setTextViewColor(box, message, Color.BLACK, box.length() - 1,
                    box.length());
        } else if (message.indexOf(context.getString(R.string.zan)) != -1) {
            dataManager.setTextViewColor(box, message, Color.BLACK, box.length() - 2,
                    box.length());
        }
        gridLayout.addView(box);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toPage
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                dataManager.toPageActivity((Activity) context, GolferDetailActivity.class.getName(), bundle);
            }
        });
    }

    /**
     * Zero-based row of the last comment tap, read by the caller when a comment is sent.
     */
    public int getCurrentCount() {
        return currentCount;
    }

    public int getCurrentPostition() {
        return currentPostition;
    }

}
