/*
 * Shows team members as rows with a name, an avatar, a check icon and an optional add toggle, and
 * changes the User objects in place as rows are tapped. It has two modes. By default the check
 * icon shows and flips isSelect, and unchecking another member may ask for confirmation and then
 * remove him from the list. Once setTotal has supplied the two header TextViews, the icon shows
 * and flips isScoreInput instead, and a running count of checked rows is kept. That count lives in
 * total; checkAll, addSelected and check-mode row taps change it, and each of them calls showTotal
 * to push it to the header labels.
 */
package com.teldania.golf.adapter.team;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.User;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class TeamIndexMemberAdapter extends BaseViewAdapter<User> implements Const {
    private Context context;
    /**
     * When true, unchecking a row in select mode never opens the delete dialog; it just clears
     * isSelect.
     */
    private boolean isSelect;
    /**
     * Whether each row shows its add toggle; read on every bind.
     */
    private boolean isShow;
    /**
     * The current user's id from temp data; in select mode his own row is unchecked directly,
     * without the delete dialog.
     */
    private String userId;
    private List<User> lists;
    private DataManager dataManager;
    // 勾选模式（setTotal 之后）：勾选的是 isScoreInput，total 为已勾选人数
    private int total;
    /**
     * A non-null teamCheck is the test for check mode throughout the adapter; both views stay null
     * until setTotal.
     */
    private TextView teamCheck, teamAdd;

    public TeamIndexMemberAdapter(Context context, List<User> lists, DataManager dataManager) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.dataManager = dataManager;
        userId = dataManager.readTempData("id");
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Switches to check mode: a row's check is its isScoreInput; total is the number checked,
     * teamAdd shows it and teamCheck selects or clears all.
     */
    public void setTotal(int total, TextView teamCheck, TextView teamAdd) {
        this.total = total;
        this.teamCheck = teamCheck;
        this.teamAdd = teamAdd;
        showTotal();
    }

    /**
     * 全选 / 全不选
     */
    public void checkAll() {
        // If any row is unchecked, everything is checked, otherwise everything is cleared; e.g. 3
        // rows with total 2 become all checked with total 3, and total 3 becomes all cleared with
        // total 0.
        boolean all = total < lists.size();
        for (User user : lists) {
            user.setIsScoreInput(all);
        }
        // total is set from the sweep rather than counted, since every row now holds the same
        // value.
        total = all ? lists.size() : 0;
        showTotal();
        notifyDataSetChanged();
    }

    /**
     * A golfer added by phone comes selected: in check mode he is checked and counted.
     */
    public void addSelected(User user) {
        // Outside check mode, or for an unselected user, nothing happens; the user is not put into
        // lists here, so only his flag, the count and the labels change.
        if (teamCheck != null && user.isSelect()) {
            user.setIsScoreInput(true);
            total++;
            showTotal();
        }
    }

    private void showTotal() {
        if (teamAdd != null) {
            teamAdd.setText(context.getString(R.string.team_member_checked, total));
        }
        if (teamCheck != null) {
            // With 4 rows and total 4 the button offers clearing all; with total 3, or an empty
            // list where total is 0, it offers selecting all.
            teamCheck.setText(total == lists.size() && total > 0 ? R.string.no_all_select : R.string.all_select);
            dataManager.setViewLeftIcon(teamCheck, total == lists.size() && total > 0 ? R.drawable.rightkg : R.drawable.rightk);
        }
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_team_index_member;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ViewHolder setView(View convertView, int position) {
        Holder viewHolder = new Holder();
        viewHolder.textView = (TextView) convertView.findViewById(R.id.text_view);
        viewHolder.textCheck = (TextView) convertView.findViewById(R.id.text_check);
        viewHolder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.check_layout);
        viewHolder.ivHead = (MyImageView) convertView.findViewById(R.id.ivHead);
        viewHolder.toggle = (TextView) convertView.findViewById(R.id.toggle);
        return viewHolder;
    }

    @Override
    public void setText(View view, final int position, ViewHolder viewHolder1) {
        if (lists.size() == 0) {
            return;
        }
        final Holder holder = (Holder) viewHolder1;
        final User user = lists.get(position);
        // The event remark name wins when set; the plain remark name is only the fallback.
        if (user.getEventRemarkName() == null) {
            holder.textView.setText(user.getRemarkName());
        }else{
            holder.textView.setText(user.getEventRemarkName());
        }
        if (!isShow) {
            holder.toggle.setVisibility(View.GONE);
        } else {
            holder.toggle.setVisibility(View.VISIBLE);
            // Icon split_left_1 marks a user with isAdd set, split_right_1 one without.
            if (!user.isAdd()) {
                dataManager.setViewRightIcon(holder.toggle,
                        R.drawable.split_right_1);
            }
            else {
                dataManager.setViewRightIcon(holder.toggle,
                        R.drawable.split_left_1);
            }
        }
        // Check mode draws isScoreInput, select mode draws isSelect, so the same icon stands for a
        // different flag depending on setTotal.
        if (teamCheck != null ? user.isScoreInput() : user.isSelect()) {
            dataManager.setViewRightIcon(holder.textCheck,
                    R.drawable.rightkg);
        } else {
            dataManager.setViewRightIcon(holder.textCheck,
                    R.drawable.rightk);
        }
        String url = user.getImageUrl();
        // An empty imageUrl falls back to the main picture's 280 size URL; if neither gives a URL
        // the default head is shown.
        if ((url == null || url.equals("")) && user.getMainPicture() != null) {
            url = user.getMainPicture().getUrl_280_280();
        }
        if (url != null && !url.equals("")) {
            ImageLoader.getInstance().displayImage(url, holder.ivHead);
        }
        else {
            holder.ivHead.setImageResource(R.drawable.head_default);
        }
        holder.textCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In check mode a tap flips isScoreInput and moves total by one in step, so total
                // stays equal to the number of checked rows if it started that way; the full
                // refresh redraws the icon and the header.
                if (teamCheck != null) {
                    user.setIsScoreInput(!user.isScoreInput());
                    total += user.isScoreInput() ? 1 : -1;
                    showTotal();
                    notifyDataSetChanged();
                    return;
                }
                // Checking in select mode only updates this row's icon and flag, so no list
                // refresh is needed.
                if (!user.isSelect()) {
                    dataManager.setViewRightIcon(holder.textCheck,
                            R.drawable.rightkg);
                    user.setSelect(true);
                }
                else {
                    // The id is turned into a string to match userId. Unchecking someone else
                    // while isSelect is off goes through the confirm dialog, which removes the
                    // member rather than unchecking him.
                    if (!userId.equals(user.getId() + "") && !isSelect) {
                        showDeleteDialog(R.string.team_select_delete, user);
                    }
                    else {
                        dataManager.setViewRightIcon(holder.textCheck,
                                R.drawable.rightk);
                        user.setSelect(false);
                    }
                }
            }
        });
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the toggle on sets joinType to MANUALLY_ADD; turning it off clears
                // joinType to an empty string.
                if (!user.isAdd()) {
                    dataManager.setViewRightIcon(holder.toggle,
                            R.drawable.split_left_1);
                    user.setAdd(true);
                    user.setJoinType("MANUALLY_ADD");
                }
                else {
                    dataManager.setViewRightIcon(holder.toggle,
                            R.drawable.split_right_1);
                    user.setAdd(false);
                    user.setJoinType("");
                }
            }
        });
    }

    private class Holder extends ViewHolder {
        public TextView textView;
        public TextView textCheck;
        public TextView tvMore;
        public MyImageView ivHead;
        public RelativeLayout checkLayout;
        public TextView toggle;
    }

    /**
     * The string resource is a format filled with the member's remark name. The context is cast to
     * Activity, so this path needs the adapter built with an Activity. Only the positive action
     * removes the user and refreshes; otherwise the row stays checked.
     */
    private void showDeleteDialog(int msg, final User user) {
        String title = context.getResources().getString(msg);
        String message = String.format(title, user.getRemarkName());
        ShowDialog.createQuitDialog((Activity) context,
                new ShowDialogListener() {
                    public void setPositiveAction(String name) {
                        super.setPositiveAction(name);
                        lists.remove(user);
                        notifyDataSetChanged();
                    }
                }, message);
    }

    @Override
    public void updateAdapter(List<User> lists1) {
        super.updateAdapter(lists1);
        // Keeps the local lists reference on the new list, so getCount, setText, checkAll and
        // showTotal read it.
        this.lists = lists1;
    }
}
