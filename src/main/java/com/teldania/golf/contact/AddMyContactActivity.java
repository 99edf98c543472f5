package com.teldania.golf.contact;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.User;
import com.teldania.golf.service.GetContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 从通讯录添加: picks players from the phone contacts for the list in "friends" (action "quiz").
 * A ticked contact joins as a player with its name and number, and with the member's id when it
 * is a member (else id 0, like a hand-added one). Done returns code 25 with the whole list in "friends".
 */
public class AddMyContactActivity extends HeadActivity {

	private ListView listView;
	private ContactAdapter adapter;
	private ArrayList<User> lists;
	private List<Contact> checked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_contact);
		initBar();
		lists = (ArrayList<User>) getIntent().getExtras().get("friends");
		if (lists == null) {
			lists = new ArrayList<User>();
		}
		checked = new ArrayList<Contact>();
		GetContact getContact = new GetContact(getActivity(), dataManager, null);
		List<Contact> contacts = getContact.readLocalData();
		adapter = new ContactAdapter(getActivity(), new ArrayList<Contact>());
		adapter.setChecked(checked);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		showContacts(contacts == null ? new ArrayList<Contact>() : contacts);
		titleBar.setText(R.string.contact);
		titleComplete.setVisibility(View.VISIBLE);
		titleComplete.setText(R.string.complete);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Contact contact = adapter.getLists().get(position);
				User user = toUser(contact);
				if (checked.remove(contact)) {
					lists.remove(find(user));
				} else {
					checked.add(contact);
					lists.add(user);
				}
				adapter.notifyDataSetChanged();
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lists.size() == 0) {
					dataManager.showToast(R.string.add_member_error);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("friends", lists);
					dataManager.toFinishActivityResult(getActivity(), 25, bundle);
				}
			}
		});
		getContact.loadUpdateData(mHandler, volly);
	}

	@Override
	protected void refreshData(Message msg) {
		super.refreshData(msg);
		showContacts((List<Contact>) msg.obj);
	}

	/** Ticks the contacts already in the list. */
	private void showContacts(List<Contact> contacts) {
		checked.clear();
		for (Contact contact : contacts) {
			if (find(toUser(contact)) >= 0) {
				checked.add(contact);
			}
		}
		adapter.updateAdapter(contacts);
	}

	private User toUser(Contact contact) {
		User user = new User();
		user.setId(contact.getUserId());
		user.setRemarkName(contact.getName());
		user.setMobile(contact.getPhoneNumber());
		user.setImageUrl(contact.getImageUrl());
		user.setSelect(true);
		return user;
	}

	/** The place of the user in the list: by id for a member, by number for anybody else; -1 if absent. */
	private int find(User user) {
		for (int i = 0; i < lists.size(); i++) {
			User u = lists.get(i);
			if (user.getId() != 0 ? u.getId() == user.getId() : user.getMobile().equals(u.getMobile())) {
				return i;
			}
		}
		return -1;
	}
}
