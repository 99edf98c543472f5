/*
 * Fills one row per Contact with the name, the phone number and either a check box or a state
 * label. setChecked chooses the mode: once a checked list is given, each box shows whether that
 * list contains the contact; otherwise the label is picked from the contact's id. The adapter
 * keeps its own reference to the list so clicks can map positions back to contacts, and
 * updateAdapter keeps that reference in step with the base class.
 */
package com.teldania.golf.contact;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.model.Contact;

import java.util.List;

/**
 * 手机联系人: name, number and state of each phone contact. The state follows the id GetContact
 * gives a contact: 1 a friend, 2 a member, 3 invited, 4 neither. With a checked list the rows show
 * a check box instead of the state.
 */
public class ContactAdapter extends BaseViewAdapter<Contact> {

	private List<Contact> lists;
	/**
	 * This list is shared with the caller and read on every bind, so the caller edits it and then
	 * calls notifyDataSetChanged to redraw the ticks. Null means state mode.
	 */
	private List<Contact> checked;

	public ContactAdapter(Context context, List<Contact> lists) {
		super(context, lists);
		this.lists = lists;
	}

	/** Shows check boxes, ticked for the contacts in checked. */
	public void setChecked(List<Contact> checked) {
		this.checked = checked;
	}

	public List<Contact> getLists() {
		return lists;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.row_contact;
	}

	@Override
	public int getCount() {
		// Counts from the local field, which updateAdapter replaces, rather than from the base
		// class.
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder holder = new Holder();
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.phone = (TextView) convertView.findViewById(R.id.phone);
		holder.state = (TextView) convertView.findViewById(R.id.state);
		holder.check = (CheckBox) convertView.findViewById(R.id.check);
		return holder;
	}

	@Override
	public void setText(View convertView, int position, ViewHolder viewHolder) {
		Holder holder = (Holder) viewHolder;
		Contact contact = lists.get(position);
		holder.name.setText(contact.getName());
		holder.phone.setText(contact.getPhoneNumber());
		if (checked != null) {
			holder.state.setVisibility(View.GONE);
			holder.check.setVisibility(View.VISIBLE);
			// List.contains compares with equals, so a tick shows only for contacts that compare
			// equal to an entry in checked.
			holder.check.setChecked(checked.contains(contact));
		} else {
			holder.check.setVisibility(View.GONE);
			holder.state.setVisibility(View.VISIBLE);
			// The id works as a state code: for example, id 3 shows invit_success, and any id
			// outside 1 to 3, such as 0, falls through to the invite label.
			if (contact.getId() == 1) {
				holder.state.setText(R.string.golf_friend_contact);
			} else if (contact.getId() == 2) {
				holder.state.setText(R.string.contact_add);
			} else if (contact.getId() == 3) {
				holder.state.setText(R.string.invit_success);
			} else {
				holder.state.setText(R.string.contact_invit_add);
			}
		}
	}

	@Override
	public void updateAdapter(List<Contact> lists) {
		super.updateAdapter(lists);
		// The field is set after the base update so both this adapter and its base class read the
		// new list. Without this, getCount and setText would keep reading the old list.
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		TextView name;
		TextView phone;
		TextView state;
		CheckBox check;
	}
}
