/*
 * Gives ORMLite access to the Contact table through the inherited helper. getData returns null for
 * any names and values.
 */
package com.teldania.golf.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.teldania.golf.model.Contact;

import java.sql.SQLException;

public class ContactDao extends BaseDao<Contact, java.lang.Integer> {

	public ContactDao(Context context) {
		super(context);
	}

	public Dao<Contact, java.lang.Integer> getDao() throws SQLException {
		return getHelper().getDao(Contact.class);
	}
	
	public Contact getData(String[] names, String[] values) throws SQLException {

		return null;
	}

}
