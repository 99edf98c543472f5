/*
 * Shows one partner's details: an "id" extra from the launching Intent selects the partner, which
 * is fetched once from onCreate through PartnerRestService and used to fill a picture pager, a
 * facility grid, the header title and the address and description text. The two adapters read
 * lists owned by the activity, and the fetch callback appends to those lists before notifying both
 * adapters. The location icon and the call row do nothing until that callback has set partner. A
 * "mode" extra read in onStart hides the header's right button when it equals MODE_SPECIAL, which
 * is the value PartnerListActivity passes.
 */
package com.cybenia.teldania.partner.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.Picture;
import com.cybenia.teldania.partner.model.Facility;
import com.cybenia.teldania.partner.model.Partner;
import com.cybenia.teldania.partner.restservice.PartnerRestService;
import com.cybenia.teldania.widget.ExpandableHeightGridView;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.joanzapata.iconify.Iconify;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.CallBackExtension;

/**查看球会详情*/
public class PartnerDetailActivity extends Activity {
    /**
     * Values for the "mode" Intent extra: MODE_SPECIAL hides the header's right button, and any
     * other value (MODE_DEFAULT when the extra is absent) shows it.
     */
    public final static int MODE_SPECIAL = 1;
    public final static int MODE_DEFAULT = 2;
	
	protected final String TAG = getClass().getSimpleName();
    protected NavigationHeaderBar navigationHeaderBar;
    protected ViewPager viewPager;
    protected TextView textViewAddress;
    protected TextView textViewDetail;
    protected ImageView imageViewLocation;
    protected ExpandableHeightGridView gridView;
    protected LinearLayout linearLayoutCall;
    protected Partner partner;
    /**
     * Backing lists for the pager and grid adapters; the shown code only appends to them, once per
     * successful fetch, and never clears them.
     */
    protected List<Picture> listForAdapterOfViewPager = new ArrayList<>();
    protected List<Facility> listForAdapterOfGridView = new ArrayList<>();
    protected PartnerRestService partnerRestService;
    /**
     * Holds the "mode" extra as last read in onStart.
     */
    protected int titleBarRightState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partner_activity_detail);

        partnerRestService = RestServiceBuilder.build(getActivity(), PartnerRestService.class);
        navigationHeaderBar = (NavigationHeaderBar)findViewById(R.id.nhb);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        textViewAddress = (TextView)findViewById(R.id.textview_1);
        textViewDetail = (TextView)findViewById(R.id.textview_2);
        imageViewLocation = (ImageView)findViewById(R.id.imageview_1);
        gridView = (ExpandableHeightGridView)findViewById(R.id.gridview);
        linearLayoutCall = (LinearLayout)findViewById(R.id.linearlayout);
        navigationHeaderBar
        .setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView view) {
                finish();
            }
        });
        navigationHeaderBar
        .setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {
            @Override
            public void onClick(TextView view) {
                // The right button opens the partner list, and onStart hides it in MODE_SPECIAL.
                startActivity(new Intent(getActivity(), PartnerListActivity.class));
            }
        });
        imageViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // partner stays null until the data has loaded
                if (partner == null) {
                    return;
                }
                Quicker.locate(partner.getLatitude(), partner.getLongitude(), getActivity());
            }
        });
        linearLayoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (partner == null) {
                    return;
                }
                Quicker.dial(partner.getServicePhone1(), getActivity());
            }
        });
        // The adapters are attached while their lists are still empty and show content only after
        // the fetch callback notifies them.
        viewPager.setAdapter(adapterOfViewPager);
        gridView.setAdapter(adapterOfGridView);

        loadPartnerData();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
		
		// Re-read on every onStart rather than once in onCreate, defaulting to MODE_DEFAULT when
		// the extra is missing.
		titleBarRightState = getIntent().getIntExtra("mode", MODE_DEFAULT);
		navigationHeaderBar.setRightVisibility(titleBarRightState == MODE_SPECIAL ? View.GONE : View.VISIBLE);
    }
    
	@Override
	protected void onPause() {
		super.onPause();
	    // This onPageEnd/onPause pair mirrors the onPageStart/onResume pair in onResume, and both
	    // are tagged with the class's simple name.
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
     * Each grid cell is a new centered TextView built on every call, and convertView is never
     * reused.
     */
    protected BaseAdapter adapterOfGridView = new BaseAdapter() {
        @Override
        public int getCount() {
            return listForAdapterOfGridView.size();
        }

        @Override
        public Facility getItem(int position) {
            return listForAdapterOfGridView.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(getActivity());
            textView.setGravity(Gravity.CENTER);
            Facility facility = getItem(position);
            // Builds Iconify markup in which the braces hold the icon code and a color resource,
            // followed by the name. For example, font code "fa-wifi" and name "WiFi" give
            // "{fa-wifi @color/theme_orange } WiFi", which addIcons renders as an orange icon
            // followed by the text.
            String content = String.format("{%s @color/theme_orange } %s",
                    facility.getFontCode(), facility.getName());
            textView.setText(content);
            Iconify.addIcons(textView);
            return textView;
        }
    };

    protected PagerAdapter adapterOfViewPager = new PagerAdapter() {
        @Override
        public int getCount() {
            return listForAdapterOfViewPager.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page key is the view itself, because instantiateItem returns the same view it
            // adds to the container.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
	        final SimpleDraweeView imageView = new SimpleDraweeView(getActivity());
            // The pager shows each picture from its raw access URL.
            imageView.setImageURI(Uri.parse(listForAdapterOfViewPager.get(position).getRawPicAccessUrl()));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, which is also the page's key object.
            container.removeView((View)object);
        }
    };

    public void loadPartnerData() {
        // Falls back to id 2 when the launching Intent carries no "id" extra.
        int id = getIntent().getIntExtra("id", 2);
        partnerRestService
            .getPartner(id, new CallBackExtension<RestServiceResponser<Partner>>() {
                @Override
                public void callback(
                RestServiceResponser<Partner> responser) {
                    // Stops when Quicker.lookingForSomethingHappened returns true for this
                    // response, leaving partner null and the views empty.
                    if (Quicker
                        .lookingForSomethingHappened(responser,
                            getActivity())) {
                        return;
                    }
                    // A null result leaves every view and list untouched.
                    if (responser.getResult() != null) {
                        partner = responser.getResult();
                        // Null picture or facility lists are skipped so that addAll is never given
                        // null.
                        if (partner.getPictures() != null) {
                            listForAdapterOfViewPager
                            .addAll(partner.getPictures());
                        }
                        if (partner.getFacilities() != null) {
                            listForAdapterOfGridView.addAll(partner
                                .getFacilities());
                        }
                        navigationHeaderBar.setHeader(partner.getName());
                        textViewAddress.setText(partner.getAddress());
                        textViewDetail.setText(partner.getDescription());
                        
                        // Both adapters take their counts from the lists just filled, so both must
                        // be notified for the new items to appear.
                        adapterOfGridView.notifyDataSetChanged();
                        adapterOfViewPager.notifyDataSetChanged();
                    }
                }
            });
    }

    /**
     * Returns this so the anonymous listeners and adapters can reach the activity as a Context.
     */
    protected Activity getActivity() {
        return this;
    }
}
