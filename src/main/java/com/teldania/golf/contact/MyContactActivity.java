/*
 * Shows the phone contacts first from what GetContact has stored locally, then again when its
 * update arrives through the handler into refreshData. A tap branches on the contact's id. Ids 1
 * and 2 become a User carrying the contact's user id, name and number, and open the golfer detail
 * page with action "search". Any other id passes the Contact itself to the invitation screen,
 * which is started for a result.
 */
package com.teldania.golf.contact;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.golfer.GolferInvitateActivity;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.User;
import com.teldania.golf.service.GetContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录: the phone contacts as the server matched them (GET /friends/contacts/get, kept in the
 * contact table). A member opens the golfer page, where a friend request can be sent; anybody else
 * opens the SMS invitation.
 */
public class MyContactActivity extends HeadActivity {

	private ListView listView;
	private ContactAdapter adapter;
	private GetContact getContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_contact);
		initBar();
		getContact = new GetContact(getActivity(), dataManager, null);
		List<Contact> contacts = getContact.readLocalData();
		// A null from readLocalData is replaced by an empty list so getCount works before the
		// update arrives.
		adapter = new ContactAdapter(getActivity(), contacts == null ? new ArrayList<Contact>() : contacts);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		titleBar.setText(R.string.contact);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the adapter's current list, so after refreshData the positions match the
				// rows that were refreshed.
				Contact contact = adapter.getLists().get(position);
				Bundle bundle = new Bundle();
				if (contact.getId() == 1 || contact.getId() == 2) {
					User user = new User();
					// The User carries only the id, name and number; the detail page receives
					// nothing more about this person.
					user.setId(contact.getUserId());
					user.setRemarkName(contact.getName());
					user.setMobile(contact.getPhoneNumber());
					bundle.putSerializable("user", user);
					dataManager.toPageActivity(getActivity(), GolferDetailActivity.class.getName(), "search", bundle);
				} else {
					bundle.putSerializable("contact", contact);
					dataManager.toPageActivityResult(getActivity(), GolferInvitateActivity.class.getName(), null, bundle);
				}
			}
		});
		// Started only after the adapter is in place, because the update lands in refreshData,
		// which writes into the adapter.
		getContact.loadUpdateData(mHandler, volly);
	}

	@Override
	protected void refreshData(Message msg) {
		super.refreshData(msg);
		// The message carries the whole new contact list in obj, and it replaces the rows
		// wholesale.
		adapter.updateAdapter((List<Contact>) msg.obj);
	}
}
