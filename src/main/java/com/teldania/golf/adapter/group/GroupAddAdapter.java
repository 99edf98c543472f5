/*
 * Lists the users being added to a group, one row each with remark name, avatar and a delete
 * control. BaseViewAdapter takes the row layout from setLayoutXml, builds a Holder through setView
 * and fills it in setText. The adapter keeps its own reference to the list, which updateAdapter
 * swaps together with the superclass data. A tap on delete reports the row position, as a string,
 * to the ExecutionListener.
 */
package com.teldania.golf.adapter.group;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.User;
import com.teldania.golf.util.ImageUrl;

import java.util.List;

public class GroupAddAdapter extends BaseViewAdapter<User> implements Const {

    public static final String TAG = "GroupAddAdapter";

    private List<User> lists;
    private ExecutionListener listener;

    /**
     * No listener is set here; setListener must be called before any delete tap can be handled.
     */
    public GroupAddAdapter(Context context, List<User> lists, DataManager dataManager) {
        super(context, dataManager, lists);
        this.lists = lists;
    }

    public void setListener(ExecutionListener listener) {
        this.listener = listener;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_group_add;
    }

    @Override
    public int getCount() {
        return getListCount(lists);
    }

    @Override
    public ViewHolder setView(View view, int position) {
        Holder holder = new Holder();
        holder.tvDelete = (TextView) view.findViewById(R.id.tvDelete);
        holder.tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        holder.ivHead = (SimpleDraweeView) view.findViewById(R.id.ivHead);
        return holder;
    }

    @Override
    public void setText(View view, final int position, ViewHolder p) {
        // Binding is skipped when the list is empty, leaving the row with whatever the holder last
        // showed.
        if (lists.size() != 0) {
            final Holder holder = (Holder) p;
            User user = lists.get(position);
            holder.tvUserName.setText(user.getRemarkName());
            // Users without a main picture fall back to the team avatar drawable.
            ImageUrl.displayImage(user.getMainPicture(), holder.ivHead, R.drawable.avatar_team);
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound, so a list changed without a
                    // rebind reports the old index.
                    listener.execution(String.valueOf(position));
                }
            });
        }
    }

    @Override
    public void updateAdapter(List<User> lists) {
        // The superclass data is updated first, then the local reference is replaced so getCount
        // and setText read the same new list.
        super.updateAdapter(lists);
        this.lists = lists;
    }

    public List<User> getLists() {
        return lists;
    }

    public static class Holder extends ViewHolder {
        TextView tvDelete;
        TextView tvUserName;
        SimpleDraweeView ivHead;
    }
}
