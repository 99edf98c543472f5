/*
 * Gives ORMLite access to the chat message table and builds a ChatMsgEntity from a positional
 * string array.
 */
package com.teldania.golf.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.teldania.golf.model.chat.ChatMsgEntity;

import java.sql.SQLException;

public class ChatDao extends BaseDao<ChatMsgEntity, java.lang.Integer> {

	public ChatDao(Context context) {
		super(context);
	}

	public Dao<ChatMsgEntity, java.lang.Integer> getDao() throws SQLException {
		return getHelper().getDao(ChatMsgEntity.class);
	}
	
	/**
	 * names is unused, and values are read by index: 0, 1, 3, 5 and 6 to 9, skipping 2 and 4.
	 * Index 6 sets msgType to false only for "0". An index 7 that is null, "null" or empty gives
	 * id 0. Non-numeric values at 6, 8 or 9 throw NumberFormatException.
	 */
	public ChatMsgEntity getData(String[] names, String[] values) throws SQLException {
		ChatMsgEntity data = new ChatMsgEntity();
		data.setContent(values[0]);
		data.setDate(values[1]);
		data.setTimestamp(values[3]);
		data.setImg(values[5]);
		int msgTyp=java.lang.Integer.parseInt(values[6]);
		if(msgTyp==0){
			data.setMsgType(false);
		}else{
			data.setMsgType(true);
		}

		if(values[7]==null||values[7].equals("null")||values[7].equals(""))
			data.setId(0);
		else
			data.setId(java.lang.Integer.parseInt(values[7]));

		data.setFromUserId(java.lang.Integer.parseInt(values[8]));
		data.setToUserId(java.lang.Integer.parseInt(values[9]));

		return data;
	}

}
