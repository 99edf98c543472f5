/*
 * Drives the home tab: it binds the layout, wires clicks to other activities, and fills the screen
 * from two chained REST calls. Views are bound in onCreateView, while handlers and the REST
 * service are set up in onActivityCreated. Each onStart then requests the home summary. Only a
 * successful summary stores indexModel, fills the statistics, arc progress and advertisement
 * pager, and then requests the tour list. indexModel is shared by the callbacks and stays null
 * until the first response arrives, so handlers that read it check for null first.
 */
package com.teldania.golf.index.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.booking.activity.BookingListActivity;
import com.cybenia.teldania.common.GPSManager;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.activity.CourseListActivity;
import com.cybenia.teldania.common.activity.TourDetailActivity;
import com.cybenia.teldania.common.activity.VipJoinActivity;
import com.cybenia.teldania.common.model.Picture;
import com.cybenia.teldania.common.model.Tour;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.common.widget.VipFloater;
import com.cybenia.teldania.partner.activity.PartnerDetailActivity;
import com.cybenia.teldania.partner.activity.PartnerListActivity;
import com.cybenia.teldania.widget.AlertBox;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.cybenia.teldania.widget.NestedListView;
import com.umeng.analytics.MobclickAgent;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.index.activity.PushMessageActivity;
import com.teldania.golf.index.activity.TeamActivity;
import com.teldania.golf.index.advertising.AdvListActivity;
import com.teldania.golf.index.advertising.AdvWebActivity;
import com.teldania.golf.index.model.Index;
import com.teldania.golf.index.restservice.HomeRestService;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.adver.Advertisement;
import com.teldania.golf.social.activity.GossipAddActivity;
import com.teldania.golf.team.TeamBallActivity;
import com.teldania.golf.ui.score.AddScoreActivity;
import com.teldania.golf.view.AdverTabView;
import com.teldania.golf.widget.ArcProgress;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit.CallBackExtension;

public class HomeTabFragment extends Fragment {
    /**
     * These codes go to the host activity's startActivityForResult, so the results arrive in that
     * activity's onActivityResult, not in this fragment.
     */
    public static final int REQUESTCODE_ADDSCOREACTIVITY = 100;
    public static final int REQUESTCODE_VIPJOINACTIVITY = 101;
    public static final int REQUESTCODE_BOOKINGLISTCTIVITY = 102;
    protected final String TAG = getClass().getSimpleName();
    @InjectView(R.id.nhb)protected NavigationHeaderBar navigationHeaderBar;
    @InjectView(R.id.vipfolater)protected VipFloater vipFloater;
    @InjectView(R.id.viewpager_adv)protected ViewPager advViewPager;
    @InjectView(R.id.framelayout_adv)protected FrameLayout advFrameLayout;
    @InjectView(R.id.linearlayout_adv)protected LinearLayout advLinearLayout;
    @InjectView(R.id.textview_adv)protected TextView advTextView;
    @InjectView(R.id.textview_1) protected TextView achievementTextView1;
    @InjectView(R.id.textview_2) protected TextView achievementTextView2;
    @InjectView(R.id.textview_3) protected TextView achievementTextView3;
    @InjectView(R.id.textview_4) protected TextView achievementTextView4;
    @InjectView(R.id.textview_5) protected TextView achievementTextView5;
    @InjectView(R.id.textview_6) protected TextView achievementTextView6;
    @InjectView(R.id.textview_7) protected TextView achievementTextView7;
    @InjectView(R.id.textview_8) protected TextView achievementTextView8;
    @InjectView(R.id.progress) protected ArcProgress achievementArcProgress;
    @InjectView(R.id.listview) protected NestedListView listView;
    protected User u;
    protected SharedPreferencesManager spm;
    protected HomeRestService homeRestService;
    /**
     * Holds the last successful home summary and stays null until then. The header, VIP and dialog
     * handlers pass parts of it on to the activities they start.
     */
    protected Index indexModel;
    /**
     * Created in onCreateView because initActions, which runs from onActivityCreated, already
     * attaches a listener to it.
     */
    private AdverTabView tabView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView=inflater.inflate(R.layout.index_fragment_home,null);
        ButterKnife.inject(this,rootView);
        tabView = new AdverTabView(getActivity(),DataManager.getInstance(getActivity()));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        spm = SharedPreferencesManager.getInstance();

        // Must run after spm is set and before onStart, because the handlers read spm and
        // loadRemoteInfomation1 uses the homeRestService created at the end of initActions.
        initActions();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the VIP floater when the logged-in user is already VIP or the floater flag is set.
        // The join and quit listeners set that flag. Nothing here makes the floater visible again.
        if(spm.get("KEY_LOGINER",User.class).isVip() || spm.get("KEY_VIPFLOATER_SHOWN",Boolean.class,false)){
            vipFloater.setVisibility(View.GONE);
        }
        // Runs on every onStart, so the summary and tour list reload each time the fragment
        // becomes visible again.
        loadRemoteInfomation1();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views so that callbacks arriving after this point find them null and
        // return early.
        ButterKnife.reset(this);
    }

    /**
     * Wires every click handler, tags the six shortcut buttons, installs an empty tour adapter and
     * builds homeRestService. getView() is usable here because onCreateView has already returned
     * the root view.
     */
    protected void initActions(){
        //right
        navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {
            @Override
            public void onClick(TextView view) {
                Intent i=new Intent(getActivity(), AddScoreActivity.class);
                // Passes a null course when no summary has loaded yet.
                i.putExtra("course",HomeTabFragment.this.indexModel==null?null:HomeTabFragment.this.indexModel.getCourse());
                getActivity().startActivityForResult(i, REQUESTCODE_ADDSCOREACTIVITY);
            }
        });

        //left
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView view) {
                startActivity(new Intent(getActivity(), PushMessageActivity.class));
            }
        });

        // close the adv
        advTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                advFrameLayout.setVisibility(View.GONE);
                advTextView.setVisibility(View.GONE);
            }
        });


        //vip
        vipFloater.setOnJoinVIPListener(new VipFloater.OnJoinVIPListener() {
            @Override
            public void onJoin() {
                // Sets the flag before leaving, so the next onStart hides the floater.
                spm.set("KEY_VIPFLOATER_SHOWN",true);
                Intent i=new Intent(getActivity(), VipJoinActivity.class);
                if(indexModel!=null&&indexModel.getGolfVip()!=null)
                    i.putExtra("seller", indexModel.getGolfVip());
                getActivity().startActivityForResult(i, REQUESTCODE_VIPJOINACTIVITY);
            }
        });
        vipFloater.setOnQuitVIPListener(new VipFloater.OnQuitVIPListener() {
            @Override
            public void onQuit() {
                spm.set("KEY_VIPFLOATER_SHOWN",true);
            }
        });
        // The listener receives the tapped advertisement's position as a decimal string and uses
        // it as an index into the list given to tabView.setParams.
        tabView.setListener(new ShowDialogListener() {
            @Override
            public void setPositiveAction(String name) {
                int postion=Integer.parseInt(name);
                Advertisement advertisement= (Advertisement) tabView.getParams().get(postion);
                Bundle bundle=new Bundle();
                // Only the exact string "true" opens the link in the web activity. The title falls
                // back to a fixed text when empty. Any other value, including null, sends the
                // whole serializable advertisement to the list activity.
                if(advertisement.getIsSkip()!=null&&advertisement.getIsSkip().equals("true")){
                    bundle.putString("link",advertisement.getLink());
                    bundle.putString("title", StringUtils.isEmpty(advertisement.getTitle())?"详情":advertisement.getTitle());
                    Intent i=new Intent(getActivity(),AdvWebActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                }else{
                    bundle.putSerializable("adver",advertisement);
                    Intent i=new Intent(getActivity(),AdvListActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                }

            }
        });

        //list
        listView.setOnItemClickListener(new NestedListView.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position, long id) {
                // The cast matches TourListAdapter, whose items are Tour objects.
                Tour tour = (Tour) adapter.getItem(position);
                Intent i=new Intent(getActivity(), TourDetailActivity.class);
                i.putExtra("data", tour);
                startActivity(i);
            }
        });

        // arcProgress
        ((ViewGroup)achievementArcProgress.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerTextViewScaleAnimation(achievementTextView6);
            }
        });

        //button
        View.OnClickListener bOnClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the button's index in buttonId below, so the cases 0 to 5 match
                // relativelayout_1 to relativelayout_6 in that order.
                int i=(Integer) view.getTag();
                switch(i){
                    case 0:
                        startActivity(new Intent(getActivity(), TeamActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), TeamBallActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), CourseListActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), GossipAddActivity.class));
                        break;
                    case 4:
                        // The VIP feature goes to the user's own partner detail when one exists,
                        // otherwise to the partner list. Non-VIP users get a dialog whose positive
                        // button opens VipJoinActivity, with the same seller extra as the floater.
                        if(spm.get("KEY_LOGINER", User.class).isVip()){
                            if(spm.get("KEY_LOGINER", User.class).getPartner()==null){
                                Intent iPartnerList = new Intent(getActivity(), PartnerListActivity.class);
                                startActivity(iPartnerList);
                            }else{
                                Intent intent = new Intent(getActivity(), PartnerDetailActivity.class);
                                intent.putExtra("id", spm.get("KEY_LOGINER", User.class).getPartner().getId());
                                startActivity(intent);
                            }
                        }else{
                            AlertBox.Builder dialogBuilder=new AlertBox.Builder(getActivity());
                            dialogBuilder.setPositiveListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i=new Intent(getActivity(), VipJoinActivity.class);
                                    if(indexModel!=null&&indexModel.getGolfVip()!=null)
                                        i.putExtra("seller", indexModel.getGolfVip());
                                    getActivity().startActivityForResult(i, REQUESTCODE_VIPJOINACTIVITY);
                                }
                            });
                            dialogBuilder.setMessage("亲,这是VIP会员的专享功能");
                            dialogBuilder.setNegative("返回");
                            dialogBuilder.setPositive("如何成为VIP");
                            dialogBuilder.create().show();
                        }
                        break;
                    case 5:
                        getActivity().startActivityForResult(new Intent(getActivity(), BookingListActivity.class), REQUESTCODE_BOOKINGLISTCTIVITY);
                        break;
                }
            }
        };
        int[] buttonId={R.id.relativelayout_1,R.id.relativelayout_2,R.id.relativelayout_3,R.id.relativelayout_4,R.id.relativelayout_5,R.id.relativelayout_6};
        for(int i=0;i<buttonId.length;i++){
            // The loop index becomes the tag, so reordering this array changes which activity each
            // button opens.
            View v=getView().findViewById(buttonId[i]);
            v.setTag(i);
            v.setOnClickListener(bOnClickListener);
        }


        // Starts with an empty list. loadRemoteInfomation2 later fills this same adapter instance
        // instead of replacing it.
        listView.setAdapter(new TourListAdapter());

        homeRestService = RestServiceBuilder.build(getActivity(), HomeRestService.class);
    }

    protected void loadRemoteInfomation1(){
        String lat=String.valueOf(GPSManager.getInstance().getLatitude());
        String lon=String.valueOf(GPSManager.getInstance().getLongitude());
        homeRestService.getDefaultContent(lat,lon,new CallBackExtension<RestServiceResponser<Index>>() {
            @Override
            public void callback(RestServiceResponser<Index> _responser) {
                // Skips the response when the fragment is detached or its views have been reset,
                // since the steps below touch both.
                if(getActivity()==null || achievementTextView1==null) return;
                // The result is used only when this check returns false. Otherwise nothing is
                // updated and the tour list is not requested.
                if(!Quicker.lookingForSomethingHappened(_responser,getActivity())){
                    indexModel= _responser.getResult();

                    //data
                    Double avgScore = Double.parseDouble(indexModel.getAvgScore());
                    achievementTextView1.setText(indexModel.getHandicap());
                    achievementTextView2.setText(indexModel.getGir());
                    achievementTextView3.setText(indexModel.getCurrentUser().getUsername());
                    achievementTextView4.setText(indexModel.getAvgScore());
                    achievementTextView5.setText(indexModel.getCurrentUser().getUserLevel());
                    achievementTextView6.setText(indexModel.getStatusDescription());
                    achievementTextView7.setText(indexModel.getAvgPut());
                    achievementTextView8.setText(String.valueOf(indexModel.getPlayTimes()));

                    //arc-progress: maps an average score between 48 and 144 onto 0-100
                    int minScore = 48, maxScore = 144;
                    // Maps the average score linearly from 48–144 onto 0–100, capping at 144. For
                    // example, 96 gives (96−48)/(144−48)×100 = 50, and 150 is capped to 144 and
                    // gives 100. A score of 48 or less leaves the arc untouched.
                    if(avgScore > minScore){
                        Double percent = (Double.valueOf((avgScore > maxScore)?maxScore:avgScore) - minScore)/(maxScore - minScore) * 100;
                        achievementArcProgress.setArcAngle(254);
                        // intValue truncates the percent, so 62.9 becomes 62. The arc animates
                        // over 800 ms.
                        achievementArcProgress.setProgress(percent.intValue(), true, 800);
                    }

                    //advertisement
                    tabView.setParams(indexModel.getAdvertisements());
                    // adv
                    tabView.initChildView(advViewPager,advLinearLayout);
                    // The banner height is 0.375 of the screen width, so a 1080-pixel-wide screen
                    // gives 405 pixels.
                    tabView.setAdverFragHeight((int) (getResources().getDisplayMetrics().widthPixels * 0.375f));
                    tabView.setDisplayedChild(0);
                    tabView.draw_Point(0);

                    // Stores the seller on the host activity's intent under the same "seller" key
                    // the VIP intents use, making it readable by the host activity.
                    getActivity().getIntent().putExtra("seller", indexModel.getGolfVip());

                    triggerTextViewScaleAnimation(achievementTextView6);

                    // The tour list is requested only after a successful summary, so a failed
                    // summary leaves the list as it was.
                    loadRemoteInfomation2();
                }
            }
        });
    }

    protected void loadRemoteInfomation2(){
        homeRestService.fetchTourList(1,10,new CallBackExtension<RestServiceResponser<Map>>() {
            @Override
            public void callback(RestServiceResponser<Map> _responser) {
                if(!Quicker.lookingForSomethingHappened(_responser,getActivity())){
                    Map map= _responser.getResult();

                    // Builds the runtime type List<Tour> so that Tour.parse can convert the
                    // untyped "products" entry into Tour objects.
                    ParameterizedType type = new ParameterizedTypeImpl(new Type[]{Tour.class}, null, List.class);
                    List<Tour> dataset= (List<Tour>) Tour.parse(map.get("products"), type);

                    TourListAdapter tourListAdapter= (TourListAdapter)listView.getAdapter();
                    tourListAdapter.getList().clear();
                    tourListAdapter.getList().addAll(dataset);
                    // Puts at-top tours first. Collections.sort is stable, so tours within each
                    // group keep their server order.
                    Collections.sort(tourListAdapter.getList(),new Comparator<Tour>() {
                        @Override
                        public int compare(Tour lhs, Tour rhs) {
                            // Equal at-top flags compare as 0; otherwise the at-top tour is
                            // ordered first.
                            return lhs.isAt_top()==rhs.isAt_top()?0:((lhs.isAt_top())?-1:1);
                        }
                    });
                    tourListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Scales the text view up and then back down around its center.
     * @param v
     */
    protected void triggerTextViewScaleAnimation(final TextView v){
        // Grows the text to 1.5 times its size around its center over 600 ms, then shrinks it back
        // over another 600 ms. A full pulse takes 1.2 s.
        float scale = 1.5f;
        int durationMillis = 600;
        final ScaleAnimation showAnimation = new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) ;
        // fillAfter keeps the enlarged state until the shrink starts, and keeps the final normal
        // size afterwards, so the text does not snap between the two phases.
        showAnimation.setFillAfter(true) ;
        showAnimation.setDuration(durationMillis) ;
        final ScaleAnimation hiddenAnimation = new ScaleAnimation(scale, 1f, scale, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) ;
        hiddenAnimation.setFillAfter(true) ;
        hiddenAnimation.setDuration(durationMillis) ;

        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The shrink starts only when the grow phase ends, which chains the two halves.
                v.startAnimation(hiddenAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        v.startAnimation(showAnimation);
    }

    /**
     * Backs the tour list. Its list is filled and sorted by loadRemoteInfomation2 through getList,
     * and each row shows banner, at-top marker, title and price.
     */
    class TourListAdapter extends BaseAdapter {
        private List<Tour> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Tour getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is given. Child views are looked up
            // again on each call, so a reused row is fully overwritten below.
            if(convertView==null){
                convertView= View.inflate(parent.getContext(),R.layout.index_listadapter_home_item1,null);
            }

            final SimpleDraweeView imageViewBanner= (SimpleDraweeView)convertView.findViewById(R.id.imageview_1);
            ImageView imageViewHot=(ImageView)convertView.findViewById(R.id.imageview_2);
            TextView textViewTitle=(TextView)convertView.findViewById(R.id.textview_1);
            TextView textViewPrice=(TextView)convertView.findViewById(R.id.textview_2);

            final Tour tour=getItem(position);
            imageViewHot.setVisibility(tour.isAt_top()?View.VISIBLE:View.GONE);
            // A tour without pictures gets a placeholder drawable. Otherwise only the first
            // picture's raw URL is shown.
            if(tour.getPictures()==null|| tour.getPictures().isEmpty()){
                imageViewBanner.setImageURI(Quicker.getUriByResource(R.drawable.empty_2));
            }else{
                Picture picture = tour.getPictures().get(0);
                imageViewBanner.setImageURI(Uri.parse(picture.getRawPicAccessUrl()));
            }
            // The price is rounded half-up to two decimals before conversion to double. For
            // example, 12.345 becomes 12.35, and 1200.00 prints as "1200.0" before the suffix.
            double priceInDouble=tour.getPrice().setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            textViewPrice.setText(String.valueOf(priceInDouble)+"起");
            textViewTitle.setText(tour.getName());

            return convertView;
        }

        /**
         * Returns the live backing list, so changes made through it show up only after
         * notifyDataSetChanged.
         */
        public List getList() {
            return list;
        }
    }
}
