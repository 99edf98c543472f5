/*
 * Shows the user's friends as a sorted, letter-sectioned list, with two fixed entries for
 * invitations and groups, filtered live by a keyword box. Each onStart fetches the list from the
 * social REST service. The callback appends the fixed entries, keeps an unfiltered copy in
 * listCached and rebuilds listForAdapter from it through filterKeywordForSearching. The adapter,
 * the section indexer and the sidebar all read listForAdapter, so each change to it has to be
 * followed by notifyDataSetChanged. An ordered friend-invitation broadcast updates unReadCount,
 * which drives a badge on the first row.
 */
package com.teldania.golf.social.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.Notification;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.common.widget.LetterSidebar;
import com.cybenia.teldania.util.CharacterParser;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.golfer.GolferGroupActivity;
import com.teldania.golf.invitation.InvitationFriendActivity;
import com.teldania.golf.social.activity.SocialUserDetailActivity;
import com.teldania.golf.social.notification.SocialNTFProcessor;
import com.teldania.golf.social.restservice.SocialRestService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import retrofit.CallBackExtension;

public class SocialUserListFragment extends Fragment {
    protected EditText editTextKeyword;
    protected TextView textViewLetter;
    protected RefreshListView listView;
    protected LetterSidebar letterSidebar;

    protected SocialRestService socialRestService;
    /**
     * Every row from the last successful load, fixed entries included, unsorted and unfiltered;
     * the keyword filter always reads from here.
     */
    protected List<User> listCached = new ArrayList<>();
    /**
     * The rows actually shown: a sorted copy of the part of listCached that matches the keyword.
     * Adapter positions and section lookups index into this list.
     */
    protected List<User> listForAdapter = new ArrayList<>();
    /**
     * Unread friend-invitation count read from the notification processor; a nonzero value shows
     * the badge on row 0, and opening the invitation entry resets it to 0.
     */
    protected int unReadCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.index_fragment_socialfriendlist, null);
        this.editTextKeyword = (EditText) view.findViewById(R.id.edittext_1);
        this.textViewLetter = (TextView) view.findViewById(R.id.textview_1);
        this.listView = (RefreshListView) view.findViewById(R.id.listview);
        this.letterSidebar = (LetterSidebar) view.findViewById(R.id.lettersidebar);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.letterSidebar.setOnTouchingLetterChangedListener(new LetterSidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter's char is the section key, and the lookup returns the first
                // row whose index starts with it. On -1 no row does, so the list is left where it
                // is; otherwise the selection is set one past the row found.
                int position = sectionIndexer.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position + 1);
                }
            }
        });

        this.socialRestService = RestServiceBuilder.build(getActivity(), SocialRestService.class);

        this.letterSidebar.setTextView(this.textViewLetter);
        this.listView.setAdapter(this.adapter);
        this.listView.setPullLoadEnable(false);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent;
                // The fixed entries (ids -1 and -2) open invitations and groups. Every other row passes its
                // adapter id, which getItemId takes from User.getId.
                switch ((int) id) {
                    case -1:
                        // Only the field is cleared here; no notifyDataSetChanged is issued, so
                        // the badge row keeps its current look until the list redraws.
                        unReadCount = 0;
                        intent = new Intent(getActivity(), InvitationFriendActivity.class);
                        break;
                    case -2:
                        intent = new Intent(getActivity(), GolferGroupActivity.class);
                        break;
                    default:
                        intent = new Intent(getActivity(), SocialUserDetailActivity.class);
                        // The detail screen gets a separate golf-model User that carries only the
                        // id, as a string, under the extra key "user".
                        com.teldania.golf.model.User user = new com.teldania.golf.model.User();
                        user.setId(String.valueOf(id));
                        intent.putExtra("user", (android.os.Parcelable) user);
                        break;
                }
                startActivity(intent);
            }
        });

        this.listView.setXListViewListener(new RefreshListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadListInformation();
            }

            @Override
            public void onLoadMore() {

            }
        });

        this.editTextKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterKeywordForSearching(s.toString().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 订阅NTF广播
        IntentFilter intentFilter = new IntentFilter(SocialNTFProcessor.BROADCAST_ACTION_FRIENDINVITATION);
        // The receiver is registered on the host activity here and unregistered in onDestroy, so
        // the count can still change while the fragment is only stopped.
        getActivity().registerReceiver(this.ntfFriendInvitationBroadcastReceiver, intentFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The whole list is reloaded every time the fragment starts, not only when it is first
        // created.
        loadListInformation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 取消订阅NTF广播
        getActivity().unregisterReceiver(this.ntfFriendInvitationBroadcastReceiver);
    }

    protected void loadListInformation() {
        // Load-more is disabled on the list, so this single request, which pull-to-refresh also
        // uses, supplies every row shown.
        this.socialRestService.getFriendList(1, 3000, new CallBackExtension<RestServiceResponser<List<User>>>() {
            @Override
            public void callback(RestServiceResponser<List<User>> responser) {
                // This runs before the error check, so the list is told the load finished even
                // when the response is rejected and the old rows stay.
                listView.onLoad();

                if (Quicker.lookingForSomethingHappened(responser, getActivity()))
                    return;

                // The fixed entries go into the response list itself, so both copies below contain
                // them. The current keyword is reapplied below.
                addExtraItems(responser.getResult());

                // Both lists are replaced, not merged, so a refresh drops friends the server no
                // longer returns.
                listCached.clear();
                listForAdapter.clear();
                listCached.addAll(responser.getResult());
                listForAdapter.addAll(responser.getResult());
                Collections.sort(listForAdapter);
                // This rebuilds listForAdapter from listCached, replacing the sort just above with
                // the filtered and sorted result, so a typed keyword stays in effect after a
                // refresh.
                filterKeywordForSearching(editTextKeyword.getText().toString().toLowerCase());
            }
        });
    }

    // Adds the fixed entries (ids -1 and -2); their age field carries the icon resource.
    protected void addExtraItems(List<User> list) {
        User user1 = new User();
        // Indexes "-1" and "-2" both start with '-', so the fixed entries share one section, and
        // getView hides their letter header.
        user1.setIndex("-1");
        user1.setRemarkName("新朋友推荐");
        user1.setId(-1);
        user1.setAge(R.drawable.newfriend);
        list.add(user1);

        User user2 = new User();
        user2.setIndex("-2");
        user2.setRemarkName("好友分组");
        user2.setId(-2);
        user2.setAge(R.drawable.group);
        list.add(user2);

        // This relabels whatever element is first in the list with index "-3". With an empty
        // server list that element is the -1 entry just added; otherwise it is the first friend
        // returned.
        User user3 = list.get(0);
        user3.setIndex("-3");
    }

    protected void filterKeywordForSearching(String text) {
        List<User> list = null;

        // An empty keyword shows every cached row; StringUtils.isEmpty treats null as empty as
        // well.
        if (StringUtils.isEmpty(text))
            list = this.listCached;
        else {
            list = new ArrayList<>();
            CharacterParser characterParser = CharacterParser.getInstance();

            for (User user : this.listCached) {
                String name = user.getRemarkName();

                // Callers pass the keyword already lower-cased. A row matches when its lower-cased
                // remark name contains the keyword anywhere, or when the getSelling form of the
                // name starts with it. For example, keyword "li" matches the name "Ollie" by the
                // first test.
                if (name.toLowerCase().indexOf(text) != -1
                        || characterParser.getSelling(name).startsWith(text)) {
                    list.add(user);
                }
            }
        }

        // The result is copied, never aliased, so listCached stays the unfiltered source for the
        // next keyword.
        listForAdapter.clear();
        listForAdapter.addAll(list);
        Collections.sort(listForAdapter);
        adapter.notifyDataSetChanged();
    }

    protected BroadcastReceiver ntfFriendInvitationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The count is read from the processor singleton; the intent's data extra is not used.
            int unReadCount = SocialNTFProcessor.getInstance()
                    .getUnReadCount(new Notification.Type[]{Notification.Type.FRIEND_INVITATION});

            SocialUserListFragment.this.unReadCount = unReadCount;

            // A count of zero is stored but does not trigger a redraw.
            if (unReadCount != 0) {
                adapter.notifyDataSetChanged();
            }

            // The processor sends this broadcast ordered, so aborting it stops receivers later in
            // the order from getting this invitation.
            abortBroadcast();
        }
    };

    protected BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return listForAdapter.size();
        }

        @Override
        public User getItem(int position) {
            return listForAdapter.get(position);
        }

        @Override
        public long getItemId(int position) {
            return listForAdapter.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = View.inflate(getActivity(), R.layout.index_listadapter_social_item1, null);
            }
            TextView textViewLetter = (TextView) convertView.findViewById(R.id.textview_1);
            SimpleDraweeView imageViewAvatar = (SimpleDraweeView) convertView.findViewById(R.id.imageview_1);
            TextView textViewName = (TextView) convertView.findViewById(R.id.textview_2);
            ImageView newfriendBadge = (ImageView) convertView.findViewById(R.id.imageview_2);

            User user = getItem(position);
            // A letter header shows only on the first row of its section. For example, rows with
            // indexes "a", "ab", "b" give sections 'a', 'a', 'b', and getPositionForSection('a')
            // is 0, so rows 0 and 2 show headers and row 1 does not. The header text is the row's
            // whole index.
            Integer section = sectionIndexer.getSectionForPosition(position);
            Integer newLetterPosition = sectionIndexer.getPositionForSection(section);
            if (position == newLetterPosition) {
                textViewLetter.setVisibility(View.VISIBLE);
                textViewLetter.setText(getItem(position).getIndex());

                // The fixed entries hide the header even when they start their section.
                if (ArrayUtils.contains(new int[]{-1, -2}, user.getId())) {
                    textViewLetter.setVisibility(View.GONE);
                }
            } else {
                textViewLetter.setVisibility(View.GONE);
            }

            // The badge is tied to position 0, not to the invitation entry's id, so it shows on
            // whichever row sorts first.
            if (unReadCount != 0 && position == 0) {
                newfriendBadge.setVisibility(View.VISIBLE);
            } else {
                newfriendBadge.setVisibility(View.GONE);
            }

            // Fixed entries load their icon through a resource URI. Friends use the 280x280 main
            // picture, or a null URL when there is none, with their gender also passed to
            // setAvatar.
            if (ArrayUtils.contains(new int[]{-1, -2}, user.getId())) {
                imageViewAvatar.setImageURI(Quicker.getUriByResource(user.getAge()));
            } else {
                String url = null;
                if (null != user.getMainPicture()) {
                    url = user.getMainPicture().getUrl_280_280();
                }
                Quicker.setAvatar(imageViewAvatar, url, user.getGender());
            }

            textViewName.setText(user.getRemarkName());
            return convertView;
        }
    };

    // Sections are the first character of each user's index.
    protected SectionIndexer sectionIndexer = new SectionIndexer() {
        @Override
        public Object[] getSections() {
            // No section objects are exposed; only the two lookups below are used, by the sidebar
            // listener and by getView.
            return null;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // A linear scan for the first row whose index starts with the section char. Every
            // index must be non-empty, or charAt(0) throws.
            for (int index = 0; index < listForAdapter.size(); index++) {
                char firstChar = listForAdapter.get(index).getIndex().charAt(0);
                if (firstChar == sectionIndex) {
                    return index;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // A row's section is the first char of its index as an int, the same key that
            // getPositionForSection compares against.
            return listForAdapter.get(position).getIndex().charAt(0);
        }
    };
}
