/*
 * Reads the phone numbers in the device's contacts on a background task, sorts them by first
 * letter, and shows them in a checkable list with a text filter and a letter sidebar for jumping.
 * listCached holds the whole loaded list, listForAdapter holds the rows currently shown, and
 * isCheckMap records checked contacts by their index in listCached. The adapter, the filter and
 * the section indexer all read these shared collections. The right header button returns the
 * checked contacts under the "data" extra with RESULT_OK, while the left button finishes with no
 * result. loadDataList runs at the end of onCreate and replaces all three collections when it
 * completes.
 */
package com.cybenia.teldania.common.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.model.Contact;
import com.cybenia.teldania.common.widget.LetterSidebar;
import com.cybenia.teldania.util.CharacterParser;
import com.cybenia.teldania.widget.LoadingDialog;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.cybenia.teldania.widget.xlistview.RefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 从本地获取通讯录
 */
public class PlayerFromContactListActivity extends Activity {
    protected CharacterParser characterParser;
    protected TextView dialog;
    protected LetterSidebar sideBar;
    protected EditText mClearEditText;
    protected RefreshListView sortListView;
    protected NavigationHeaderBar navigationHeaderBar;
    /**
     * Keys are indexes into listCached. Unchecking removes the key rather than storing false, so
     * the key set is exactly the current selection.
     */
    protected Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    /**
     * Full sorted list from the last load. filterData copies it and never modifies it.
     */
    protected List<Contact> listCached = new ArrayList<Contact>();
    /**
     * Rows currently displayed. filterData and loadDataList replace its contents, always on the UI
     * thread.
     */
    protected List<Contact> listForAdapter = new ArrayList<Contact>();

    /**
     * Each row's checkbox state comes from isCheckMap rather than from the recycled view, so
     * checks survive scrolling and filtering.
     */
    protected BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {

            return listForAdapter.size();
        }

        @Override
        public Contact getItem(int position) {

            return listForAdapter.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Every row reports id 0, and nothing in this class looks rows up by id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A view is inflated only when none is recycled. A reused row keeps its old
                // content until every field below is overwritten.
                convertView = View.inflate(getActivity(), R.layout.common_listadaptor_playerfromcontact, null);
            }
            SimpleDraweeView simpleDraweeViewicon = ((SimpleDraweeView) convertView.findViewById(R.id.imageview));
            TextView textViewName = ((TextView) convertView.findViewById(R.id.textview_1));
            TextView textViewNumber = ((TextView) convertView.findViewById(R.id.textview_2));
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            // indexOf scans listCached linearly on each bind to map the shown position back to the
            // contact's index in the full list.
            checkBox.setTag(listCached.indexOf(listForAdapter.get(position)));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // The tag is read back from the view rather than captured, so this callback
                    // writes the index set just above, even when a recycled row's setChecked
                    // fires it.
                    int radiaoId = Integer.parseInt(buttonView.getTag().toString());
                    // Storing only true and removing on false keeps the key set equal to the
                    // checked set that the right button reads.
                    if (isChecked) {
                        isCheckMap.put(radiaoId, isChecked);
                    } else {
                        isCheckMap.remove(radiaoId);
                    }
                }

            });
            // Checked state is keyed by the contact's index in listCached, so a filter does not
            // move it to another contact. Rows absent from the map are forced unchecked, so a
            // recycled view never shows a previous row's tick.
            int cachedIndex = (Integer) checkBox.getTag();
            if (isCheckMap != null && isCheckMap.containsKey(cachedIndex)) {
                checkBox.setChecked(isCheckMap.get(cachedIndex));
            } else {
                checkBox.setChecked(false);
            }
            Contact contact = listForAdapter.get(position);
            // The icon string is either the contact's content URI or the fallback drawable URI
            // chosen in getPhoneContacts.
            simpleDraweeViewicon.setImageURI(Uri.parse(contact.getIcon()));
            textViewName.setText(contact.getName());
            textViewNumber.setText(contact.getNumber());
            return convertView;
        }};

    /**
     * Views are bound and listeners wired before loadDataList starts, so the list stays empty
     * until the background load finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_playerfromcontactlist);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        sideBar = (LetterSidebar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);
        mClearEditText = (EditText) findViewById(R.id.filter_edit);
        sortListView = (RefreshListView) findViewById(R.id.country_lvcountry);
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {

            @Override
            public void onClick(TextView view) {
                finish();
            }

        });
        // Tapping the header bar itself only hides the soft keyboard.
        navigationHeaderBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Quicker.hideInputKeyboard(PlayerFromContactListActivity.this);
            }
        });
        navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {

            @Override
            public void onClick(TextView view) {
                List<Contact> list = new ArrayList<Contact>();
                Set<Integer> keys = isCheckMap.keySet();
                // The keys are indexes in listCached, so contacts checked before a filter hid them
                // are returned too. HashMap key order decides the result order, not the list order.
                for (int index : keys) {
                    // These indexes stay valid because loadDataList clears isCheckMap whenever it
                    // replaces listCached.
                    list.add(listCached.get(index));
                }
                Intent intent = new Intent();
                // The ArrayList is Serializable, so the cast holds. The caller reads the list
                // under the "data" key.
                intent.putExtra("data", (Serializable) list);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new LetterSidebar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter's char code is the section index. For example, "B" (66) finds
                // the first shown contact whose sort key starts with 'B'.
                int position = sectionIndexer.getPositionForSection(s.charAt(0));
                // A result of -1 means no shown contact has that letter, so the list does not
                // move. Otherwise the adapter position is shifted by one before selecting.
                if (position != -1) {
                    sortListView.setSelection(position + 1);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((CheckBox) view.findViewById(R.id.checkbox)).toggle();
            }
        });

        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is lowercased here, and filterData compares it against lowercased names
                // and against the getSelling result as returned.
                filterData(s.toString().toLowerCase());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        characterParser = CharacterParser.getInstance();
        sideBar.setTextView(dialog);
        sortListView.setPullLoadEnable(false);
        sortListView.setChoiceMode(RefreshListView.CHOICE_MODE_MULTIPLE);
        sortListView.setHeaderDividersEnabled(false);
        sortListView.setPullRefreshEnable(false);
        sortListView.setAdapter(adapter);
        // Called last, so the adapter and listeners are in place before the data arrives.
        loadDataList();
    }

    /**
     * listCached is copied on the UI thread so the background pass iterates its own list. Each
     * keystroke starts its own task, and each task's onPostExecute replaces the shown rows.
     */
    private void filterData(final String filterStr) {
        final List<Contact> source = new ArrayList<Contact>(listCached);
        new AsyncTask<String, Integer, List<Contact>>() {

            @Override
            protected List<Contact> doInBackground(String... params) {
                List<Contact> list = null;
                // StringUtils.isEmpty is true for null or "". In that case every contact is shown
                // in listCached order.
                if (StringUtils.isEmpty(filterStr)) {
                    list = source;
                } else {
                    list = new ArrayList<Contact>();
                    for (Contact c : source) {
                        String name = c.getName();
                        // A contact matches if the text appears anywhere in its lowercased name,
                        // or if the getSelling result of the name starts with the text. For
                        // example, "li" matches the name "Lily" by the first test.
                        if (name.toLowerCase().indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                            list.add(c);
                        }
                    }
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<Contact> list) {
                // This runs on the UI thread, so the adapter is never notified while the list is
                // half-replaced.
                listForAdapter.clear();
                listForAdapter.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    protected void loadDataList() {
        // The waiting dialog is shown before the task starts and dismissed in onPostExecute.
        final LoadingDialog dialog = Quicker.showWaitingDialog(getActivity());
        new AsyncTask<String, Integer, List<Contact>>() {

            @Override
            protected List<Contact> doInBackground(String... params) {
                List<Contact> list = getPhoneContacts(getActivity());
                // Contacts are ordered by LetterSidebar.getPosition of their one-character key.
                // Collections.sort is stable, so within one letter the provider's sort_key order
                // is kept.
                Collections.sort(list, new Comparator<Contact>() {

                    @Override
                    public int compare(Contact lhs, Contact rhs) {
                        int p1 = LetterSidebar.getPosition(lhs.getSortKey());
                        int p2 = LetterSidebar.getPosition(rhs.getSortKey());
                        // A three-way comparison is used instead of subtraction, and equal
                        // positions return 0.
                        return p1 < p2 ? -1 : (p1 == p2 ? 0 : 1);
                    }
                });
                return list;
            }

            @Override
            protected void onPostExecute(List<Contact> list) {
                listCached.clear();
                listForAdapter.clear();
                // The checks are cleared together with the lists because their keys are indexes
                // into the old listCached.
                isCheckMap.clear();
                listCached.addAll(list);
                listForAdapter.addAll(list);
                dialog.dismiss();
                sortListView.onLoad();
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * 得到手机通讯录联系人信息
     **/
    public ArrayList<Contact> getPhoneContacts(Context mContext) {
        // The projection order must match the index constants below. SORT_KEY_ALTERNATIVE sits at
        // position 5 and is never read.
        final String[] PHONES_PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE};
        final int PHONES_DISPLAY_NAME_INDEX = 0;
        final int PHONES_NUMBER_INDEX = 1;
        final int PHONES_PHOTO_ID_INDEX = 2;
        final int PHONES_CONTACT_ID_INDEX = 3;
        final int PHONES_SORT_KEY_INDEX = 4;
        ArrayList<Contact> list = new ArrayList<Contact>();
        ContentResolver resolver = mContext.getContentResolver();
        // Phone.CONTENT_URI yields one row per phone number, so a contact with two numbers becomes
        // two Contact entries.
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION,
                null, null, " sort_key asc ");
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // Spaces and hyphens are stripped, for example "555-01 23" becomes "5550123". Rows
                // left empty are skipped.
                phoneNumber = phoneNumber.replaceAll(" ", "").replaceAll("-", "");
                if (!TextUtils.isEmpty(phoneNumber)) {
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    // getSortKey reduces the provider's sort key to one uppercase letter or "#".
                    String sortKey = getSortKey(phoneCursor.getString(PHONES_SORT_KEY_INDEX));
                    String reg = "[\u4e00-\u9fa5]";
                    Pattern pat = Pattern.compile(reg);
                    Matcher mat = pat.matcher(sortKey);
                    sortKey = mat.replaceAll("");
                    sortKey.replaceAll(" ", "");
                    Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                    Uri uri;
                    Long photoid = Long.valueOf(phoneCursor.getLong(PHONES_PHOTO_ID_INDEX));
                    // A positive photo id means the contact has a photo, so the contact's own URI
                    // is used. Otherwise the bundled avatar is used.
                    if (photoid > 0) {
                        uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                    } else {
                        uri = Quicker.getUriByResource(R.drawable.avatar_team);
                    }
                    Contact contact = new Contact();
                    contact.setSortKey(sortKey);
                    contact.setIcon(uri.toString());
                    contact.setName(contactName);
                    contact.setNumber(phoneNumber);
                    list.add(contact);
                }
            }
            phoneCursor.close();
        }
        return list;
    }

    /**
     * Takes the first character and uppercases it, then keeps it only if it is in A–Z. For
     * example, "zhang" gives "Z" and "3abc" gives "#". An empty string makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private static String getSortKey(String sortKeyString) {
        String key = sortKeyString.substring(0, 1).toUpperCase();
        if (key.matches("[A-Z]")) {
        } else {
            key = "#";
        }
        return key;
    }

    /**
     * Returns this Activity. The adapter and loadDataList use it as their Context.
     */
    protected Activity getActivity() {
        return this;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    protected SectionIndexer sectionIndexer = new SectionIndexer() {
        public Object[] getSections() {
            return null;
        }

        public int getPositionForSection(int sectionIndex) { // 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
            int position = -1;
            // The scan stops at the first match. Because listForAdapter keeps the sorted order,
            // that match is the top of the letter's block.
            for (int i = 0; i < listForAdapter.size(); i++) {
                int cursorindex = listForAdapter.get(i).getSortKey().charAt(0);
                if (cursorindex == sectionIndex) {
                    position = i;
                    break;
                }
            }
            return position;
        }

        public int getSectionForPosition(int position) { // 根据ListView的当前位置获取分类的首字母的Char ascii值
            return listForAdapter.get(position).getSortKey().charAt(0);
        }
    };

}
