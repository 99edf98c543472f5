/*
 * Shows a list of tee holes as tiles that can be toggled, and lets the user pick exactly six of
 * them, either by tapping or at random. A tap runs setText's listener, then switchTab, then
 * addHole. addHole flips the hole's select flag, keeps addLists in pick order, counts down the
 * remaining picks in par, and enables the external calculate button only when six holes are
 * chosen. calRandomPar resets all of this and then selects through the same addHole path without
 * touching any views, which is why it ends with notifyDataSetChanged. setTextCal must be called
 * before any selection, because addHole always updates that button.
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

public class ScoreCalAdapter extends BaseViewAdapter<TeeDetail> {
    private List<TeeDetail> lists;
    /**
     * Picks still allowed out of six. addHole lowers it on select and raises it on deselect, so it
     * stays equal to 6 minus addLists.size().
     */
    private int par = 6;
    /**
     * Selected holes in the order they were picked; getAddLists hands out this same list.
     */
    private ArrayList<TeeDetail> addLists;
    private int footRange;
    private int footBlack;
    private TextView calcBar;

    public ScoreCalAdapter(Context context, List<TeeDetail> lists, DataManager dataManager) {
        super(context, dataManager, lists);
        this.lists = lists;
        addLists = new ArrayList<TeeDetail>();
        footRange = context.getResources().getColor(R.color.foot_range);
        footBlack = context.getResources().getColor(R.color.foot_black);
    }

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
        Holder viewHolder = new Holder();
        viewHolder.rod = (TextView) view.findViewById(R.id.starsBeriaRod);
        viewHolder.hole = (TextView) view.findViewById(R.id.starsBeriaHole);
        viewHolder.layout = (RelativeLayout) view.findViewById(R.id.layout);
        return viewHolder;
    }

    @Override
    public void setText(View view, int position, ViewHolder viewHolder) {
        final Holder holder = (Holder) viewHolder;
        final TeeDetail teeDetail = lists.get(position);
        holder.rod.setText(String.valueOf(teeDetail.getHole().getPar()));
        holder.hole.setText(context.getString(R.string.score_cal_hole_index, position + 1));
        // Row views are recycled, so one of the two styles must be applied every time to overwrite
        // the look left by a previous row.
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
        // Once six holes are picked, only a deselect is accepted; tapping a seventh hole shows a
        // toast and leaves all state unchanged.
        if (par == 0 && !teeDetail.isSelect()) {
            dataManager.showToast("只能随机选择6个洞");
            return;
        }

        par = addHole(par, teeDetail, holder);

    }

    private boolean switchRandomTab(TeeDetail teeDetail) {
        if (par == 0) {
            return false;
        }

        par = addHole(par, teeDetail, null);
        return true;
    }

    /**
     * The par parameter shadows the field, and the caller stores the returned count back. Example:
     * with par 6, an unselected hole gives 5, addLists size 1 and a disabled button; the sixth
     * pick returns 0 and enables it. A null holder skips the per-row restyle.
     */
    private int addHole(int par, TeeDetail teeDetail, Holder holder) {
        if (teeDetail.isSelect()) {
            par++;
            teeDetail.setIsSelect(false);
            addLists.remove(teeDetail);
            if (holder != null) {
                showNor(holder);
            }
        } else {
            par--;
            teeDetail.setIsSelect(true);
            addLists.add(teeDetail);
            if (holder != null) {
                showPre(holder);
            }
        }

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

    public void calRandomPar() {
        initData();
        ArrayList<TeeDetail> randoms = new ArrayList<TeeDetail>();
        randoms.addAll(lists);
        int index;
        // Each drawn hole is removed from the copy, so no hole is drawn twice. The loop ends after
        // six picks or when the holes run out; a four-hole list, for example, leaves par at 2 and
        // the button disabled.
        while (par != 0 && randoms.size() != 0) {
            index = (int) (Math.random() * randoms.size());
            TeeDetail teeDetail = randoms.get(index);
            // Forces the unselected state so addHole always takes its selecting branch.
            teeDetail.setIsSelect(false);
            if (switchRandomTab(teeDetail)) {
                lists.contains(randoms.get(index));
            }
            randoms.remove(index);
        }

        notifyDataSetChanged();

    }

    /**
     * Clears addLists and every select flag together with resetting par, so the count and the list
     * agree before random picking starts.
     */
    private void initData() {
        addLists.clear();
        clearSelectHoles();
        par = 6;
    }

    private void clearSelectHoles() {
        for (int i = 0; i < lists.size(); i++) {
            lists.get(i).setIsSelect(false);
            // Also renumbers every hole 1-based by its list position.
            lists.get(i).setHoleIndex(i + 1);
        }
    }

    public ArrayList<TeeDetail> getAddLists() {
        return addLists;
    }

    /**
     * Keeps the local reference on the same list as the base class; par and addLists are not reset
     * here.
     */
    @Override
    protected void updateAdapter(List<TeeDetail> lists) {
        super.updateAdapter(lists);
        this.lists = lists;
    }

    private static class Holder extends ViewHolder {
        private TextView hole;
        private TextView rod;
        private RelativeLayout layout;
    }

}
