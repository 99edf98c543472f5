/*
 * Renders a group's members as a grid of avatar-and-name cells, where a User whose unread count is
 * -1 is drawn as an add button. Cell size depends on the GridView's column count and the device
 * width, so setListener must supply the grid and listener before rows are bound. A long press by
 * the owner turns on delete mode, which shows delete badges on other members, and the next tap on
 * an image or the add button turns it off. Taps, adds and badge clicks go to the
 * GroupDetailListener with the member id and position.
 */
package com.teldania.golf.adapter.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.teldania.golf.R;
import com.teldania.golf.adapter.chat.listener.GroupDetailListener;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.util.ImageUtil;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class GroupDetailAdapter extends BaseViewAdapter<User> implements Const {

    private class Holder extends ViewHolder {
        public MyImageView imageView;
        public TextView text;
        public ImageView addImage;
        public ImageView badge_delete;
    }

    public static final String TAG = "GroupDetailAdapter";

    private List<User> lists;
    private DataManager dataManager;
    private GroupDetailListener listener;
    /**
     * Owner's id, compared with userId to decide the cell count and whether a long press may start
     * delete mode.
     */
    private String own;

    // 自己的id
    private String userId;
    private String userName;
    private String userUrl;

    private GridView gridView;

    // 是否在删除模式
    private boolean isInDeleteMode = false;

    // 图片
    private DisplayImageOptions options;

    public GroupDetailAdapter(Context context, List<User> lists,
            DataManager dataManager) {
        super(context, lists);
        this.lists = lists;
        this.dataManager = dataManager;

        userId = dataManager.readTempData("id");
        userName = dataManager.readTempData("username");
        userUrl = dataManager.readTempData("url");

        // Applied only to the fallback avatar URL. It shows df while loading or for an empty URI
        // and head_default on failure, caches in memory and on disk, and decodes as RGB_565 at two
        // bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.df)
                .showImageForEmptyUri(R.drawable.df)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.head_default).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setListener(GroupDetailListener listener, GridView gridView) {
        this.listener = listener;
        this.gridView = gridView;
    }

    public void setOwn(String own) {
        this.own = own;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.grid;
    }

    /**
     * Anyone but the owner gets one cell fewer than the list holds, so the list's last entry is
     * not shown to them; with 5 entries the owner sees 5 cells and others see 4.
     */
    @Override
    public int getCount() {
        int count = lists.size();
        if (userId.equals(own) == false) {
            count = lists.size() - 1;
        }
        return count;
    }

    @Override
    public ViewHolder setView(View convertView, int position) {
        Holder viewHolder = new Holder();
        viewHolder.imageView = (MyImageView) convertView
                .findViewById(R.id.image);
        viewHolder.addImage = (ImageView) convertView
                .findViewById(R.id.add_image);
        viewHolder.badge_delete = (ImageView) convertView
                .findViewById(R.id.badge_delete);
        viewHolder.text = (TextView) convertView.findViewById(R.id.text);
        return viewHolder;
    }

    @Override
    public void setText(final View view, final int position,
            ViewHolder viewHolder) {
        if (lists.size() == 0) {
            return;
        }

        Holder holder = (Holder) viewHolder;
        final User user = lists.get(position);

        String url = user.getMainPicture().getUrl_280_280();

        // Drops any cached drawing of the recycled view before it is resized and reloaded.
        holder.imageView.destroyDrawingCache();

        // 设置图片大小
        int width = setGridNum(lists.size(), R.dimen.height_40);
        ImageUtil.resetViewSize(holder.imageView, width, width);

        // 删除模式下，除自己和添加按钮外显示删除标记
        if (isInDeleteMode && user.getUnreadMsgCount() != -1
                && userId.equals(new StringBuilder().append(user.getId())
                        .toString()) == false) {
            holder.badge_delete.setVisibility(View.VISIBLE);
        } else {
            holder.badge_delete.setVisibility(View.INVISIBLE);
        }

        // An unread count of -1 marks the add-button entry, whose image and name views are set
        // GONE so they take no space.
        if (user.getUnreadMsgCount() == -1) {
            // 显示最后的按钮
            holder.addImage.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.text.setVisibility(View.GONE);

            holder.addImage.setImageResource(R.drawable.smiley_add_btn);

            // In delete mode the add button is hidden only when it is the list's last entry.
            if (position == lists.size() - 1 && isInDeleteMode) {
                // 正处于删除模式下，隐藏添加按钮
                holder.addImage.setVisibility(View.GONE);
            }
        } else {
            // 显示用户信息
            holder.addImage.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.VISIBLE);
            // Ids are compared as strings because userId is read as a string from temp data; the
            // current user's own cell uses the name and avatar URL read at construction, not the
            // User record.
            if (userId.equals(new StringBuilder().append(user.getId())
                    .toString())) {
                ImageLoader.getInstance().displayImage(userUrl, holder.imageView);
                holder.text.setText(userName);
            } else {
                holder.text.setText(user.getRemarkName());

                // A null or empty 280x280 URL falls back to the image base URL with the member id
                // appended.
                if (url != null && !url.equals("")) {
                    ImageLoader.getInstance().displayImage(url, holder.imageView);
                } else {
                    ImageLoader.getInstance().displayImage(
                            new StringBuilder().append(dataManager.getImageUrl()).append(user.getId()).toString(),
                            holder.imageView, options);
                }
            }
        }

        // Listeners are reattached on every bind, so they capture the cell's current user and
        // position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInDeleteMode) {
                    // 如果处于删除模式下，退出删除模式
                    isInDeleteMode = false;
                    notifyDataSetChanged();
                } else {
                    listener.toPage(new StringBuilder().append(user.getId()).toString(), position);
                }
            }
        });
        holder.addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInDeleteMode) {
                    // 如果处于删除模式下，退出删除模式
                    isInDeleteMode = false;
                    notifyDataSetChanged();
                } else {
                    listener.add(new StringBuilder().append(user.getId()).toString(), position);
                }
            }
        });
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the owner can enter delete mode by long press. That press is consumed;
                // any other is left unconsumed.
                if (userId.equals(own)) {
                    isInDeleteMode = true;
                    notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });
        // Badge clicks do not leave delete mode; they only forward the member id and position to
        // listener.remove.
        holder.badge_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.remove(new StringBuilder().append(user.getId()).toString(), position);
            }
        });
    }

    /**
     * Subtracts the height_40 margin and one height_25 gap per column from the device width, then
     * splits the rest evenly across the columns; it reads gridView, so setListener must have run
     * first.
     */
    private int setGridNum(int size, int width) {
        int num = gridView.getNumColumns();
        int more = getWidth(context, width);
        int length = (dataManager.getDeviceWidth(context) - more
                - (getWidth(context, R.dimen.height_25) * num)) / num;
        return length;
    }

    private int getWidth(Context context, int size) {
        int width = context.getResources().getDimensionPixelSize(size);
        return width;
    }

    public boolean isInDeleteMode() {
        return isInDeleteMode;
    }

    /**
     * Only sets the flag; badges change after notifyDataSetChanged.
     */
    public void setInDeleteMode(boolean isInDeleteMode) {
        this.isInDeleteMode = isInDeleteMode;
    }

    /**
     * Keeps the list that getCount and setText read in step with the base adapter's list.
     */
    @Override
    public void updateAdapter(List<User> lists) {
        super.updateAdapter(lists);
        this.lists = lists;
    }
}
