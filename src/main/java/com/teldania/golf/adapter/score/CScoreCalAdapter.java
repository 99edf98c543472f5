/*
 * Lets the user pick six holes from a course's tee list: at most two each of par 3, par 4 and par
 * 5, tracked by three counters that start at 2. Tapping a hole toggles its selection when its par
 * still has quota left, or always when it is already selected, and addLists follows the selected
 * holes. The calculate button passed to setTextCal is enabled only while exactly six holes are
 * selected, so setTextCal must be called before any selection. calRandomPar clears everything and
 * fills the quotas with randomly chosen holes.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.course.TeeDetail;

import java.util.ArrayList;
import java.util.List;

public class CScoreCalAdapter extends BaseViewAdapter<TeeDetail> {

    private List<TeeDetail> lists;
    /**
     * Holds the selected holes in the order they were picked; addHole keeps it in step with each
     * TeeDetail's select flag.
     */
    private ArrayList<TeeDetail> addLists;
    private TextView calcBar;
    private int footRange;
    private int footBlack;
    /**
     * Remaining picks per par; the three starting values add up to 6, matching the size check in
     * addHole.
     */
    private int par3 = 2;
    private int par4 = 2;
    private int par5 = 2;

    public CScoreCalAdapter(Context context, List<TeeDetail> lists, DataManager dataManager) {
        super(context, dataManager, lists);
        this.lists = lists;
        this.addLists = new ArrayList<>();
        footRange = context.getResources().getColor(R.color.foot_range);
        footBlack = context.getResources().getColor(R.color.foot_black);
    }

    /**
     * A Button is accepted but only TextView methods are used on it.
     */
    public void setTextCal(Button calcBar) {
        this.calcBar = calcBar;
    }

    @Override
    public int getCount() {
        return getListCount(lists);
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_score_cal;
    }

    @Override
    public ViewHolder setView(View view, int position) {
        Holder holder = new Holder();
        holder.rod = (TextView) view.findViewById(R.id.starsBeriaRod);
        holder.hole = (TextView) view.findViewById(R.id.starsBeriaHole);
        holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
        return holder;
    }

    @Override
    public void setText(View view, int position, ViewHolder p) {
        final Holder holder = (Holder) p;
        final TeeDetail teeDetail = lists.get(position);
        holder.rod.setText(String.valueOf(teeDetail.getHole().getPar()));
        // Hole numbers are shown 1-based from the position, e.g. position 0 reads as hole 1.
        holder.hole.setText(context.getString(R.string.score_cal_hole_index, position + 1));
        if (teeDetail.isSelect()) {
            showPre(holder);
        } else {
            showNor(holder);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(teeDetail, holder);
            }
        });
    }

    private void switchTab(TeeDetail teeDetail, Holder holder) {
        int par = teeDetail.getHole().getPar();
        switch (par) {
            case 3:
                // Deselecting is always allowed, while selecting needs quota left; e.g. after two
                // par-3 holes are chosen par3 is 0, a third par-3 tap only shows a toast, and
                // tapping a chosen one raises par3 back to 1.
                if (par3 != 0 || teeDetail.isSelect()) {
                    par3 = addHole(par3, teeDetail, holder);
                } else {
                    dataManager.showToast("不能选择3杆洞");
                }
                break;
            case 4:
                if (par4 != 0 || teeDetail.isSelect()) {
                    par4 = addHole(par4, teeDetail, holder);
                } else {
                    dataManager.showToast("不能选择4杆洞");
                }
                break;
            case 5:
                if (par5 != 0 || teeDetail.isSelect()) {
                    par5 = addHole(par5, teeDetail, holder);
                } else {
                    dataManager.showToast("不能选择5杆洞");
                }
                // A par other than 3, 4 or 5 matches no case, so tapping that hole does nothing.
                break;
        }
    }

    /**
     * The random picker has no deselect case because calRandomPar clears every hole first; false
     * means the par's quota is used up, and a par outside 3 to 5 returns true without selecting
     * anything.
     */
    private boolean switchRandomTab(TeeDetail teeDetail) {
        int par = teeDetail.getHole().getPar();
        switch (par) {
            case 3:
                if (par3 != 0) {
                    par3 = addHole(par3, teeDetail, null);
                } else {
                    return false;
                }
                break;
            case 4:
                if (par4 != 0) {
                    par4 = addHole(par4, teeDetail, null);
                } else {
                    return false;
                }
                break;
            case 5:
                if (par5 != 0) {
                    par5 = addHole(par5, teeDetail, null);
                } else {
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Returns the new quota for the caller to store, and refreshes the calculate button after
     * every toggle; a null holder, as in random mode, skips the row redraw and relies on
     * notifyDataSetChanged.
     */
    private int addHole(int par, TeeDetail teeDetail, Holder holder) {
        if (teeDetail.isSelect()) {
            par += 1;
            teeDetail.setIsSelect(false);
            addLists.remove(teeDetail);
            if (holder != null) {
                showNor(holder);
            }
        } else {
            par -= 1;
            teeDetail.setIsSelect(true);
            addLists.add(teeDetail);
            if (holder != null) {
                showPre(holder);
            }
        }
        // The button is enabled only at exactly six; with the quotas capping each par at two, six
        // selections mean every quota is used up.
        if (addLists.size() == 6) {
            calcBar.setEnabled(true);
            calcBar.setBackgroundResource(R.drawable.corners_range);
        } else {
            calcBar.setEnabled(false);
            calcBar.setBackgroundResource(R.drawable.corners_black);
        }
        return par;
    }

    private void showPre(Holder holder) {
        holder.layout.setBackgroundResource(R.drawable.stars_beria_pre);
        holder.hole.setTextColor(Color.WHITE);
        holder.rod.setTextColor(Color.WHITE);
    }

    private void showNor(Holder holder) {
        holder.layout.setBackgroundResource(R.drawable.stars_beria_nor);
        holder.hole.setTextColor(footBlack);
        holder.rod.setTextColor(footRange);
    }

    /**
     * Candidates come from a copy so removing them does not touch the adapter list; each hole is
     * tried at most once, and the loop stops when all three quotas reach 0 or no candidates
     * remain, e.g. a course with a single par-5 hole ends with par5 at 1 and fewer than six holes
     * selected.
     */
    public void calRandomPar() {
        initData();
        ArrayList<TeeDetail> randoms = new ArrayList<>();
        randoms.addAll(lists);
        while (par3 != 0 || par4 != 0 || par5 != 0) {
            if (randoms.size() == 0) {
                break;
            }
            // Picks a uniform index in the range 0 to size minus 1.
            int nextInt = (int) (Math.random() * randoms.size());
            TeeDetail teeDetail = randoms.get(nextInt);
            // Clearing the flag makes addHole take its select branch for this hole.
            teeDetail.setIsSelect(false);
            if (switchRandomTab(teeDetail)) {
                lists.contains(randoms.get(nextInt));
            }
            randoms.remove(nextInt);
        }
        // One refresh redraws all rows, since the random picks updated no holders.
        notifyDataSetChanged();
    }

    /**
     * Resets both the selection list and every hole's flag along with the quotas, so no stale
     * selection survives into the random pick.
     */
    private void initData() {
        addLists.clear();
        clearSelectHoles();
        par3 = 2;
        par4 = 2;
        par5 = 2;
    }

    private void clearSelectHoles() {
        for (int index = 0; index < lists.size(); index++) {
            lists.get(index).setIsSelect(false);
        }
    }

    private static class Holder extends ViewHolder {
        private TextView rod;
        private TextView hole;
        private RelativeLayout layout;
    }

    /**
     * Returns the live selection list, not a copy, so callers see later toggles.
     */
    public ArrayList<TeeDetail> getAddLists() {
        return addLists;
    }

    @Override
    protected void updateAdapter(List<TeeDetail> lists) {
        super.updateAdapter(lists);
        // Swapping the list keeps addLists and the quotas, which may still refer to holes of the
        // previous list.
        this.lists = lists;
    }
}
