/*
 * Builds the rows of a form for setting up a team friendly match from a list of FriendShip
 * entries, where each entry's type picks one of three row layouts: a tappable text field, a number
 * with minus and plus buttons, or a yes/no switch. getPosition copies the current row's type into
 * itemType, and setLayoutXml, setView and setText all branch on that shared field. Counter and
 * switch changes are written back into the entries' content, so getLists and isCircle give the
 * caller the edited values, while taps on text and number views are passed to the listener.
 */
package com.teldania.golf.adapter.friendShip;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.friendShip.listener.TeamFriendShipAddListener;
import com.teldania.golf.model.teamLeague.FriendShip;

import java.util.List;

public class TeamFriendShipAddAdapter extends BaseViewAdapter<FriendShip> implements Const {

    public static final String TAG = "TeamFriendShipAddAdapter";

    private List<FriendShip> lists;
    /**
     * Type of the row currently being built, copied from its entry in getPosition; the layout,
     * holder and binding steps read this field instead of taking the type as an argument.
     */
    private int itemType;
    /**
     * Matches the three IMsgViewType values, since getItemViewType returns only 0, 1 or 2 and the
     * list view needs each type to be below this count.
     */
    private static final int ITEMCOUNT = 3;

    private TeamFriendShipAddListener listener;

    /**
     * Adapter-wide state of the yes/no switch, starting true; taps on any switch row flip it, and
     * callers read it through isCircle.
     */
    private boolean isCircle = true;

    /**
     * Resource text that setText compares with each counter row's title to decide which row shows
     * the catalog header.
     */
    private String title;

    public TeamFriendShipAddAdapter(Context context, List<FriendShip> list,
                                    DataManager dataManager) {
        super(context, dataManager, list);
        this.lists = list;
        title = context.getString(R.string.friend_ship_title_6);
    }

    public void setListener(TeamFriendShipAddListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Types 0, 1 and 2 map one to one onto the constants; any other type falls back to 0, the
        // text-field view type.
        int type = lists.get(position).getType();
        if (type == 0) {
            return IMsgViewType.IMVT_TV_MSG;
        } else if (type == 1) {
            return IMsgViewType.IMVT_CK_MSG;
        } else if (type == 2) {
            return IMsgViewType.IMVT_SP_MSG;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }

    @Override
    protected void getPosition(int position) {
        super.getPosition(position);
        // The methods that branch on itemType depend on this having run for the same position
        // first.
        itemType = lists.get(position).getType();
    }

    public interface IMsgViewType {
        int IMVT_TV_MSG = 0;
        int IMVT_CK_MSG = 1;
        int IMVT_SP_MSG = 2;
    }

    @Override
    public int setLayoutXml() {
        if (itemType == IMsgViewType.IMVT_TV_MSG) {
            return R.layout.adapter_team_friend_ship_add_tv;
        } else if (itemType == IMsgViewType.IMVT_CK_MSG) {
            return R.layout.adapter_team_friend_ship_add_ck;
        } else if (itemType == IMsgViewType.IMVT_SP_MSG) {
            return R.layout.adapter_team_friend_ship_add_sp;
        }
        // An entry type outside 0 to 2 matches no branch, so 0 is returned and no layout resource
        // is chosen.
        return 0;
    }

    @Override
    public int getCount() {
        return getListCount(lists);
    }

    @Override
    public ViewHolder setView(View convertView, int position) {
        // Only the views used by the current row type are looked up; the other fields stay null,
        // and setText checks them for null before attaching click handlers.
        Holder viewHolder = new Holder();
        viewHolder.tvTitle = ((TextView) convertView
                .findViewById(R.id.tvTitle));
        viewHolder.line = ((TextView) convertView.findViewById(R.id.line));
        viewHolder.height = ((TextView) convertView.findViewById(R.id.height));
        if (itemType == IMsgViewType.IMVT_TV_MSG) {
            viewHolder.tvContent = ((TextView) convertView
                    .findViewById(R.id.tvContent));

        } else if (itemType == IMsgViewType.IMVT_CK_MSG) {
            viewHolder.tvMinus = ((TextView) convertView
                    .findViewById(R.id.tvMinus));
            viewHolder.tvNum = ((TextView) convertView.findViewById(R.id.tvNum));
            viewHolder.tvPlus = ((TextView) convertView
                    .findViewById(R.id.tvPlus));
            viewHolder.catalog = ((TextView) convertView.findViewById(R.id.catalog));
            viewHolder.cataLine = ((TextView) convertView.findViewById(R.id.cataLine));
        } else if (itemType == IMsgViewType.IMVT_SP_MSG) {
            viewHolder.tvSplit = ((TextView) convertView
                    .findViewById(R.id.tvSplit));
        }

        return viewHolder;
    }

    @Override
    public void setText(View view, final int position, ViewHolder viewHolder) {
        // With an empty list, no views are bound and no click handlers are attached.
        if (lists.size() == 0) {
            return;
        }
        final Holder holder = (Holder) viewHolder;
        FriendShip friendShip = lists.get(position);
        // The height flag decides which of the two divider views is shown; both branches set both
        // views because row views are reused.
        if (friendShip.isHeight()) {
            holder.line.setVisibility(View.GONE);
            holder.height.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.height.setVisibility(View.GONE);
        }

        if (itemType == IMsgViewType.IMVT_CK_MSG) {
            // Only the counter row whose title equals the stored resource text shows the catalog
            // header and its line.
            if (title.equals(friendShip.getTitle())) {
                holder.catalog.setVisibility(View.VISIBLE);
                holder.cataLine.setVisibility(View.VISIBLE);
            } else {
                holder.catalog.setVisibility(View.GONE);
                holder.cataLine.setVisibility(View.GONE);
            }
            holder.tvNum.setText(friendShip.getContent());
        }
        if (itemType == IMsgViewType.IMVT_TV_MSG) {
            // The hint is a string resource id, with 0 meaning none; clearing it on 0 keeps a
            // reused view from showing an earlier row's hint.
            if (friendShip.getHint() != 0) {
                holder.tvContent.setHint(friendShip.getHint());
            } else {
                holder.tvContent.setHint("");
            }
            holder.tvContent.setText(friendShip.getContent());
        }
        if (itemType == IMsgViewType.IMVT_SP_MSG) {
            // Only the exact content "false" shows the "no" state; any other content, including
            // "true", shows "yes".
            if (friendShip.getContent().equals("false")) {
                dataManager.setViewRightIcon(holder.tvSplit,
                        R.drawable.split_right_1);
                holder.tvSplit.setText(R.string.no);
            } else {
                dataManager.setViewRightIcon(holder.tvSplit,
                        R.drawable.split_left_1);
                holder.tvSplit.setText(R.string.yes);
            }
        }

        holder.tvTitle.setText(friendShip.getTitle());
        if (holder.tvMinus != null) {
            holder.tvMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    minus(holder.tvNum, position);
                }
            });
        }
        if (holder.tvPlus != null) {
            holder.tvPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plus(holder.tvNum, position);
                }
            });
        }
        if (holder.tvSplit != null) {
            holder.tvSplit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is taken from isCircle, not from this row's content, and is
                    // written as "true" or "false" to the entry at index 10 of the list.
                    if (isCircle) {
                        dataManager.setViewRightIcon(holder.tvSplit,
                                R.drawable.split_right_1);
                        holder.tvSplit.setText(R.string.no);
                        isCircle = false;
                        lists.get(10).setContent("false");
                    } else {
                        dataManager.setViewRightIcon(holder.tvSplit,
                                R.drawable.split_left_1);
                        holder.tvSplit.setText(R.string.yes);
                        isCircle = true;
                        lists.get(10).setContent("true");
                    }
                }
            });
        }
        if (holder.tvContent != null) {
            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is not null-checked, so setListener must be called before a
                    // text or number row can be tapped.
                    listener.switchTab(position, holder.tvContent);
                }
            });
        }
        if (holder.tvNum != null) {
            holder.tvNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.switchTab(position, holder.tvNum);
                }
            });
        }
    }

    /**
     * Reads the count back from the displayed text, so the counter's content must be a plain
     * integer string or parseInt throws; for example "3" becomes "4" both on screen and in the
     * entry.
     */
    private void plus(TextView tvNum, int position) {
        int num = Integer.parseInt(tvNum.getText().toString());
        num++;
        tvNum.setText(String.valueOf(num));
        lists.get(position).setContent(String.valueOf(num));
    }

    /**
     * Works like plus but is clamped at zero: "0" drops to -1 and is set back to 0, so the entry
     * never holds a negative count.
     */
    private void minus(TextView tvNum, int position) {
        int num = Integer.parseInt(tvNum.getText().toString());
        num--;
        if (num < 0) {
            num = 0;
        }
        tvNum.setText(String.valueOf(num));
        lists.get(position).setContent(String.valueOf(num));
    }

    @Override
    public void updateAdapter(List<FriendShip> lists) {
        // Keeps the local reference in step with the base adapter's list; isCircle is not reset
        // when a new list arrives.
        super.updateAdapter(lists);
        this.lists = lists;
    }

    public boolean isCircle() {
        return isCircle;
    }

    /**
     * Fields that a row's type does not use stay null.
     */
    private static class Holder extends ViewHolder {

        public TextView tvMinus;
        public TextView tvNum;
        public TextView tvPlus;
        public TextView tvContent;
        public TextView tvSplit;
        public TextView tvTitle;
        public TextView line;
        public TextView height;
        public TextView catalog;
        public TextView cataLine;
    }

    /**
     * Returns the live list, including counter and switch values that were edited in place.
     */
    public List<FriendShip> getLists() {
        return lists;
    }

}
