/*
 * Syncs contact and friend data between the phone, a server and local database tables.
 * getPhoneContacts reads the phone address book, loadDataList uploads those entries, and
 * loadUpdateData downloads the server's contact list, stores it with insertLists and hands a
 * sorted copy to a Handler. The insert methods write users, friends and groups on background
 * threads, batching each run in one transaction that is committed at the end. The read methods
 * query the same tables on the caller's thread and return an empty list (readLocalData returns
 * null) when the query fails.
 */
package com.teldania.golf.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dao.ChatGroupDao;
import com.teldania.golf.dao.ContactDao;
import com.teldania.golf.dao.UserDao;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.ChatGroup;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.ContactFriend;
import com.teldania.golf.model.User;
import com.teldania.golf.sidebar.PinyinComparator;
import com.teldania.golf.thread.ContactAddThread;
import com.teldania.golf.thread.parent.Volly;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetContact implements Const {
	private Context context;
	/**
	 * Raw JSON text of the "result" field from the last loadUpdateData response; written on the
	 * network callback.
	 */
	private String result;
	/**
	 * Last contact list parsed in loadUpdateData; it is the same object that is then sorted, so it
	 * ends up in pinyin order once sorting finishes.
	 */
	private ArrayList<Contact> friendLists;
	private PinyinComparator pinyinComparator;
	private DataManager dataManager;

	public GetContact(Context context, DataManager dataManager,
			PinyinComparator pinyinComparator) {
		this.context = context;
		this.dataManager = dataManager;
		this.pinyinComparator = pinyinComparator;
	}

	/**
	 * 上传联系人数据
	 */
	public void loadDataList(ArrayList<ContactFriend> lists) {
		// An empty list skips the upload entirely, so no request is sent.
		if (lists.size() != 0) {
			// fastjson serializes the array, and the text is re-parsed into an org.json JSONArray
			// for the thread's parameters; if parsing fails, array stays null.
			String jsonString = JSON.toJSONString(
					lists.toArray(new ContactFriend[lists.size()]),
					true);
			JSONArray array = null;
			try {
				array = new JSONArray(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ContactAddThread contactAddThread = new ContactAddThread(context,
					dataManager);
			contactAddThread.setProgress(false);
			// Passes this instance to the thread along with the endpoint and payload.
			contactAddThread.setParam("/friends/contacts/upload", array,
					GetContact.this);
			contactAddThread.threadStart();
		}
	}

	/**
	 * 得到手机通讯录联系人信息
	 */
	public ArrayList<ContactFriend> getPhoneContacts(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor phoneCursor = null;
		ArrayList<ContactFriend> contactFriends = new ArrayList<ContactFriend>();
		try {
			// PHONES_PROJECTION comes from Const; the reads below take column 0 as the display
			// name, 1 as the number and 4 as the lookup value.
			phoneCursor = resolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					PHONES_PROJECTION, null, null, " sort_key asc ");
			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {
					String phoneNumber = phoneCursor.getString(1);
					// Rows with a null or empty number are skipped, so a contact without a number
					// is never returned.
					if (!TextUtils.isEmpty(phoneNumber)) {
						String contactName = phoneCursor.getString(0);
						String lookup = phoneCursor.getString(4);
						String reg = "[\\u4E00-\\u9FA5]";
						Pattern pat = Pattern.compile(reg);
						Matcher mat = pat.matcher(lookup);
						lookup = mat.replaceAll("");
						lookup = lookup.replaceAll(" ", "");
						ContactFriend contactFriend = new ContactFriend();
						// Spaces are stripped so formatted numbers compare equal, e.g. "138 0000
						// 0000" becomes "13800000000".
						phoneNumber = phoneNumber.replaceAll(" ", "");
						contactFriend.setName(contactName);
						contactFriend.setPhoneNumber(phoneNumber + "");
						contactFriends.add(contactFriend);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (phoneCursor != null)
				phoneCursor.close();
		}
		return contactFriends;
	}

	/**
	 * 读取本地联系人数据
	 */
	public List<Contact> readLocalData() {
		ContactDao contactDao = new ContactDao(context);
		List<Contact> contactLists = null;
		try {
			contactLists = contactDao.queryAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Unlike the other readers, this returns null rather than an empty list when the query
		// throws.
		return contactLists;
	}

	/**
	 * 插入用户数据表
	 */
	public void insertUserData(List<User> lists, final List<User> friendList,
			final UserDao userDao) {
		final List<User> list = lists;
		// Runs asynchronously and returns at once, so callers cannot rely on the rows existing
		// right after the call.
		new Thread() {
			public void run() {
				// 由本地数据库实现断开事务提交
				try {
					// Turning auto-commit off groups every createOrUpdate below into one commit;
					// an SQLException skips the commit.
					userDao.getHelper().getDataBase().setAutoCommit(false);
					String userId = dataManager.readTempData("id");
					for (int i = 0; i < list.size(); i++) {
						User user = list.get(i);
						if (friendList != null && friendList.size() > 0) {
							friendList.contains(user);
						}
						user.setImageUrl(user.getMainPicture().getUrl_280_280());
						// An empty stored id falls back to "0" before parseInt; any other
						// non-numeric id would throw NumberFormatException, which this catch does
						// not handle.
						if (userId.equals("")) {
							userId = "0";
						}
						user.setContactId(Integer.parseInt(userId));
						userDao.createOrUpdate(user);
					}
					// 本地数据库提交事务
					userDao.getHelper().getDataBase().commit(null);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 获取用户数据表数据
	 */
	public ArrayList<User> getUserData(UserDao userDao) {
		ArrayList<User> userList = new ArrayList<User>();
		try {
			// The cast requires the DAO to return an ArrayList; on SQLException the empty list
			// made above is returned.
			userList = (ArrayList<User>) userDao.queryAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return userList;
	}

	/**
	 * 获取用户数据表单个数据
	 */
	public ArrayList<User> getUserSignData(UserDao userDao, String userid) {
		ArrayList<User> userList = new ArrayList<User>();
		try {
			// Matches rows whose "id" column equals userid, so the list holds at most the matching
			// records, or is empty.
			userList = (ArrayList<User>) userDao.query("id", userid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return userList;
	}

	/**
	 * 获取用户数据表数据列表
	 */
	public ArrayList<User> getUserInData(UserDao userDao,
			String attributeName, List<String> value) {
		ArrayList<User> userList = new ArrayList<User>();
		try {
			// Returns users whose attributeName value is any entry in value.
			userList = (ArrayList<User>) userDao.queryIn(attributeName,
					value);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return userList;
	}

	/**
	 * 插入群组数据表
	 */
	public void insertGroupData(List<ChatGroup> lists,
			final ChatGroupDao chatGroupDao) {
		final List<ChatGroup> list = lists;
		new Thread() {
			public void run() {
				try {
					chatGroupDao.getHelper().getDataBase()
							.setAutoCommit(false);
					for (int i = 0; i < list.size(); i++) {
						ChatGroup chatGroup = list.get(i);
						// Each group's image URL is copied from its logo's 280x280 URL before
						// saving, so every group needs a non-null logo.
						chatGroup.setImageUrl(chatGroup.getGroupLogo()
								.getUrl_280_280());
						chatGroupDao.createOrUpdate(chatGroup);
					}
					chatGroupDao.getHelper().getDataBase().commit(null);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 插入群组单个数据
	 */
	public void insertSignGroupData(final ChatGroup chatGroup,
			final ChatGroupDao chatGroupDao) {
		new Thread() {
			public void run() {
				// 由本地数据库实现断开事务提交
				try {
					chatGroupDao.getHelper().getDataBase()
							.setAutoCommit(false);
					chatGroup.setImageUrl(chatGroup.getGroupLogo()
							.getUrl_280_280());
					chatGroupDao.createOrUpdate(chatGroup);
					// 本地数据库提交事务
					chatGroupDao.getHelper().getDataBase().commit(null);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 获取群组数据表数据
	 */
	public ArrayList<ChatGroup> getGroupData(ChatGroupDao chatGroupDao) {
		ArrayList<ChatGroup> chatGroupList = new ArrayList<ChatGroup>();
		try {
			chatGroupList = (ArrayList<ChatGroup>) chatGroupDao.queryAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return chatGroupList;
	}

	/**
	 * 插入好友数据表
	 */
	public void insertSingleFriendData(final User user, final UserDao userDao) {
		new Thread() {
			public void run() {
				// 由本地数据库实现断开事务提交
				try {
					userDao.getHelper().getDataBase().setAutoCommit(false);
					user.setImageUrl(user.getMainPicture().getUrl_280_280());
					// 标记为好友
					user.setIsFriends("true");
					userDao.createOrUpdate(user);
					// 本地数据库提交事务
					userDao.getHelper().getDataBase().commit(null);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 插入好友数据表
	 */
	public void insertFriendData(final List<User> friendList,
			final UserDao userDao) {
		new Thread() {
			public void run() {
				try {
					userDao.getHelper().getDataBase().setAutoCommit(false);
					// Clears the friend and publicAccount flags on every current friend first,
					// inside the same transaction, so users missing from friendList stay unmarked
					// after the loop re-flags the rest.
					userDao.executeRaw("update user set isfriends = 'false' , publicAccount = 'false' where isfriends = 'true'");
					String userId = dataManager.readTempData("id");
					for (int i = 0; i < friendList.size(); i++) {
						User user = friendList.get(i);
						user.setImageUrl(user.getMainPicture().getUrl_280_280());
						// 标记为好友
						user.setIsFriends("true");
						if (userId.equals("")) {
							userId = "0";
						}
						user.setContactId(Integer.parseInt(userId));
						userDao.createOrUpdate(user);
					}
					userDao.getHelper().getDataBase().commit(null);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 获取好友数据表数据
	 */
	public ArrayList<User> getFriendData(UserDao userDao) {
		ArrayList<User> userList = new ArrayList<User>();
		try {
			// Filters on three pairs: isFriends "true", index "-3" and contactId equal to the
			// stored user id.
			userList = (ArrayList<User>) userDao.query("isFriends", "true",
					"index", "-3", "contactId",
					dataManager.readTempData("id"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return userList;
	}

	/**
	 * 获取好友公开数据表数据
	 */
	public ArrayList<User> getFriendPublicData(UserDao userDao) {
		ArrayList<User> userList = new ArrayList<User>();
		try {
			// Same friend filter as getFriendData but without the index condition; any exception,
			// not only SQLException, yields the empty list.
			String[] field = { "isFriends", "contactId" };
			String[] value = { "true", dataManager.readTempData("id") };
			userList = (ArrayList<User>) userDao.query(field, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userList;
	}

	/**
	 * 联系人数据更新
	 */
	public void loadUpdateData(final Handler mHandler, final Volly volly) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Requests a single page of up to 10000 entries, so the whole list arrives in one
		// response.
		params.put("page", 1);
		params.put("count", 10000);
		volly.setProgress(false);
		volly.httpGet("/friends/contacts/get", false, params,
				new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						try {
							final String json = response.getString("result");
							result = json;
							// Parsing, storing and sorting run off the callback thread; the
							// Handler receives the result as message what 2.
							new Thread() {
								public void run() {
									final ArrayList<Contact> list = (ArrayList<Contact>) JSON
											.parseArray(json, Contact.class);
									friendLists = list;
									// Rows are saved before sorting, so the table receives the
									// server's order while the Handler gets the pinyin order.
									insertLists(list, context);
									if (pinyinComparator != null)
										Collections.sort(list,
												pinyinComparator);
									if (mHandler != null)
										dataManager.sendMesage(mHandler, 2,
												list);
								}
							}.start();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 插入联系人表
	 */
	public void insertLists(ArrayList<Contact> friendLists, Context context) {
		Log.i("log",
				("start_time=" + sdfFormat.format(System.currentTimeMillis())));
		try {
			ContactDao contactDao = new ContactDao(context);
			contactDao.getHelper().getDataBase().setAutoCommit(false);
			for (int i = 0; i < friendLists.size(); i++) {
				Contact contact = friendLists.get(i);
				User user = contact.getMember();
				// An id of 0 means the contact has no linked member, so no user id or image is
				// copied; getMember must still be non-null.
				if (user.getId() != 0) {
					contact.setUserId(user.getId());
					contact.setImageUrl(user.getMainPicture().getUrl_280_280());
					user.setImageUrl(user.getMainPicture().getUrl_280_280());
				}
				// Status codes: 1 accepted invitation, 3 invited, 2 member not invited, 4 none of
				// these; null flags count as not "true". For example accepted "false", member
				// "true", invited "false" gives 2, and member "false", invited "true" gives 3.
				if (contact.getAcceptedInvitation() != null
						&& contact.getAcceptedInvitation().equals("true")) {
					contact.setId(1);
				} else if (contact.getIsMember() != null
						&& contact.getIsMember().equals("true")) {
					if (contact.getInvited() != null
							&& contact.getInvited().equals("true")) {
						contact.setId(3);
					} else
						contact.setId(2);
				} else {
					if (contact.getInvited() != null
							&& contact.getInvited().equals("true"))
						contact.setId(3);
					else
						contact.setId(4);
				}
				contactDao.createOrUpdate(contact);
			}
			// All contacts commit together; an exception anywhere skips this commit, and both
			// failures are only logged.
			contactDao.getHelper().getDataBase().commit(null);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("log",
				("end_time=" + sdfFormat.format(System.currentTimeMillis())));
	}

	/**
	 * 插入联系人表
	 */
	public void insertData(User user, String acceptedInvitation, String invited,
			String isMember) {
		ContactDao contactDao = new ContactDao(context);
		Contact contact = new Contact();
		contact.setPhoneNumber(user.getMobile());
		contact.setImageUrl(user.getMainPicture().getUrl_280_280());
		contact.setIndex(user.getIndex());
		contact.setName(user.getRemarkName());
		contact.setAcceptedInvitation(acceptedInvitation);
		contact.setInvited(invited);
		contact.setIsMember(isMember);
		contact.setUserId(user.getId());
		// Same status rules as insertLists, but equals is called directly, so all three flag
		// arguments must be non-null.
		if (contact.getAcceptedInvitation().equals("true"))
			contact.setId(1);
		else if (contact.getIsMember().equals("true")) {
			if (contact.getInvited().equals("true"))
				contact.setId(3);
			else
				contact.setId(2);
		} else {
			if (contact.getInvited().equals("true"))
				contact.setId(3);
			else
				contact.setId(4);
		}
		try {
			// Saved on the caller's thread without disabling auto-commit, so the single row
			// commits on its own.
			contactDao.createOrUpdate(contact);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
