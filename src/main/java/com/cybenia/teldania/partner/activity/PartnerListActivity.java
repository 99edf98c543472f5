/*
 * Lists partners grouped by area in an ExpandableListView whose groups stay expanded, with a
 * letter sidebar that jumps to a group. Every onStart reloads the logged-in user from preferences
 * and refetches the list for the current GPS position. The fetch callback replaces listForAdapter,
 * sorts the groups by the sidebar position of their area index, notifies the adapter and expands
 * every group. Both the adapter and sectionIndexer read listForAdapter, and the sidebar listener
 * uses the indexer to turn a touched letter into a group position. Tapping a partner opens
 * PartnerDetailActivity with that partner's id and MODE_SPECIAL.
 */
package com.cybenia.teldania.partner.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.GPSManager;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.model.City;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.common.widget.LetterSidebar;
import com.cybenia.teldania.partner.model.Partner;
import com.cybenia.teldania.partner.model.PartnerIndexer;
import com.cybenia.teldania.partner.restservice.PartnerRestService;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.CallBackExtension;

/**查看球会列表*/
public class PartnerListActivity extends Activity {
	protected final String TAG = getClass().getSimpleName();
    protected ExpandableListView listView;
    protected NavigationHeaderBar navigationHeaderBar;
    protected LetterSidebar letterSidebar;
    protected TextView textViewLetter;
    protected List<PartnerIndexer> listForAdapter = new ArrayList<>();
    protected PartnerRestService partnerRestService;
    /**
     * The logged-in user, reloaded in onStart; child rows use it to mark the user's own partner.
     */
    protected User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partner_activity_list);

        partnerRestService = RestServiceBuilder.build(this, PartnerRestService.class);
        navigationHeaderBar = (NavigationHeaderBar)findViewById(R.id.nhb);
        listView = (ExpandableListView)findViewById(R.id.listview);
        letterSidebar = (LetterSidebar)findViewById(R.id.lettersidebar);
        textViewLetter = (TextView)findViewById(R.id.textview_1);
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView view) {
                finish();
            }
        });
        letterSidebar
        .setOnTouchingLetterChangedListener(new LetterSidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The first character of the touched letter is widened to an int and used as the
                // section, and a result of -1 leaves the list where it is.
                int position = sectionIndexer
                .getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        // Returning true consumes every group click, so the groups expanded after loading cannot
        // be collapsed by tapping.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
        	@Override
        	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        		return true;
        	}
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int group, int child, long id) {
				PartnerIndexer indexer = (PartnerIndexer) adapter.getGroup(group);
				Partner partner = indexer.getPartners().get(child);
				Intent intent = new Intent(getActivity(), PartnerDetailActivity.class);
				intent.putExtra("id", partner.getId());
				// MODE_SPECIAL makes the detail screen hide its right button, which would
				// otherwise open this list again.
				intent.putExtra("mode", PartnerDetailActivity.MODE_SPECIAL);
				startActivity(intent);
				// Returns false, so the click is not reported as consumed.
				return false;
			}
		});
        letterSidebar.setTextView(textViewLetter);
        listView.setAdapter(adapter);
    }
    
	@Override
	protected void onStart() {
		super.onStart();
        // Read on each onStart, so a user stored while another screen was in front is picked up
        // here.
        user = SharedPreferencesManager.getInstance().get("KEY_LOGINER", User.class);
		// Refetches on every onStart, including when the user returns from the detail screen.
		loadPartnerList();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	    MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
    
    /**
     * Groups are PartnerIndexer entries and their children are partners. getChildrenCount uses
     * getCount while getChild indexes getPartners, so the two must agree for every group.
     */
    protected BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {
		@Override
		public int getGroupCount() {
			return listForAdapter.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return listForAdapter.get(groupPosition).getCount();
		}

		@Override
		public PartnerIndexer getGroup(int groupPosition) {
			return listForAdapter.get(groupPosition);
		}

		@Override
		public Partner getChild(int groupPosition, int childPosition) {
			return listForAdapter.get(groupPosition).getPartners().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Every group and child id is 0, and hasStableIds reports false.
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Inflates a new row only when no recycled view is passed in.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.partner_listadapter_expand_group, null);
			}
			
			TextView textView = (TextView) convertView.findViewById(R.id.textview_1);
			PartnerIndexer indexer = getGroup(groupPosition);
			City area = getGroup(groupPosition).getArea();
			// An area index of "@" marks the nearest-distance group, which is labelled "距离最近"
			// (nearest) instead of the area's display name. The group's count follows in
			// parentheses, so three partners give "距离最近 (3)".
			textView.setText((area.getIndex().equals("@") ? "距离最近" : area.getCnDisPlayName()) + " (" + indexer.getCount() + ")");
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.partner_listadapter_expand_item, null);
			}
			
			SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.imageview_1);
			TextView textViewName = (TextView) convertView.findViewById(R.id.textview_1);
			TextView textViewStatus = (TextView) convertView.findViewById(R.id.textview_2);
			Partner partner = getChild(groupPosition, childPosition);
			// Uses the first picture's 280x280 URL as the thumbnail, or the bundled avatar_team
			// drawable when the list is null or empty.
			if (partner.getPictures() != null && !partner.getPictures().isEmpty()) {
				imageView.setImageURI(Uri.parse(partner.getPictures().get(0).getUrl_280_280()));
			} else {
				imageView.setImageURI(Quicker.getUriByResource(R.drawable.avatar_team));
			}			
			textViewName.setText(partner.getName());
			// Visibility is set in both branches because rows are recycled, so the status shows
			// only on the row whose partner equals the user's partner.
			if (user != null && partner.equals(user.getPartner())) {
				textViewStatus.setVisibility(View.VISIBLE);
			} else {
				textViewStatus.setVisibility(View.GONE);
			}
	        return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
    };

    /**
     * Maps letters to group positions by the first character of each group's area index, using a
     * linear scan that returns the first match or -1.
     */
    protected SectionIndexer sectionIndexer = new SectionIndexer() {
        @Override
        public int getPositionForSection(int section) {
        	for (int i=0; i<listForAdapter.size(); i++) {
        		PartnerIndexer indexer = listForAdapter.get(i);
        		char letter = indexer.getArea().getIndex().charAt(0);
                if (letter == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the first character of that group's area index, widened to an int, as the
            // section.
            return listForAdapter.get(position).getArea().getIndex().charAt(0);
        }

        @Override
        public Object[] getSections() {
            return null;
        }
    };
    
    protected void loadPartnerList() {
    	String latitude = String.valueOf(GPSManager.getInstance().getLatitude());
    	String longitude = String.valueOf(GPSManager.getInstance().getLongitude());
		// The callback dismisses the waiting dialog first, so it also closes on the early-return
		// path.
		Dialog dialog = Quicker.showWaitingDialog(this);
		partnerRestService.getPartnerList(latitude, longitude, new CallBackExtension<RestServiceResponser<List<PartnerIndexer>>>() {
			@Override
			public void callback(RestServiceResponser<List<PartnerIndexer>> responser) {
				dialog.dismiss();
				if (Quicker.lookingForSomethingHappened(responser, PartnerListActivity.this)) {
					return;
				}
				if (responser.getResult() != null) {
		        	// Clearing before addAll makes each onStart refetch replace the groups instead
		        	// of appending duplicates.
		        	listForAdapter.clear();
		            listForAdapter.addAll(responser.getResult());
		            Collections.sort(listForAdapter, new Comparator<PartnerIndexer>() {
		    			@Override
		    			public int compare(PartnerIndexer lhs, PartnerIndexer rhs) {
		    				int p1  = LetterSidebar.getPosition(lhs.getArea().getIndex());
		    				int p2  = LetterSidebar.getPosition(rhs.getArea().getIndex());
		    				// Sorts ascending by sidebar position using comparisons rather than
		    				// subtraction; for example, positions 3 and 7 give -1, which places
		    				// the first group ahead.
		    				return (p1 < p2 ? - 1 : (p1 == p2 ? 0 : 1));
		    			}
		    		});
		            adapter.notifyDataSetChanged();
		            // Expands every group once the adapter has been notified, and these expanded
		            // groups are what the consumed group clicks keep in place.
		            for (int i=0; i<listForAdapter.size(); i++) {
		            	listView.expandGroup(i);
		            }
				}
			}
		});
    }
    
    /**
     * Returns this so the anonymous listeners and adapter can reach the activity as a Context.
     */
    protected Activity getActivity() {
    	return this;
    }
}
