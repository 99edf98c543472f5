/*
 * Shows a searchable, letter-indexed list of City entries fetched from the rest service, and lets
 * the user pick one: either the row is returned directly or RegionProvinceActivity is opened for
 * it. Two lists share the data. listCached holds the last full server result, and listForAdapter
 * holds what the adapter and section indexer read; filterData rebuilds the second from the first
 * on each edit of the search box. Subclasses change the level by overriding loadDataList, getId
 * and the item click listener, while the adapter, sidebar, sort and filter stay here. Picks made
 * deeper in the chain come back through onActivityResult and are passed on unchanged.
 */
package com.cybenia.teldania.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.City;
import com.cybenia.teldania.common.restservice.CommonRestService;
import com.cybenia.teldania.common.widget.LetterSidebar;
import com.cybenia.teldania.util.CharacterParser;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.cybenia.teldania.widget.xlistview.RefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.CallBackExtension;

public class RegionCountryActivity extends Activity {

	/**
	 * Request code for the province screen; onActivityResult only forwards results that carry this
	 * code.
	 */
	protected final int REQUESTCODE_REGIONPROVINCEACTIVITY = 100;
	
	/**
	 * Default action, under which a tapped row is returned as the pick. Any other action, such as
	 * ACTION_LEVEL_CITY, makes a tap open the province screen instead.
	 */
	public static final String ACTION_LEVEL_COUNTRY =
			"ACTION_LEVEL_COUNTRY";

	public static final String ACTION_LEVEL_CITY =
			"ACTION_LEVEL_CITY";

	protected NavigationHeaderBar navigationHeaderBar;
	protected LetterSidebar sideBar;
	protected TextView dialog;
	protected EditText mClearEditText;
	protected RefreshListView sortListView;

	protected CommonRestService commonRestService;

	protected CharacterParser characterParser;
	/**
	 * Full, sorted result of the last load; only loadDataList refills it, and every filter pass
	 * starts from it.
	 */
	protected List<City> listCached = new ArrayList<City>();
	protected List<City> listForAdapter = new ArrayList<City>();

	protected BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return listForAdapter.size();
		}

		@Override
		public City getItem(int position) {
			return listForAdapter.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null)
				convertView = View.inflate(getApplicationContext(), R.layout.common_listadapter_region, null);

			final TextView textView1 = (TextView) convertView.findViewById(R.id.textview_1);
			final TextView textView2 = (TextView) convertView.findViewById(R.id.textview_2);
			final TextView textView3 = (TextView) convertView.findViewById(R.id.textview_3);

			// A row shows the letter header only when it is the first row whose index starts with
			// that character. This relies on listForAdapter being sorted so equal indexes sit
			// together; for example, indexes A, A, B give headers on rows 0 and 2.
			final int section = sectionIndexer.getSectionForPosition(position);

			if (position == sectionIndexer.getPositionForSection(section)) {
				textView1.setVisibility(View.VISIBLE);
				textView1.setText(getItem(position).getIndex());
			} else {
				textView1.setVisibility(View.GONE);
			}

			textView2.setText(getItem(position).getName());
			textView3.setText(getItem(position).getPhoneCode());

			return convertView;

		}
	};

	/**
	 * A section is the first character of a City's index, taken as an int; getIndex must be
	 * non-empty or charAt(0) throws.
	 */
	protected SectionIndexer sectionIndexer = new SectionIndexer() {

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getSectionForPosition(int position) {
			return listForAdapter.get(position).getIndex().charAt(0);
		}

		@Override
		public int getPositionForSection(int section) {
			// Linear scan for the first row in that section; -1 means no row has that letter.
			int position = -1;
			for (int i = 0; i < listForAdapter.size(); i++) {
				int sec = listForAdapter.get(i).getIndex().charAt(0);
				if (sec == section) {
					position = i;
					break;
				}
			}
			return position;
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commonRestService = RestServiceBuilder.build(this, CommonRestService.class);
		setContentView(R.layout.common_activity_region);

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

		navigationHeaderBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Quicker.hideInputKeyboard(RegionCountryActivity.this);
			}
		});

		sideBar.setOnTouchingLetterChangedListener(new LetterSidebar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The +1 matches the position - 1 the click handlers use, since list rows sit one
				// past their listForAdapter index.
				int position = sectionIndexer.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position + 1);
				}
			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
				// onCreate defaults the action to ACTION_LEVEL_COUNTRY, so only an action supplied
				// by the caller reaches the drill-down branch.
				if (StringUtils.equals(getIntent().getAction(), ACTION_LEVEL_COUNTRY)) {
					Intent intent = new Intent();
					intent.putExtra("city", listForAdapter.get(position - 1));
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent(getActivity(), RegionProvinceActivity.class);
					// The id, narrowed to int, becomes the parent id that the province screen
					// reads back in getId.
					intent.putExtra("id", (int) id);
					startActivityForResult(intent, REQUESTCODE_REGIONPROVINCEACTIVITY);
				}
			}
		});

		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Lower-casing here lets filterData compare the text against lower-cased names.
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

		sortListView.setXListViewListener(new RefreshListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadDataList();
			}

			@Override
			public void onLoadMore() {

			}
		});

		// Set before any tap can happen, so the click handler never sees a null action.
		getIntent().setAction(StringUtils.defaultString(getIntent().getAction(), ACTION_LEVEL_COUNTRY));

		sortListView.setAdapter(adapter);
		// This is a virtual call, so a subclass's loadDataList runs here, using the
		// commonRestService built at the top of this method.
		loadDataList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful picks propagate; if the child is cancelled, this screen stays open for
		// another choice.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_REGIONPROVINCEACTIVITY:
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			}
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<City> filterDateList = null;
		// Empty input restores every cached row. Otherwise a row matches when its lowercased name
		// contains the lowercased text or its getSelling result starts with it.
		if (StringUtils.isEmpty(filterStr)) {
			filterDateList = listCached;
		} else {
			filterDateList = new ArrayList<City>();

			for (City city : listCached) {
				String name = city.getName();
				if (name.toLowerCase().indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(city);
				}
			}
		}

		// 根据a-z进行排序
		listForAdapter.clear();
		// Copying into listForAdapter, rather than swapping references, keeps listCached intact
		// for the next filter, even when filterDateList is listCached itself.
		listForAdapter.addAll(filterDateList);
		makeSort(listForAdapter);
		adapter.notifyDataSetChanged();
	}

	// for override
	protected void loadDataList() {
		commonRestService.getCountryList(new CallBackExtension<RestServiceResponser<List<City>>>() {

			@Override
			public void callback(RestServiceResponser<List<City>> responser) {
				// Ends the refresh state first, whether or not the response is then used.
				sortListView.onLoad();
				if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
					// Both lists are cleared even when the result is null, so such a reply shows
					// an empty list. The result is sorted once before copying, so both lists share
					// the order the section headers need.
					listCached.clear();
					listForAdapter.clear();
					if (responser.getResult() != null) {
						makeSort(responser.getResult());
						listCached.addAll(responser.getResult());
						listForAdapter.addAll(responser.getResult());
					}
					adapter.notifyDataSetChanged();
				}
			}

		});
	}

	// for override
	protected long getId() {
		// The base level has no parent; RegionProvinceActivity returns its "id" extra instead.
		return 0;
	}

	/**
	 * 将list对象做按a-z的排序
	 * 
	 * @param list 需要排序的数据列表
	 */
	protected void makeSort(List<City> list) {
		// Orders rows by each index's LetterSidebar position; for example, positions 3 and 5
		// compare as -1. Collections.sort is stable, so rows with equal positions keep their
		// server order.
		Collections.sort(list, new Comparator<City>() {

			@Override
			public int compare(City lhs, City rhs) {
				int p1 = LetterSidebar.getPosition(lhs.getIndex());
				int p2 = LetterSidebar.getPosition(rhs.getIndex());
				return p1 < p2 ? -1 : (p1 == p2 ? 0 : 1);
			}
		});
	}

	// for override
	protected Activity getActivity() {
		// The inner listeners and callbacks use this as the Context for starting screens and
		// reporting errors.
		return this;
	}

}
