/*
 * Shows a paged list of bookings from BookingRestService, with three sort tabs, a filter dialog,
 * pull-down refresh and pull-up load-more. Both load methods read the page size from the list
 * view's tag, the sort from the selected tab and the filters from getQueryDialogConditions. They
 * then replace or extend listForAdaptor through handleResponser and redraw the shared adapter.
 * Tapping a row opens BookingContentActivity, and a city picked in RegionCityActivity comes back
 * through onActivityResult into the lazily created filter dialog.
 */
package com.cybenia.teldania.booking.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualalix.library.widget.DatePickerDialog;
import com.qualalix.library.widget.XTimePickerDialog;
import com.cybenia.teldania.booking.R;
import com.cybenia.teldania.booking.model.Booking;
import com.cybenia.teldania.booking.restservice.BookingRestService;
import com.cybenia.teldania.booking.widget.BookingQueryDialog;
import com.cybenia.teldania.common.GPSManager;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.activity.RegionCityActivity;
import com.cybenia.teldania.common.model.City;
import com.cybenia.teldania.common.model.Picture;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.CallBackExtension;

public class BookingListActivity extends Activity {

	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	protected  final String TAG = getClass().getSimpleName();
	
	protected BookingQueryDialog bookingQueryDialog;
	protected NavigationHeaderBar navigationHeaderBar;
	protected PullToRefreshListView listView;
	protected View[] tabs;
	protected BookingRestService bookingRestService;
	/**
	 * Request codes let onActivityResult tell the region picker apart from the booking detail
	 * screen.
	 */
	protected final int REQUESTCODE_REGIONCITYACTIVITY = 111;
	protected final int REQUESTCODE_BOOKINGCONTENTACTIVITY = 112;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Built before the first loadBookingList call at the end of onCreate, which needs it.
		bookingRestService = RestServiceBuilder.build(this,BookingRestService.class);
		
		setContentView(R.layout.booking_activity_list);
		navigationHeaderBar = (NavigationHeaderBar)findViewById(R.id.nhb);
		
		navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
			@Override
			public void onClick(TextView view) {
				finish();
			}
		});
		navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {
			@Override
			public void onClick(TextView view) {
				showQueryDialog();
			}
		});
		
		listView = (PullToRefreshListView) this.findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Booking b = (Booking) parent.getItemAtPosition(position);
				Intent intent = new Intent(getBaseContext(), BookingContentActivity.class);
				// id is the adapter's getItemId, which is the booking id, narrowed to int.
				intent.putExtra("id", (int)id);
				intent.putExtra("courseId", b.getCourse().getId());
				
				// 设置查询日期
				String date = getQueryDialogConditions()[1];
				if (date != null) {
					try {
						SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date dateObj = fmt.parse(date);
						intent.putExtra("selectedDate", dateObj);
					} catch (ParseException e) { e.printStackTrace();}
				}
				
				startActivityForResult(intent, REQUESTCODE_BOOKINGCONTENTACTIVITY);
			}
		});
		// The load methods and handleResponser read this tag back as the page size.
		listView.setTag(Integer.valueOf(10)); // 10表示每次查询10个对象
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always asks for page 1 and clears the list first.
				pullToLoadBookingList(1, getCurrentSortType(), true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example with limit 10: 20 loaded items give page 2 and request page 3, while 25
				// give 2 plus 1 for the remainder and request page 4. Fewer than 10 keep page 1
				// and request page 2. Results are appended because clean is false.
				int limit = (Integer) listView.getTag(); // 每页大小
				int page = 1; // 当前页
				if (listForAdaptor.size() >= limit) {
					page = listForAdaptor.size() / limit;
					if (listForAdaptor.size() % limit != 0)
						page += 1;
				}
				pullToLoadBookingList(page + 1, getCurrentSortType(), false);
			}
		});

		listView.setAdapter(adapter);

		// tabs点击事件
		tabs = new View[] { findViewById(R.id.relativelayout_1),findViewById(R.id.relativelayout_2),findViewById(R.id.relativelayout_3) };
		// Preselecting the first tab makes the initial load use DEFAULT.
		tabs[0].setSelected(true);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the already selected tab does nothing. Otherwise it becomes the only
				// selected tab and page 1 is reloaded with the waiting dialog.
				if (v.isSelected() == false) {
					v.setSelected(true);
					View[] tabs = (View[]) v.getTag();
					for (int i = 0; i < tabs.length; i++)
						if (v.equals(tabs[i]) == false)
							tabs[i].setSelected(false);
					loadBookingList(1,getCurrentSortType(),true);
				}
			}
		};

		for (int i = 0; i < tabs.length; i++) {
			// Each tab's tag holds the whole array so the shared listener can reach the sibling
			// tabs.
			tabs[i].setTag(tabs);
			tabs[i].setOnClickListener(listener);
		}

		// The initial load uses page 1, the first tab's sort and no filters, since the dialog does
		// not exist yet.
		loadBookingList(1, getCurrentSortType(), true);
	}
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	// 友盟统计
		MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会
										// 保存信息
		MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// 友盟统计
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK and RESULT_TOORDERLIST are handled; any other result code, such as a
		// cancel, is ignored.
		if (resultCode == RESULT_OK || resultCode == BookingOrderMakeDoneActivity.RESULT_TOORDERLIST) {
			
			// RESULT_TOORDERLIST passes RESULT_OK up to this screen's caller and closes it. The
			// switch below still runs before the activity actually finishes.
			if(resultCode == BookingOrderMakeDoneActivity.RESULT_TOORDERLIST) {
				// 下级页面要求返回首页,本页面也一并关闭
				this.setResult(RESULT_OK);
				this.finish();
			}
			
			switch (requestCode) {
			case REQUESTCODE_REGIONCITYACTIVITY:
				// The dialog is non-null here because this request code is only started from the
				// dialog's own form listener.
				City city = (City) data.getSerializableExtra("city");
				bookingQueryDialog.setArea(city);
				break;
			case REQUESTCODE_BOOKINGCONTENTACTIVITY:
				break;
			}
		}
	}

	/**
	 * Created once and then reused, so the chosen area, date, time and keyword persist between
	 * openings.
	 */
	protected void showQueryDialog() {
		if (bookingQueryDialog == null) {
			bookingQueryDialog = new BookingQueryDialog(this);
			bookingQueryDialog.setOnFormListener(new BookingQueryDialog.OnFormListener() {
				@Override
				public void onFormItemClick(int position, View view) {
					if (position == 0) { // 查询区域
						Intent intent = new Intent(getActivity(), RegionCityActivity.class);
						startActivityForResult(intent,REQUESTCODE_REGIONCITYACTIVITY);
					} else if (position == 1) { // 查询日期
						Calendar c = Calendar.getInstance();
						// Calendar months are zero-based but the picker takes 1-based months,
						// hence the +1 here and the -1 in onSelect. March is Calendar.MONTH 2,
						// which is passed as 3.
						Date date = (bookingQueryDialog.getDate() != null) ? bookingQueryDialog.getDate() : new Date();
						c.setTime(date);
						int y = c.get(Calendar.YEAR);
						int m = c.get(Calendar.MONTH) + 1;
						int d = c.get(Calendar.DAY_OF_MONTH);
						new DatePickerDialog(getActivity(), y, m, d,new DatePickerDialog.OnSelectListener() {
							@Override
							public void onSelect(int[] values, String disply) {
								// Only year, month and day are set, and the time of day is held
								// separately through setTime.
								Calendar cc = Calendar.getInstance();
								cc.set(Calendar.YEAR, values[0]);
								cc.set(Calendar.MONTH, values[1] - 1);
								cc.set(Calendar.DAY_OF_MONTH, values[2]);
								bookingQueryDialog.setDate(cc.getTime());
							}
						}).show();
					} else if (position == 2) { // 查询时间
						Date time = (bookingQueryDialog.getTime() != null) ? bookingQueryDialog.getTime() : new Date();
						new XTimePickerDialog(getActivity(), time,new XTimePickerDialog.OnSelectListener() {
							@Override
							public void onSelect(Date date, String display) {
								bookingQueryDialog.setTime(date);
							}
						}).show();
					}
				}

				@Override
				public void onFormSubmit() {
					// The header icon shows whether filtering is on after submit.
					if (bookingQueryDialog.isOn())
						navigationHeaderBar.setRightIcon(R.drawable.filter_1);
					else
						navigationHeaderBar.setRightIcon(R.drawable.filter_2);
					bookingQueryDialog.dismiss();
					// A filter change restarts from page 1 and clears the list.
					loadBookingList(1, getCurrentSortType(), true);
				}
			});
		}
		bookingQueryDialog.show();
	}

	/**
	 * 加载预定列表
	 * 
	 * @param page
	 *            当前页(1....)
	 * @param smark
	 *            排序方式(DEFAULT/PRICE_ASC/DISTANCE_ASC)
	 * @param clean
	 *            是否先清空列表(true/false)
	 * */
	protected void loadBookingList(final int page, final BookingRestService.SortType smark, final Boolean clean) {
		// Coordinates are taken from GPSManager at call time and sent as strings.
		final String latitude = String.valueOf(GPSManager.getInstance().getLatitude());
		final String longitude = String.valueOf(GPSManager.getInstance().getLongitude());
		final int limit = Integer.valueOf(listView.getTag().toString());

		String[] strings = getQueryDialogConditions();
		// Explicit loads block with a waiting dialog, while pull loads rely on the refresh
		// indicator instead.
		final Dialog dialog = Quicker.showWaitingDialog(this);
		
		bookingRestService.getBookingList(page, limit, latitude, longitude,smark, strings[0], strings[1], strings[2],new CallBackExtension<RestServiceResponser<List<Booking>>>() {
			@Override
			public void callback(RestServiceResponser<List<Booking>> responser) {
				dialog.dismiss();
				// If Quicker reports a problem the list is left unchanged. A null result empties
				// the list whatever clean says.
				if (Quicker.lookingForSomethingHappened(responser,getActivity()) == false) {
					if(responser.getResult() == null){
						listForAdaptor.clear();
						adapter.notifyDataSetChanged();
					}else{
						handleResponser(responser,clean);
					}
				}
			}
		});
	}

	/**
	 * 根据条件异步加载列表
	 * 
	 * @param page
	 *            当前页
	 * @param smark
	 *            排序规则
	 * */
	protected void pullToLoadBookingList(final int page, final BookingRestService.SortType smark, final Boolean clean) {
		final String latitude = String.valueOf(GPSManager.getInstance().getLatitude());
		final String longitude = String.valueOf(GPSManager.getInstance().getLongitude());
		final int limit = Integer.valueOf(listView.getTag().toString());

		String[] strings = getQueryDialogConditions();
		
		bookingRestService.getBookingList(page, limit, latitude, longitude, smark,strings[0], strings[1], strings[2],new CallBackExtension<RestServiceResponser<List<Booking>>>() {
			@Override
			public void callback(RestServiceResponser<List<Booking>> responser) {
				// The refresh indicator is stopped before any result handling, so it ends even
				// when an error is reported.
				listView.onRefreshComplete();
				// The error lookup runs first, and a null result clears the list only when clean
				// is true.
				if (Quicker.lookingForSomethingHappened(responser,getActivity()) == false) {
					if(responser.getResult() == null){
						if (clean) listForAdaptor.clear();
						adapter.notifyDataSetChanged();
					}else{
						handleResponser(responser,clean);
					}
				}
			}
		});
	}
	
	// 处理Responser
	protected void handleResponser(RestServiceResponser<List<Booking>> responser,Boolean clean) {
		
		// 需要清空,比如onRefresh时
		if (clean) listForAdaptor.clear();
		
		// size counts only this page's items, not the whole list.
		int size = 0;
		if (responser.getResult() != null) {
			listForAdaptor.addAll(responser.getResult());
			size = responser.getResult().size();
		}
		
		adapter.notifyDataSetChanged();

		// 下来刷新或者没有更多的数据了,就要隐藏加载更多的按钮,以表示没得多可加载了,免得浪费用户操作
		int limit = Integer.valueOf(listView.getTag().toString());
		// A page shorter than limit means there is no more data, so pull-up is disabled until a
		// full page arrives. For example, with limit 10, 7 returned items switch the list to
		// PULL_FROM_START.
		if (size < limit)
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		else
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The label shows the HH:mm of the last handled response.
		String text = String.format("上次更新时间:%s",new SimpleDateFormat("HH:mm").format(new Date()));
		listView.getLoadingLayoutProxy().setLastUpdatedLabel(text);
	}
	
	// 获取当前排序的类型(DEFAULT/PRICE_ASC/DISTANCE_ASC)
	protected BookingRestService.SortType getCurrentSortType() {
		// If no tab is selected, selectedTab stays -1 and the sort falls back to DEFAULT. Tab index
		// order must match the cases below.
		int selectedTab = -1;
		// The first selected tab wins, though the click listener keeps at most one selected.
		for (int i = 0; i < tabs.length; i++)
			if (tabs[i].isSelected() == true) {
				selectedTab = i;
				break;
			}
		BookingRestService.SortType smark = BookingRestService.SortType.DEFAULT;
		switch (selectedTab) {
		case 0: smark = BookingRestService.SortType.DEFAULT; break;
		case 1:	smark = BookingRestService.SortType.PRICE_ASC; break;
		case 2:	smark = BookingRestService.SortType.DISTANCE_ASC; break;
		}
		return smark;
	}

	/**
	 * Returns area id, date-time string and keyword in that order. All three are null while the
	 * dialog is unused or off, and each can be null on its own.
	 */
	protected String[] getQueryDialogConditions(){
		String[] array = new String[3];
		if (bookingQueryDialog != null && bookingQueryDialog.isOn()) {
			if (bookingQueryDialog.getArea() != null)
				array[0] = String.valueOf(bookingQueryDialog.getArea().getId());
			Date date = bookingQueryDialog.getDateTime();
			if (date != null)
				array[1] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
			array[2] = bookingQueryDialog.getKeyword();
		}
		return array;
	}
	
	/**
	 * listForAdaptor is declared below, but it is only read when these methods run, which happens
	 * after construction.
	 */
	protected BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() { return listForAdaptor.size(); }

		@Override
		public Booking getItem(int position) { return listForAdaptor.get(position); }

		// The booking id becomes the row id handed to onItemClick.
		@Override
		public long getItemId(int position) { return listForAdaptor.get(position).getId(); }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every field below must be reset for each position.
			if (null == convertView)
				convertView = View.inflate(getActivity(),R.layout.booking_listadapter_item1, null);

			SimpleDraweeView simpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.imageview_1); // 图片
			TextView textview1 = (TextView) convertView.findViewById(R.id.textview_1); // 名称
			TextView textview2 = (TextView) convertView.findViewById(R.id.textview_2); // 洞果
			TextView textview3 = (TextView) convertView.findViewById(R.id.textview_3); // 距离与地址
			TextView textview4 = (TextView) convertView.findViewById(R.id.textview_4); // 现价
			
			final Booking b = getItem(position);
			// The placeholder is set first so a recycled row does not keep an earlier booking's
			// picture when this course has none.
			simpleDraweeView.setImageURI(Quicker.getUriByResource(R.drawable.empty_1));
			if(b.getCourse().getPictures() != null && b.getCourse().getPictures().isEmpty() == false){
				// Only the first picture is shown, at its 280x280 URL.
				Picture pic = b.getCourse().getPictures().get(0);
				simpleDraweeView.setImageURI(Uri.parse(pic.getUrl_280_280()));
			}
			
			textview1.setText(b.getCourse().getCourseName());
			textview2.setText(String.format("%d洞果岭",b.getHolesCount()));
			// The distance string is parsed and shown with two decimals, so "3.456" becomes
			// "3.46km" before the address.
			textview3.setText(String.format("%.2fkm %s",Double.parseDouble(b.getCourse().getDistance()),b.getCourse().getAddress()));
			textview4.setText(String.format("￥%s",b.getPrice()));
			
			return convertView;
		}
	};
	
	/**
	 * Holds all loaded pages in order, and clean loads empty it.
	 */
	protected  List<Booking> listForAdaptor = new ArrayList<Booking>();
	
	/**
	 * Gives anonymous listeners the activity, where this would be the listener itself.
	 */
	protected Activity getActivity() { return this; }
}
