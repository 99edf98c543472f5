/*
 * Shows a course's overall score and a paged, pull-to-refresh list of its comments, loaded through
 * CommonRestService.getCourseCommentList for the "id" extra of the launching intent. The page size
 * is stored as the list view's tag and read by both the load-more handler and
 * pullToLoadCourseCommentList. A refresh, and every onStart, reloads page 1 and replaces the list.
 * Load-more works out the next page from how many comments are already held. Each row is drawn by
 * the adapter, which gives every inflated row its own GridViewAdaptor for the comment's pictures.
 */
package com.cybenia.teldania.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.CourseComment;
import com.cybenia.teldania.common.model.CourseCommentDetail;
import com.cybenia.teldania.common.model.Picture;
import com.cybenia.teldania.common.restservice.CommonRestService;
import com.cybenia.teldania.widget.CustomRatingBarNews;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.cybenia.teldania.widget.xlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.CallBackExtension;

public class CourseCommentListActivity extends Activity {
	/**
	 * Backing list of the adapter; it is cleared on a successful clean load and appended to
	 * otherwise.
	 */
	protected List<CourseComment> listForAdaptor = new ArrayList<CourseComment>() ;
	protected CommonRestService commonRestService ;

	
	protected NavigationHeaderBar navigationHeaderBar ;
	protected CustomRatingBarNews ratingbar ;
	protected TextView textViewScore ;
	protected RefreshListView refreshListView ;
	

	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState) ;
		
		commonRestService = RestServiceBuilder.build(this, CommonRestService.class) ;
		
		setContentView(R.layout.common_activity_coursecommentlist);
		
		navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb) ;
		refreshListView = (RefreshListView) findViewById(R.id.listview) ;
		ratingbar = (CustomRatingBarNews) findViewById(R.id.ratingbar) ;
		textViewScore = (TextView) findViewById(R.id.textview_1) ;
		
		
		navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
			@Override
			public void onClick(TextView textview) {
				finish();
			}
		});
		
		navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {
			@Override
			public void onClick(TextView textview) {
				Intent intent = new Intent(getActivity() ,CourseCommentAddActivity.class);
				// Passes every extra on, including "id", so the add screen posts to the same
				// course.
				intent.putExtras(getIntent().getExtras()) ;
				startActivity(intent);
				
			}
		});
		
		
		
		
		
		refreshListView.setXListViewListener(new RefreshListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pullToLoadCourseCommentList(1, true);
			}
			@Override
			public void onLoadMore() {
				// Worked example with page size 10: 25 held comments give 25 / 10 = 2, and the
				// remainder 5 raises that to 3, so page 4 is requested. With fewer than 10 held,
				// including none, page 2 is requested.
				int pageSize = (Integer) refreshListView.getTag() ;
				int currentPage = 1 ;
				
				// Number of pages already loaded, counting a partial last page
				if(listForAdaptor.size() >= pageSize) {
					currentPage = listForAdaptor.size() / pageSize ;
					
					if(listForAdaptor.size() % pageSize != 0) {
						currentPage++ ;
					}
				}
				
				pullToLoadCourseCommentList(currentPage + 1, false);
			}
		});
		
		refreshListView.setPullLoadEnable(true);
		refreshListView.setPullRefreshEnable(true);
		// The tag is the page size; it must be an Integer because both readers cast it, and it is
		// set here before onStart triggers the first load.
		refreshListView.setTag(10) ;
		// The adapter field is already initialised here because field initialisers run when the
		// activity is constructed, before onCreate.
		refreshListView.setAdapter(adapter);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again on return from the add screen, so a newly posted comment shows up
		// through this full reload.
		pullToLoadCourseCommentList(1 , true);
	}
	
	protected void pullToLoadCourseCommentList(int currentPage, final boolean clean) {
		Integer courseId = getIntent().getIntExtra("id", 0) ;
		Integer pageSize = (Integer) refreshListView.getTag() ;
		
		commonRestService.getCourseCommentList(courseId, currentPage,pageSize ,new CallBackExtension<RestServiceResponser<CourseCommentDetail>>() {
			@Override
			public void callback(
					RestServiceResponser<CourseCommentDetail> responser) {
				// Stops the refresh or load-more indicator before the outcome is checked, so a
				// failed request also ends it.
				refreshListView.onLoad();
				
				if(!Quicker.lookingForSomethingHappened(responser, getActivity())) {
					// Clearing only after a successful response means a failed refresh keeps the
					// items already shown.
					if(clean) {
						listForAdaptor.clear();
					}
					CourseCommentDetail detail = responser.getResult() ;
					
					// The score string is parsed, lowered by one and truncated, e.g. "4.5" gives
					// 3.5 and then position 3.
					int currentScore =(int) (Float.parseFloat(detail.getCourseScore()) - 1) ;
					ratingbar.initPosition(currentScore);
					textViewScore.setText(detail.getCourseScore() + "分");
				
					// Comments are appended in server order after any already held.
					listForAdaptor.addAll(detail.getComments()) ;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	
	protected Activity getActivity() {
		return this ;
	}
	
	protected BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return listForAdaptor.size() ;
		}

		@Override
		public CourseComment getItem(int position) {
			return listForAdaptor.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Row ids are the comment ids.
			return getItem(position).getId();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The grid and its adapter are set up only when a row is first inflated; recycled rows
			// reuse that adapter and only refresh its data below.
			if(convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.common_listadapter_coursecomment, null) ;
				GridView gridView = (GridView) convertView.findViewById(R.id.gridview) ;
				gridView.setAdapter(new GridViewAdaptor(gridView));
			}
			
			SimpleDraweeView imageview = (SimpleDraweeView) convertView.findViewById(R.id.imageview_1) ;
			TextView textviewName = (TextView) convertView.findViewById(R.id.textview_1) ;
			TextView textviewLevel = (TextView) convertView.findViewById(R.id.textview_2) ;
			CustomRatingBarNews ratingbar = (CustomRatingBarNews) convertView.findViewById(R.id.ratingbar) ;
			TextView textviewDate = (TextView) convertView.findViewById(R.id.textview_3) ;
			TextView textviewContent = (TextView) convertView.findViewById(R.id.textview_4) ;
			GridView gridView = (GridView) convertView.findViewById(R.id.gridview) ;
			
			CourseComment courseComent = getItem(position) ;
			String picture = null ;
			// Stays null when the user has no main picture; setAvatar also receives the gender.
			picture = courseComent.getUser().getMainPicture() != null ? courseComent.getUser().getMainPicture().getUrl_280_280() : picture ;
			Quicker.setAvatar(imageview, picture , courseComent.getUser().getGender());
			textviewName.setText(courseComent.getUser().getRemarkName());
			textviewDate.setText(courseComent.getPrettyUpdateTime());
			textviewLevel.setText(courseComent.getUser().getUserLevel());
			// Same rule as the overall score: a rate of "3" gives position 2.
			int currentScore = Float.valueOf(courseComent.getRate()).intValue() - 1 ;
			ratingbar.initPosition(currentScore);
			textviewContent.setText(courseComent.getComment());
			// A null picture list is replaced by an empty one, so a recycled row does not keep
			// showing another comment's pictures.
			if(courseComent.getPictures() != null) {
				GridViewAdaptor adapter = (GridViewAdaptor) gridView.getAdapter() ;
				adapter.notifyForUpdating(courseComent.getPictures());
			} else {
				((GridViewAdaptor) gridView.getAdapter()).notifyForUpdating(new ArrayList<Picture>());
			}
			
			return convertView;
		}
		
		class GridViewAdaptor extends BaseAdapter {
			protected List<Picture> list = new ArrayList<Picture>() ;
			protected GridView gridView ;
			
			public GridViewAdaptor(GridView gridView){
				this.gridView = gridView ;
			}
			
			@Override
			public int getCount() {
				return list.size();
			}
			@Override
			public Picture getItem(int position) {
				return list.get(position);
			}
			@Override
			public long getItemId(int position) {
				// Every picture cell reports id 0.
				return 0;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				if(convertView == null) {
					SimpleDraweeView imageView = new SimpleDraweeView(getActivity()) ;
					convertView = imageView ;
					
					// Each cell is square, with both sides set to the grid's current column width.
					int width = gridView.getColumnWidth() ;
					parent.getLayoutParams() ;
					
					convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
				}
				// Recycled views must show the picture of the current position
				((SimpleDraweeView) convertView).setImageURI(Uri.parse(getItem(position).getUrl_280_280())) ;
				
				return convertView ;
			}
			
			/**
			 * Copies the given pictures into this adapter's own list, replacing its previous
			 * content, and redraws the grid.
			 */
			public void notifyForUpdating(List<Picture> list) {
				this.list.clear();
				this.list.addAll(list) ;
				notifyDataSetChanged();
			}
		}
	};
	
}
