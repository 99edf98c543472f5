/*
 * Builds a list of players for the caller, starting from a "players" extra. It then adds results
 * from the contact picker, the friend picker and the new-player screen, merging each player in
 * only when the list does not already contain it. Each row has a left box that includes the player
 * and a right box, shown only when toggleState is TOGGLESTATE_SHOW, that sets the player's forced
 * flag. leftCheckMap and rightCheckMap hold these ticks by row position so they survive view
 * recycling, and onStart ticks both boxes for rows not yet defaulted. The complete button returns
 * the left-ticked players under "players", unless their count exceeds the "limit" extra.
 */
package com.cybenia.teldania.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.model.Contact;
import com.cybenia.teldania.common.model.Player;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.widget.NavigationHeaderBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerPickingActivity extends Activity {
    protected NavigationHeaderBar navigationHeaderBar;
    protected TextView textViewAddFromContact;
    protected TextView textViewAddFromFriend;
    protected TextView textViewTitle;
    protected Button buttonComplete;
    protected ListView listView;
    /**
     * Request codes let onActivityResult tell which screen a result came from; each case reads its
     * own type from the "data" extra.
     */
    protected final int REQUESTCODE_PLAYERFROMCONTACTLISTACTIVITY=201;
    protected final int REQUESTCODE_PLAYERFROMFRIENDLISTACTIVITY=202;
    protected final int REQUESTCODE_PLAYERNEWACTIVITY=203;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_playerpicking);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        textViewAddFromContact = (TextView) findViewById(R.id.textview_1);
        textViewAddFromFriend = (TextView) findViewById(R.id.textview_2);
        textViewTitle = (TextView) findViewById(R.id.textview_3);
        buttonComplete = (Button) findViewById(R.id.button);
        listView = (ListView) findViewById(R.id.listview);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView view) {
                finish();
            }
        });
        navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {
            @Override
            public void onClick(TextView view) {
                // The right header button opens the new-player screen, whose single Player comes
                // back through REQUESTCODE_PLAYERNEWACTIVITY.
                Intent intent=new Intent(getActivity(),PlayerAddActivity.class);
                startActivityForResult(intent,REQUESTCODE_PLAYERNEWACTIVITY);
            }
        });
        textViewAddFromContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),PlayerFromContactListActivity.class);
                startActivityForResult(intent,REQUESTCODE_PLAYERFROMCONTACTLISTACTIVITY);
            }
        });
        textViewAddFromFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),PlayerFromFriendListActivity.class);
                startActivityForResult(intent,REQUESTCODE_PLAYERFROMFRIENDLISTACTIVITY);
            }
        });
        buttonComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Player> list=new ArrayList<Player>();
                // Keys are positions of rows with a left tick, and a key is removed on untick, so
                // every key present means the row is included. HashMap key order is not row order,
                // so the returned list need not follow the order on screen.
                for(int position:leftCheckMap.keySet()){
                    list.add(listForAdapter.get(position));
                }
                //make some limit
                int limit=getIntent().getIntExtra("limit",Integer.MAX_VALUE);
                // Without a "limit" extra the limit is Integer.MAX_VALUE and this never triggers.
                // With a limit of 5 and 6 ticks, a toast appears and the screen stays open.
                if(list.size()>limit){
                    Toast.makeText(getActivity(),"好友数不能超过"+limit+"个",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent();
                // The cast is needed because putExtra has no List overload; the list built above
                // is an ArrayList, which is Serializable.
                intent.putExtra("players",(Serializable) list);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        // toggleState is read once and defaults to hidden, so right-hand boxes appear only when
        // the caller asks for them.
        toggleState= getIntent().getIntExtra("toggleState",TOGGLESTATE_HIDDEN);
        List<Player> players=(List<Player>) getIntent().getSerializableExtra("players");
        if(players!=null){
            // Incoming players are copied in during creation, so they take positions 0 to n-1
            // before any picker adds more.
            listForAdapter.addAll(players);
        }
        listView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        List<Player> players=(List<Player>) getIntent().getSerializableExtra("players");
        if(players!=null){
            for(Player p:players){
                if(!players.contains(p)){
                    listForAdapter.add(p);
                }
            }
            adapter.notifyDataSetChanged();
        }
        //make default
        for(int i=defaultedCount;i<listForAdapter.size();i++){
            // Only rows not yet defaulted are put into both maps. Unchecks made earlier are kept
            // when the screen becomes visible again.
            leftCheckMap.put((int)adapter.getItemId(i),true);
            rightCheckMap.put((int) adapter.getItemId(i),true);
        }
        // Recording the size marks every current row as defaulted. For example, with 3 rows
        // defaulted, a player added later at index 3 is ticked on the next pass while rows 0 to 2
        // keep whatever state the user left.
        defaultedCount=listForAdapter.size();
        // The title is hidden for an empty list. Otherwise it shows the prompt only in SHOW mode
        // and a single space in any other mode.
        if(listForAdapter.size()<=0){
            textViewTitle.setVisibility(View.GONE);
        }else {
            textViewTitle.setVisibility(View.VISIBLE);
            textViewTitle.setText(toggleState==TOGGLESTATE_SHOW?"是否直接添加":" ");
        }
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the list unchanged, such as the friend picker closing
        // with nothing checked.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case REQUESTCODE_PLAYERFROMCONTACTLISTACTIVITY:
                    List<Contact> listFromContact=(List<Contact>)data.getSerializableExtra("data");
                    for(Contact c:listFromContact){
                        Player player=new Player();
                        player.setRemarkName(c.getName());
                        player.setPhoneNumber(c.getNumber());
                        // When the number starts with "+", the two characters after it become the
                        // phone code, e.g. "+4412345" gives "44".
                        if(c.getNumber().startsWith("+")){
                            player.setPhoneCode(c.getNumber().substring(1,3));
                        }
                        // Each player added from a picker is marked forced. The duplicate check
                        // relies on Player's equals, so an equal player already listed is not
                        // added again.
                        player.setIsForced(true);
                        if(!listForAdapter.contains(player)){
                            listForAdapter.add(player);
                        }
                    }
                    break;
                case REQUESTCODE_PLAYERFROMFRIENDLISTACTIVITY:
                    List<Player> listFromFriend=(List<Player>)data.getSerializableExtra("data");
                    for(Player p:listFromFriend){
                        // The forced flag is set on each incoming player, including one that is
                        // then skipped as already listed.
                        p.setIsForced(true);
                        if(!listForAdapter.contains(p)){
                            listForAdapter.add(p);
                        }
                    }
                    break;
                case REQUESTCODE_PLAYERNEWACTIVITY:
                    Player player=(Player) data.getSerializableExtra("data");
                    player.setIsForced(true);
                    if(!listForAdapter.contains(player)){
                        listForAdapter.add(player);
                    }
                    break;
            }
            // One refresh covers every case. New rows receive their default ticks only when
            // onStart runs again.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Values for toggleState: SHOW displays the right-hand box, and any other value hides it.
     */
    public static final int TOGGLESTATE_HIDDEN=1;
    public static final int TOGGLESTATE_SHOW=2;

    protected int toggleState;
    /**
     * Both maps are keyed by row position, and a key is present only while its box is ticked,
     * always with the value true.
     */
    protected Map<Integer,Boolean> leftCheckMap=new HashMap<Integer,Boolean>();
    protected Map<Integer,Boolean> rightCheckMap=new HashMap<Integer,Boolean>();
    /**
     * Counts the rows that have already received default ticks in onStart, so later passes start
     * after them.
     */
    private int defaultedCount=0;
    protected List<Player> listForAdapter=new ArrayList<Player>();
    protected BaseAdapter adapter=new BaseAdapter() {
        @Override
        public int getCount() {
            return listForAdapter.size();
        }

        @Override
        public Object getItem(int position) {
            return listForAdapter.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so the map keys written in onStart equal list indexes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView= View.inflate(getActivity(),R.layout.common_listadapter_playerpicking,null);
            }
            final CheckBox checkBoxLeft=(CheckBox) convertView.findViewById(R.id.checkbox_1);
            // Tags carry the current position so listeners report the bound row even after the
            // view is recycled.
            checkBoxLeft.setTag(position);
            final CheckBox checkBoxRight=(CheckBox)convertView.findViewById(R.id.checkbox_2);
            checkBoxRight.setTag(position);
            if(toggleState==TOGGLESTATE_SHOW){
                checkBoxRight.setVisibility(View.VISIBLE);
            }else {
                checkBoxRight.setVisibility(View.GONE);
            }
            SimpleDraweeView imageViewHead=(SimpleDraweeView) convertView.findViewById(R.id.imageview_1);
            TextView textViewName=(TextView) convertView.findViewById(R.id.textview_1);
            // Tapping the name toggles the left box, which runs the same listener as a direct tap.
            textViewName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBoxLeft.toggle();
                }
            });
            // Listeners are replaced on every bind before the ticks are restored below. Restoring
            // the left box therefore also ticks and enables, or clears and disables, the right
            // box; the right box is then restored from its own map.
            checkBoxLeft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int leftCheckId= Integer.parseInt(buttonView.getTag().toString());
                    if(isChecked){
                        leftCheckMap.put(leftCheckId,isChecked);
                        checkBoxRight.setChecked(true);
                        checkBoxRight.setEnabled(true);
                    }else {
                        // Clearing the left box also clears the right box, which through the right
                        // listener removes its key and turns the player's forced flag off.
                        leftCheckMap.remove(leftCheckId);
                        checkBoxRight.setChecked(false);
                        checkBoxRight.setEnabled(false);
                    }
                }
            });
            checkBoxRight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The forced flag is written straight onto the Player in listForAdapter, so it
                    // travels with the object that the complete button returns.
                    int rightCheckId= Integer.parseInt(buttonView.getTag().toString());
                    if(isChecked){
                        rightCheckMap.put(rightCheckId,isChecked);
                        ((Player)adapter.getItem(position)).setIsForced(true);
                    }else {
                        rightCheckMap.remove(rightCheckId);
                        ((Player)adapter.getItem(position)).setIsForced(false);
                    }
                }
            });
            // Rows without a key are shown unticked, for example a row the user cleared earlier.
            boolean rightChecked=rightCheckMap!=null&&rightCheckMap.containsKey(position);
            if(leftCheckMap!=null&&leftCheckMap.containsKey(position)){
                checkBoxLeft.setChecked(leftCheckMap.get(position));
            }else {
                checkBoxLeft.setChecked(false);
            }
            if(rightChecked){
                checkBoxRight.setChecked(rightCheckMap.get(position));
            }
            else {
                checkBoxRight.setChecked(false);
            }

            final Player player=listForAdapter.get(position);
            // The name comes from the linked user's remark name when there is a user, otherwise
            // from the player's own remark name, as set for contact imports.
            if(player.getUser()==null){
                textViewName.setText(player.getRemarkName());
            }else {
                textViewName.setText(player.getUser().getRemarkName());
            }
            // The avatar uses the user's picture, else setAvatar with a null uri and the user's
            // gender, else the team drawable for players without a user.
            User u=player.getUser();
            if(u!=null){
               if(u.getMainPicture()!=null){
                   Quicker.setAvatar(imageViewHead,u.getMainPicture().getUrl_280_280(),null);
               }
                else {
                   Quicker.setAvatar(imageViewHead,null,u.getGender());
               }
            }else {
                Quicker.setAvatar(imageViewHead,Quicker.getUriByResource(R.drawable.avatar_team).toString(),null);
            }
            return convertView;
        }
    };

   /**
    * Returns the activity itself so the anonymous listeners and adapter can pass it as the
    * Activity or Context.
    */
   protected Activity getActivity(){
        return this;
   }
}
