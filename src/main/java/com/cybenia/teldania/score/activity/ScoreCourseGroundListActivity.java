/*
 * Loads the ground groups of the Course passed in the "course" extra and shows every ground of
 * every group in both a left and a right list. The user may select at most one ground in each
 * list, and both selections must come from the same group. The right header button packs the
 * chosen grounds into that group, sets the hole count to 9 per chosen ground, and returns it as
 * the "group" extra with RESULT_OK. Each ListAdapter reads the selection of its partner list's
 * adapter to keep the two picks in one group.
 */
package com.cybenia.teldania.score.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.Course;
import com.cybenia.teldania.common.model.CourseGround;
import com.cybenia.teldania.score.R;
import com.cybenia.teldania.score.model.CourseGroundGroup;
import com.cybenia.teldania.score.restservice.ScoreRestService;
import com.cybenia.teldania.widget.AlertBox;
import com.cybenia.teldania.widget.NavigationHeaderBar;

import java.util.ArrayList;
import java.util.List;

import retrofit.CallBackExtension;

public class ScoreCourseGroundListActivity extends Activity {

	protected NavigationHeaderBar navigationHeaderBar;
	protected TextView textViewCourseName;
	protected ListView lListView, rListView;

	/**
	 * Read from the intent in onCreate and used unchecked there and in onStart, so the launching
	 * Intent must carry a non-null "course".
	 */
	protected Course course;
	protected ScoreRestService scoreRestService;
	/**
	 * Filled once, by the first callback that finds it empty, so repeated onStart calls do not add
	 * duplicate grounds.
	 */
	protected List<CourseGroundGroup> listForGroup = new ArrayList<CourseGroundGroup>();
	/**
	 * Both ground lists receive the same grounds, and each adapter keeps a reference to one of
	 * them, so adding to these lists and notifying the adapter refreshes the view.
	 */
	protected List<CourseGround> listForGroundA = new ArrayList<CourseGround>();
	protected List<CourseGround> listForGroundB = new ArrayList<CourseGround>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_activity_coursegroundlist);
		navigationHeaderBar = (NavigationHeaderBar) this.findViewById(R.id.nhb);
		textViewCourseName = (TextView) this.findViewById(R.id.courseName);
		lListView = (ListView) this.findViewById(R.id.lListView);
		rListView = (ListView) this.findViewById(R.id.rListView);

		navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {

			@Override
			public void onClick(TextView tv) {
				finish();
			}
		});
		navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {

			@Override
			public void onClick(TextView tv) {
				ListAdapter ladapter = (ListAdapter) lListView.getAdapter();
				ListAdapter radapter = (ListAdapter) rListView.getAdapter();
				CourseGround groundA = ladapter.getSelectedCourseGround();
				CourseGround groundB = radapter.getSelectedCourseGround();
				if (groundA == null && groundB == null) {
					AlertBox.Builder builder = new AlertBox.Builder(getActivity());
					builder.setMessage("请选择子球场与球洞组合");
					builder.create(AlertBox.BUTTON_POSITIVE).show();
				} else {
					// The group is looked up from groundA first and groundB second. The returned
					// object is the instance held in listForGroup, so the two setters below change
					// it in place.
					CourseGroundGroup group = getGroupByGround(groundA, groundB);
					Intent intent = new Intent();
					List<CourseGround> list = new ArrayList<CourseGround>();
					// Each selected ground counts as 9 holes: one pick gives 9 and two picks give
					// 18.
					int totalHoleNum = 0;
					if (groundA != null) {
						list.add(groundA);
						totalHoleNum += 9;
					}
					if (groundB != null) {
						list.add(groundB);
						totalHoleNum += 9;
					}
					group.setHolesCount(totalHoleNum);
					group.setHolesGroups(list);
					intent.putExtra("group", group);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		scoreRestService = RestServiceBuilder.build(getActivity(), ScoreRestService.class);
		course = (Course) this.getIntent().getSerializableExtra("course");
		textViewCourseName.setText(course.getCourseName());
		// Each adapter gets the opposite ListView so its click handler can read the other list's
		// selected group.
		lListView.setAdapter(new ListAdapter(listForGroundA, rListView));
		rListView.setAdapter(new ListAdapter(listForGroundB, lListView));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The request runs asynchronously, and the lists stay empty until the callback fills them.
		scoreRestService.getCourseGroundById(course.getId(), new CallBackExtension<RestServiceResponser<List<CourseGroundGroup>>>() {

			@Override
			public void callback(RestServiceResponser<List<CourseGroundGroup>> responser) {
				// When this helper returns true, the callback stops before the result is read.
				if (Quicker.lookingForSomethingHappened(responser, getActivity())) {
					return;
				}
				if (responser == null || responser.getResult() == null) {
					return;
				}
				if (listForGroup.size() == 0) {
					listForGroup.addAll(responser.getResult());
					ListAdapter lAdapter = (ListAdapter) lListView.getAdapter();
					ListAdapter rAdapter = (ListAdapter) rListView.getAdapter();
					for (CourseGroundGroup courseGroundGroup : listForGroup) {
						listForGroundA.addAll(courseGroundGroup.getHolesGroups());
						listForGroundB.addAll(courseGroundGroup.getHolesGroups());
						// Both adapters are notified after each group is added, so both lists
						// redraw with the growing ground lists.
						lAdapter.notifyDataSetChanged();
						rAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	protected class ListAdapter extends BaseAdapter {

		private List<CourseGround> list;
		private TextView selectedItem;
		private ListView anotherListView;
		private CourseGroundGroup selectedGroup;
		private CourseGround selectedCourseGround;

		/**
		 * A null argument leaves the field null; getCount then returns 0 and getView binds
		 * nothing.
		 */
		public ListAdapter(List<CourseGround> list, ListView anotherListView) {
			if (list != null) {
				this.list = list;
			}
			if (anotherListView != null) {
				this.anotherListView = anotherListView;
			}
		}

		/**
		 * Callers always get a non-null list; a null field yields a new empty one.
		 */
		public List<CourseGround> getList() {
			return list == null ? new ArrayList<CourseGround>() : list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused as is. Its text, tags and selection are rebound below
				// because they may still belong to an earlier ground.
				convertView = View.inflate(getActivity(), R.layout.score_listadapter_courseground, null);
			}
			TextView grounName = (TextView) convertView.findViewById(R.id.clubName);
			// The listener is replaced on every bind so that it sees the tags of the row's current
			// ground.
			grounName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// a ground may only be picked if it belongs to the same group as the other list's selection
					CourseGroundGroup anotherGroup = ((ListAdapter) anotherListView.getAdapter()).getSelectedGroup();
					if (selectedItem == null) {
						// Groups are compared by reference, so both tags must come from the same
						// listForGroup entry.
						if (anotherGroup == null || anotherGroup == (CourseGroundGroup) v.getTag(R.id.group)) {
							setSelectedGroup((CourseGroundGroup) v.getTag(R.id.group));
							selectedItem = (TextView) v;
							selectedItem.setSelected(true);
							setSelectedCourseGround((CourseGround) v.getTag(R.id.ground));
						} else {
							Toast.makeText(getActivity(), "请选择相同球场", Toast.LENGTH_SHORT).show();
						}
					} else {
						// Clicking the selected row again clears this list's selection. This lets
						// the other list choose from any group again.
						if (selectedItem == v) {
							setSelectedGroup(null);
							selectedItem = null;
							v.setSelected(false);
							setSelectedCourseGround(null);
						} else {
							// Moving to another row needs the same group check, and it deselects
							// the old view before marking the new one.
							if (anotherGroup == null || anotherGroup == (CourseGroundGroup) v.getTag(R.id.group)) {
								setSelectedGroup((CourseGroundGroup) v.getTag(R.id.group));
								selectedItem.setSelected(false);
								selectedItem = (TextView) v;
								selectedItem.setSelected(true);
								setSelectedCourseGround((CourseGround) v.getTag(R.id.ground));
							} else {
								Toast.makeText(getActivity(), "请选择相同球场", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});

			if (list != null) {
				CourseGround courseGround = list.get(position);
				if (courseGround != null) {
					grounName.setText(courseGround.getGroupTitle());
					grounName.setTag(R.id.ground, courseGround);
					// The row's group is the last group in listForGroup that contains this ground;
					// contains(null) finds nothing for the second argument.
					grounName.setTag(R.id.group, getGroupByGround(courseGround, null));
					// A recycled view shows the selection of the ground it now holds.
					grounName.setSelected(courseGround == selectedCourseGround);
					if (courseGround == selectedCourseGround) {
						selectedItem = grounName;
					} else if (selectedItem == grounName) {
						selectedItem = null;
					}
				}
			}
			return convertView;
		}

		public CourseGround getSelectedCourseGround() {
			return selectedCourseGround;
		}

		public void setSelectedCourseGround(CourseGround selectedCourseGround) {
			this.selectedCourseGround = selectedCourseGround;
		}

		public CourseGroundGroup getSelectedGroup() {
			return selectedGroup;
		}

		public void setSelectedGroup(CourseGroundGroup selectedGroup) {
			this.selectedGroup = selectedGroup;
		}

	}
	
	// returns the last group that contains either of the given grounds
	public CourseGroundGroup getGroupByGround(CourseGround ground1, CourseGround ground2) {
		CourseGroundGroup _group = null;
		// The loop does not stop at a match. If ground1 is in group 0 and ground2 is in group 1,
		// group 0 matches first, then group 1 replaces it and is returned.
		for (int ii = 0; ii < listForGroup.size(); ii++) {
			// Null groups and groups without a ground list are skipped, so they never match.
			if(listForGroup.get(ii) == null || listForGroup.get(ii).getHolesGroups() == null) {
				continue;
			}
			boolean contain = false;
			contain = listForGroup.get(ii).getHolesGroups().contains(ground1);
			if (contain) {
				_group = listForGroup.get(ii);
				continue;
			}
			contain = listForGroup.get(ii).getHolesGroups().contains(ground2);
			if (contain) {
				_group = listForGroup.get(ii);
				continue;
			}
		}
		return _group;
	}

	/**
	 * Returns this so the anonymous listeners and the inner adapter can reach the Activity as a
	 * Context.
	 */
	protected Activity getActivity() {
		return this;
	}

}
