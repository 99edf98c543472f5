/*
 * Lets the user pick friends as players. A left list shows friend groups, headed by a local entry
 * with id -1, and a right list shows the friends of the selected group after filtering and
 * sorting. Selecting a group row rebinds the group adapter, and binding the selected row starts
 * the request that refills listForAdapterOfUser. The right header button turns checked friend
 * positions into Player objects and returns them under the "data" extra. The letter sidebar jumps
 * through that same sorted list via sectionIndexer, so checked positions and letter lookups both
 * depend on the list's current order.
 */
package com.cybenia.teldania.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.Group;
import com.cybenia.teldania.common.model.Player;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.common.restservice.CommonRestService;
import com.cybenia.teldania.common.widget.LetterSidebar;
import com.cybenia.teldania.widget.NavigationHeaderBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit.CallBackExtension;

public class PlayerFromFriendListActivity extends Activity {
    protected NavigationHeaderBar navigationHeaderBar;
    protected ListView listViewGroup;
    protected ListView listViewUser;
    protected LetterSidebar letterSidebar;
    protected TextView textViewLetter;
    protected CommonRestService commonRestService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The REST service is built before anything else runs. loadGroupList at the end of
        // onCreate and every later friend load go through it.
        commonRestService = RestServiceBuilder.build(getActivity(),CommonRestService.class);
        setContentView(R.layout.common_activity_playerfromfriendlist);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        listViewGroup = (ListView) findViewById(R.id.listview_1);
        listViewUser = (ListView) findViewById(R.id.listview_2);
        letterSidebar = (LetterSidebar) findViewById(R.id.lettersidebar);
        textViewLetter = (TextView) findViewById(R.id.textview_1);
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView view) {
                finish();
            }
        });
        navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {
            @Override
            public void onClick(TextView view) {
                // Checked positions are indexes into listForAdapterOfUser, so they map back to the
                // right users only while that list still holds the rows that were checked. A group
                // switch clears the choices for that reason.
                ArrayList<Player> players=new ArrayList<>();
                // getCheckedItemPositions can keep entries whose value is false after a row is
                // unchecked, so each key's value is tested rather than counting keys.
                SparseBooleanArray array=listViewUser.getCheckedItemPositions();
                for(int i=0;i<array.size();i++){
                    if(array.get(array.keyAt(i))){
                        User u=listForAdapterOfUser.get(array.keyAt(i));
                        Player p=new Player();
                        p.setUser(u);
                        players.add(p);
                    }
                }
                // With nothing checked no result is set, so the caller gets the default canceled
                // result and no "data" extra.
                if(players.size()>0){
                    Intent intent=new Intent();
                    intent.putExtra("data",players);
                    setResult(RESULT_OK,intent);
                }
                finish();
            }
        });
        listViewUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode the ListView already toggles the row's checked state on
                // click. Flipping the box here keeps the visible checkbox in step with it.
                CheckBox cbo=(CheckBox)view.findViewById(R.id.checkbox_1);
                cbo.setChecked(!cbo.isChecked());
            }
        });
        letterSidebar.setOnTouchingLetterChangedListener(new LetterSidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // The touched letter's first character is passed as its char code, e.g. "B"
                // becomes 66, and compared with the first character of each user's index. A result
                // of -1 means no friend matches, so the list is left where it is.
                int selectPosition=sectionIndexer.getPositionForSection(letter.charAt(0));
                if(selectPosition>=0){
                    listViewUser.setSelection(selectPosition);
                }
            }
        });
        // Multiple-choice mode is what makes getCheckedItemPositions and isItemChecked hold the
        // selection read by the confirm button and by row binding.
        listViewUser.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        letterSidebar.setTextView(textViewLetter);
        listViewGroup.setAdapter(adapterOfGroup);
        listViewUser.setAdapter(adapterOfUser);
        // Only groups are requested here. The first friend list loads once the group adapter binds
        // its selected row.
        loadGroupList();
    }
    protected void loadGroupList(){
        commonRestService.getGroup(new CallBackExtension<RestServiceResponser<List<Group>>>() {
            @Override
            public void callback(RestServiceResponser<List<Group>> responser) {
                // The list is filled only when the response check returns false. The local entry
                // with id -1 goes in ahead of the server groups, so it sits at position 0, the
                // initial groupSelectedPosition, and leads to the all-friends request.
                if(!Quicker.lookingForSomethingHappened(responser,getActivity())){
                    Group group=new Group();
                    group.setId(-1);
                    group.setTitle("我的好友");
                    listForAdapterOfGroup.add(group);
                    // A null result still leaves the local entry, so the group list is never empty
                    // after a successful call.
                    if(responser.getResult()!=null){
                        listForAdapterOfGroup.addAll(responser.getResult());
                    }
                    adapterOfGroup.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * The id is sent as a string, and the reply is one Group whose friends replace the whole user
     * list. Clearing first means a group with no friends shows an empty list rather than the
     * previous group's friends.
     */
    protected void loadFriendListByGroupId(int id){
        commonRestService.getGroupFriendList(String.valueOf(id),new CallBackExtension<RestServiceResponser<Group>>() {
            @Override
            public void callback(RestServiceResponser<Group> responser) {
                if(!Quicker.lookingForSomethingHappened(responser,getActivity())){
                    Group g=responser.getResult();
                    listForAdapterOfUser.clear();
                    if(g.getFriends()!=null){
                        listForAdapterOfUser.addAll(g.getFriends());
                        // Filtering runs before sorting, so the positions that are shown, checked
                        // and indexed all refer to the final list.
                        filterBlockedUsers(listForAdapterOfUser);
                        Collections.sort(listForAdapterOfUser);
                    }
                    adapterOfUser.notifyDataSetChanged();
                }
            }
        });
    }
    protected void loadAllFriendList(){
        // Fills the user list from the full friend list in the same order of steps as the group
        // load: clear, add, filter, sort, refresh.
        commonRestService.getFriendList(1,3000,new CallBackExtension<RestServiceResponser<List<User>>>() {
            @Override
            public void callback(RestServiceResponser<List<User>> responser) {
                if(!Quicker.lookingForSomethingHappened(responser,getActivity())){
                    listForAdapterOfUser.clear();
                    if(responser.getResult()!=null){
                        listForAdapterOfUser.addAll(responser.getResult());
                        filterBlockedUsers(listForAdapterOfUser);
                        Collections.sort(listForAdapterOfUser);
                    }
                    adapterOfUser.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Removes in place every user whose isPublicAccount returns true. Removing through the
     * iterator avoids the ConcurrentModificationException that removing from the list during
     * iteration would raise.
     */
    protected  void filterBlockedUsers(List<User> users){
        Iterator<User> iterator=users.iterator();
        while (iterator.hasNext()){
            User u=iterator.next();
            if(u.isPublicAccount()){
                iterator.remove();
            }
        }
    }
    /**
     * Holds the position, not the id, of the highlighted group row. It starts at 0, which is the
     * local all-friends entry once groups have loaded.
     */
    protected int groupSelectedPosition;
    protected List<Group> listForAdapterOfGroup=new ArrayList<>();
    protected BaseAdapter adapterOfGroup=new BaseAdapter() {
        @Override
        public int getCount() {
            return listForAdapterOfGroup.size();
        }
        @Override
        public Group getItem(int position) {
            return listForAdapterOfGroup.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Returns the group's own id, so the local entry reports -1; getView uses that to
            // choose between the two friend requests.
            return getItem(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                // Rows are built in code as a FrameLayout holding one TextView, which is found
                // again later with getChildAt(0).
                FrameLayout frameLayout=new FrameLayout(parent.getContext());
                TextView textView=new TextView(parent.getContext());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the position set on each bind, so a recycled view reports
                        // the row it currently shows. Choices are cleared only when the selection
                        // changes, because the old checked positions would point at rows of the
                        // new list.
                        int clicked=(Integer) v.getTag();
                        if(clicked!=groupSelectedPosition){
                            listViewUser.clearChoices();
                        }
                        groupSelectedPosition=clicked;
                        notifyDataSetChanged();
                    }
                });
                // 40 is scaled by screen density to get pixels, e.g. 40 × 2.0 gives 80 px on a
                // density-2 screen.
                Float height=getResources().getDisplayMetrics().density*40f;
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,height.intValue()));
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.selector_playerfromfriendlist1);
                textView.setTextColor(getResources().getColorStateList(R.color.selector_playerfromfriendlist2));
                textView.setFocusable(true);
                textView.setClickable(true);
                textView.setFocusableInTouchMode(false);
                textView.setDuplicateParentStateEnabled(false);
                frameLayout.addView(textView);
                convertView=frameLayout;
            }
            FrameLayout frameLayout=(FrameLayout) convertView;
            TextView textView=(TextView) frameLayout.getChildAt(0);
            textView.setText(getItem(position).getTitle());
            textView.setTag(position);
            // Every bind of the selected row starts a request for its friends. Id -1 loads all
            // friends; any other id loads only that group's friends.
            if(groupSelectedPosition==position){
                textView.setSelected(true);
                if(getItemId(position)!=-1){
                    loadFriendListByGroupId((int)getItemId(position));
                }else {
                    loadAllFriendList();
                }
            }else {
                textView.setSelected(false);
            }
            return convertView;
        }
    };
    protected List<User> listForAdapterOfUser=new ArrayList<>();
    protected BaseAdapter adapterOfUser=new BaseAdapter() {
        @Override
        public int getCount() {
            return listForAdapterOfUser.size();
        }
        @Override
        public User getItem(int position) {
            return listForAdapterOfUser.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Positions serve as ids, the same indexes the ListView uses for its checked
            // positions.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView=View.inflate(getActivity(),R.layout.common_listadapter_playerfromfriendlist,null);
            }
            SimpleDraweeView imageView=(SimpleDraweeView) convertView.findViewById(R.id.imageview_1);
            TextView textViewName=(TextView) convertView.findViewById(R.id.textview_1);
            TextView textViewSignature=(TextView) convertView.findViewById(R.id.textview_2);
            CheckBox box=(CheckBox)convertView.findViewById(R.id.checkbox_1);
            // The box is set from the ListView's checked state so a recycled row does not keep the
            // tick of the row it showed before.
            box.setChecked(listViewUser.isItemChecked(position));
            User u=listForAdapterOfUser.get(position);
            String uri=null;
            // Without a main picture the uri stays null, and setAvatar receives the gender
            // alongside it.
            if(u.getMainPicture()!=null){
                uri=u.getMainPicture().getUrl_280_280();
            }
            Quicker.setAvatar(imageView,uri,u.getGender());
            textViewName.setText(u.getRemarkName());
            textViewSignature.setText(u.getPersonalizedSign());
            return convertView;
        }
    };
    protected SectionIndexer sectionIndexer=new SectionIndexer() {
        @Override
        public Object[] getSections() {
            // No section array is provided; the sidebar listener uses only getPositionForSection.
            return null;
        }
        @Override
        public int getPositionForSection(int sectionIndex) {
            // A linear scan from the top returns the first match. Because the list is sorted, that
            // is the start of the run of friends for that letter.
            for(int i=0;i<listForAdapterOfUser.size();i++){
                int section=listForAdapterOfUser.get(i).getIndex().charAt(0);
                if(section==sectionIndex){
                    return i;
                }
            }
            return -1;
        }
        @Override
        public int getSectionForPosition(int position) {
            // Returns the char code of the index's first character at that position, the same
            // value getPositionForSection compares against.
            return listForAdapterOfUser.get(position).getIndex().charAt(0);
        }
    };
    /**
     * Returns the activity itself, so anonymous listeners and adapters can pass it wherever an
     * Activity or Context is needed.
     */
    protected Activity getActivity(){
        return this;
    }
}
