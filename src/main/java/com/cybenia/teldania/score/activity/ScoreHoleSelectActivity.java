/*
 * Lets the user pick exactly six holes from a grid built from the "pars" list extra, and returns
 * the chosen zero-based positions as a Serializable set under "holes" with RESULT_OK. The set
 * allSelected is the shared state: the grid's item click listener adds and removes positions, the
 * random picker goes through that same listener, and the adapter reads the set to draw each
 * checkbox. The calculate button is enabled only while the set holds six positions. Each onStart
 * copies the course name and date from the intent and reloads the hole list.
 */
package com.cybenia.teldania.score.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.teldania.score.R;
import com.cybenia.teldania.widget.NavigationHeaderBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 *
 * 创建记分；选择幸运洞界面
 */
public class ScoreHoleSelectActivity extends Activity {
    protected NavigationHeaderBar navigationHeaderBar;
    protected TextView textViewCourseName;
    protected TextView textViewDate;
    protected TextView textViewRandom;
    protected GridView gridView;
    protected Button buttonCalculate;

    /** 已选的洞号 */
    protected Set<Integer> allSelected = new HashSet<Integer>();
    /** 球洞的数据适配器 */
    protected BaseAdapter adapter;
    /** 球洞列表 */
    protected List listForAdapter = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.score_activity_holeselect);

        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        textViewCourseName = (TextView) findViewById(R.id.tvCourseName);
        textViewDate = (TextView) findViewById(R.id.tvDate);
        textViewRandom = (TextView) findViewById(R.id.tvRandom);
        gridView = (GridView) findViewById(R.id.gridView);
        buttonCalculate = (Button) findViewById(R.id.calcBar);


        // Stays disabled until the item click listener brings the selection to six.
        buttonCalculate.setEnabled(false);

        // hack for GridView
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        // listenting the navitgaton header click event
        this.navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            public void onClick(TextView view) {
                finish();
            }
        });

        // listening the grid view click event
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The view is null when the position is scrolled off screen, as when the random
                // picker passes getChildAt for an unseen row; then only the set changes, and
                // getView later draws the box from the set.
                final CheckBox checkBox = view == null ? null : (CheckBox) view.findViewById(R.id.checkbox);

                // Tapping a selected position deselects it. An unselected one is added only while
                // fewer than six are held.
                if (allSelected.contains(position)) {
                    if (checkBox != null) {
                        checkBox.setChecked(false);
                    }
                    allSelected.remove(position);
                    // Removing from a full set of six leaves five, so the button is turned off
                    // again.
                    if (allSelected.size() < 6) {
                        buttonCalculate.setEnabled(false);
                        buttonCalculate.setSelected(false);
                    }
                } else if (allSelected.size() >= 6) {
                    // The set is left unchanged, so a seventh pick is refused with a short toast.
                    Toast.makeText(ScoreHoleSelectActivity.this.getActivity(), "只能随机选择6个洞", Toast.LENGTH_SHORT).show();
                } else {
                    if (checkBox != null) {
                        checkBox.setChecked(true);
                    }
                    allSelected.add(position);
                    // The button turns on exactly when the sixth position is added.
                    if(allSelected.size() == 6){
                        buttonCalculate.setEnabled(true);
                        buttonCalculate.setSelected(true);
                    }
                }
            }
        });

        // listenting the random selection event
        this.textViewRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //HOOK for GridView
                Set<Integer> tmpSet = new HashSet<Integer>();
                // The set is copied and cleared, and the box of each previously selected
                // position that is on screen is unchecked.
                tmpSet.addAll(allSelected);
                allSelected.clear();
                for(Integer tem : tmpSet) {
                    // getChildAt takes an index among the visible children, so the first visible
                    // position is subtracted. Off-screen positions give null and are skipped.
                    View child = gridView.getChildAt(tem - gridView.getFirstVisiblePosition());
                    if (child != null) {
                        ((CheckBox) child.findViewById(R.id.checkbox)).setChecked(false);
                    }
                }

                tmpSet.clear();
                allSelected.clear();

                // starting the random selection
                do{
                    // Draws positions 0 to 15 that exist in the hole list, so only the first 16
                    // holes can be picked. Repeats are skipped, and the loop ends once the click
                    // listener has added six distinct positions.
                    int tem = new Random().nextInt(Math.min(16, listForAdapter.size()));
                    if(!allSelected.contains(tem)) {
                        // Going through the click listener updates the set, the checkbox and the
                        // button in one path. Because tem is not in the set and fewer than six are
                        // held, the listener always adds it here.
                        gridView.getOnItemClickListener().onItemClick(gridView, gridView.getChildAt(tem - gridView.getFirstVisiblePosition()), tem, tem);
                    }
                } while (allSelected.size() < 6);

            }
        });

        // listenting the calculated selected
        this.buttonCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen only when six holes are selected.
                if (buttonCalculate.isEnabled()) {
                    // if the end-consumer select all 6 indexes,
                    // it must return to the previous activity
                    // and fetching the result
                    Intent intent = new Intent();
                    // Positions are zero-based, so position 0 is the hole shown as 第1洞.
                    intent.putExtra("holes", (Serializable)allSelected);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // binding the data adapter for GridView
        gridView.setAdapter(adapter = new BaseAdapter() {
            public int getCount() {
                return listForAdapter.size();
            }

            public Object getItem(int position) {
                return listForAdapter.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // A recycled cell is reused as is, so every label and the checkbox are reset
                    // below.
                    convertView = View.inflate(getActivity(), R.layout.score_listadapter_holeselect, null);
                }

                final TextView textViewPar = (TextView) convertView.findViewById(R.id.textview_1);
                final TextView textViewHoleIndex = (TextView) convertView.findViewById(R.id.textview_2);
                final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

                // Replacing the listener before setChecked makes the two labels' selected state
                // follow this row's checkbox, including the value set just below.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        textViewHoleIndex.setSelected(isChecked);
                        textViewPar.setSelected(isChecked);
                    }
                });

                // The checked state comes from the set, not from whatever the recycled cell showed
                // before.
                checkBox.setChecked(allSelected.contains(position));
                textViewPar.setText(listForAdapter.get(position).toString());
                // Hole number is position plus one, e.g. position 4 shows 第5洞.
                textViewHoleIndex.setText("第" + (position + 1) + "洞");
                return convertView;
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        this.textViewCourseName.setText(getIntent().getStringExtra("courseName"));
        this.textViewDate.setText(getIntent().getStringExtra("editTime"));

        // Clearing first keeps repeated starts from duplicating holes. allSelected is not cleared,
        // so earlier picks remain.
        this.listForAdapter.clear();
        this.listForAdapter.addAll((List) getIntent().getSerializableExtra("pars"));
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Gives the anonymous listeners and the adapter a Context without writing the qualified this.
     */
    protected Activity getActivity() {
        return this;
    }
}
