/*
 * Collects the players, contact mobile, memo and optional coupon for one tee-time booking, shows a
 * running price, and submits the order through the booking REST service. The booking and tee-time
 * date arrive as intent extras and are read in onCreate before anything is shown. Player choice
 * and coupon choice happen in child activities, and their results update the players list and the
 * tags on the count and coupon views, which the price calculation reads back. A successful submit
 * opens the done screen, and the result that screen returns is passed up before this screen
 * closes.
 */
package com.cybenia.teldania.booking.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.teldania.booking.BookingHelper;
import com.cybenia.teldania.booking.R;
import com.cybenia.teldania.booking.model.Booking;
import com.cybenia.teldania.booking.model.BookingOrder;
import com.cybenia.teldania.booking.restservice.BookingRestService;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.activity.CouponListActivity;
import com.cybenia.teldania.common.activity.PlayerPickingActivity;
import com.cybenia.teldania.common.model.Coupon;
import com.cybenia.teldania.common.model.CouponType;
import com.cybenia.teldania.common.model.Player;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.widget.NavigationHeaderBar;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.CallBackExtension;

public class BookingOrderMakeActivity extends Activity {
    /**
     * Request codes that tell the three child activities apart in onActivityResult; only their
     * being distinct matters here.
     */
    protected final int REQUESTCODE_PLAYERPICKINGACTIVITY = 702;
    protected final int REQUESTCODE_COUPONLISTACTIVITY = 703;
    protected final int REQUESTCODE_BOOKINGORDERMAKEDONEACTIVITY = 704;

    protected NavigationHeaderBar navigationHeaderBar;
    protected EditText editTextNames;
    protected EditText editTextMobile;
    protected EditText editTextMemo;
    protected Button buttonSubmit;
    protected TextView textViewCourseName;
    protected TextView textViewPromotion;
    protected TextView textViewDate;
    protected TextView textViewTime;
    protected TextView textViewCount;
    protected TextView textViewCoupon;
    protected TextView textViewPayment;
    protected TextView textViewPrice;
    protected TextView textViewRebate;

    /**
     * Players chosen so far; it starts with the logged-in user through addSelf, and the picker's
     * result replaces it outright.
     */
    protected List<Player> players = new ArrayList<>();

    protected SharedPreferencesManager spm;
    protected BookingRestService bookingRestService;

    protected Booking booking;
    protected Date date;
    /**
     * Coupon last chosen in the coupon list; null means no coupon, and its id is sent as the
     * coupon GUID on submit.
     */
    protected Coupon returnCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        spm = SharedPreferencesManager.getInstance();
        bookingRestService = RestServiceBuilder.build(getActivity(), BookingRestService.class);

        setContentView(R.layout.booking_activity_ordermake);

        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        buttonSubmit = (Button) findViewById(R.id.button_1);
        textViewCourseName = (TextView) findViewById(R.id.textview_1);
        textViewPromotion = (TextView) findViewById(R.id.textview_2);
        textViewDate = (TextView) findViewById(R.id.textview_3);
        textViewTime = (TextView) findViewById(R.id.textview_4);
        textViewCount = (TextView) findViewById(R.id.textview_5);
        textViewCoupon = (TextView) findViewById(R.id.textview_6);
        textViewPayment = (TextView) findViewById(R.id.textview_7);
        textViewPrice = (TextView) findViewById(R.id.textview_8);
        textViewRebate = (TextView) findViewById(R.id.textview_9);
        editTextNames = (EditText) findViewById(R.id.edittext_1);
        editTextMobile = (EditText) findViewById(R.id.edittext_2);
        editTextMemo = (EditText) findViewById(R.id.edittext_3);

        navigationHeaderBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Quicker.hideInputKeyboard(getActivity());
            }
        });

        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView leftTextView) {
                finish();
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBookingOrder();
            }
        });

        // Shared by the names field and the count view: it refreshes the mobile from the stored
        // login, makes sure the user is in the list, then opens the picker with the current list
        // and a limit of 4.
        View.OnClickListener pickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                User u = spm.get("KEY_LOGINER", User.class);
                if(u != null){
                    editTextMobile.setText(u.getMobile());
                    editTextMobile.setTextColor(getResources().getColor(R.color.black));
                }

                Player p = new Player();
                p.setUser(u);

                // contains compares with Player.equals, so the add is skipped only when that
                // method treats this new instance as equal to one already listed.
                if(!players.contains(p)){
                    addSelf();
                }

                Intent intent = new Intent(getActivity(), PlayerPickingActivity.class);
                intent.putExtra("players", (Serializable) players);
                intent.putExtra("limit", 4);
                intent.putExtra("toggleState", PlayerPickingActivity.TOGGLESTATE_HIDDEN);
                startActivityForResult(intent, REQUESTCODE_PLAYERPICKINGACTIVITY);
            }
        };
        editTextNames.setOnClickListener(pickListener);
        textViewCount.setOnClickListener(pickListener);

        textViewCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CouponListActivity.class);
                intent.putExtra("type", CouponType.CouponTypeCode.COURSEBOOKING);
                intent.putExtra("selectMode", CouponListActivity.SELECT_MODE_SELECTION);
                intent.putExtra("displayMode", CouponListActivity.DISPLAY_MODE_AVAILABLE);
                startActivityForResult(intent, REQUESTCODE_COUPONLISTACTIVITY);
            }
        });

        // Both extras are used right away for display, so the caller must supply them under these
        // keys.
        booking = (Booking) getIntent().getSerializableExtra("data");
        date = (Date) getIntent().getSerializableExtra("date");

        textViewCourseName.setText(booking.getCourse().getCourseName());
        textViewDate.setText(new SimpleDateFormat("yyyy年MM月dd日").format(date));
        textViewTime.setText(new SimpleDateFormat("HH:mm").format(date));
        textViewPayment.setText(BookingHelper.getPayment(booking.getSettlement()));
        textViewPromotion.setText(booking.getPriceName());
        // The first price assumes one player and no coupon, matching the single self entry added
        // next.
        setPriceString(1, 0);

        addSelf();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled child changes nothing. RESULT_TOORDERLIST is accepted too, so the done
        // screen's order-list choice also reaches the forwarding branch below.
        if(resultCode == RESULT_OK || resultCode == BookingOrderMakeDoneActivity.RESULT_TOORDERLIST) {
            if(requestCode == REQUESTCODE_PLAYERPICKINGACTIVITY){
                // The picker's list replaces the local one outright. Its names fill the names
                // field, whose count is the player total a later submit sends.
                players = (List<Player>) data.getSerializableExtra("players");

                // An empty pick clears the names and sets the count tag to 0, so the price shows
                // zero while any stored coupon value is still passed as the discount.
                if(players.size()==0){
                    editTextNames.setHint("请填写打球人姓名");
                    editTextNames.setText(null);
                    textViewCount.setText(null);
                    textViewCount.setTag(0);
                    setPriceString(0, textViewCoupon.getTag() == null ? 0 : (int)textViewCoupon.getTag());
                }else{
                    StringBuilder buf = new StringBuilder();
                    for(Player p : players){

                        // Registered users show their real name, or the remark name when the real
                        // name is empty; entries without a user show the player's own remark name.
                        if(p.getUser() != null){
                            buf.append(StringUtils.isEmpty(p.getUser().getRealName())
                                    ? p.getUser().getRemarkName() : p.getUser().getRealName());
                            buf.append(";");
                        }else{
                            buf.append(p.getRemarkName());
                            buf.append(";");
                        }
                    }
                    // Every loop pass appends ';', so this strips the trailing one; two players
                    // give "A;B".
                    buf.deleteCharAt(buf.length()-1);

                    editTextNames.setText(buf.toString());
                    editTextNames.setCursorVisible(false);
                    editTextNames.setTextColor(getResources().getColor(R.color.black));
                    textViewCount.setText(players.size() + "人");
                    // The tag holds the bare number for later coupon price updates, because the
                    // text carries a unit suffix.
                    textViewCount.setTag(players.size());
                    textViewCount.setTextColor(getResources().getColor(R.color.black));

                    setPriceString(players.size(), textViewCoupon.getTag() == null ? 0 : (int)textViewCoupon.getTag());
                }
            }

            if(requestCode == REQUESTCODE_COUPONLISTACTIVITY){
                returnCoupon = (Coupon) data.getSerializableExtra("selected");
                if(returnCoupon != null){
                    // The coupon type's value is used as the discount amount: it is shown negated,
                    // stored on the tag and passed to setPriceString as minus.
                    textViewCoupon.setText("-" + BookingHelper.getPrice(String.valueOf(returnCoupon.getType().getValue())));
                    textViewCoupon.setTextColor(getResources().getColor(R.color.theme_orange));
                    textViewCoupon.setTag(returnCoupon.getType().getValue());

                    // Before any pick the count tag is null, so one player is assumed, matching
                    // the first price.
                    setPriceString(textViewCount.getTag() == null ? 1 : (int)textViewCount.getTag(), returnCoupon.getType().getValue());
                }
            }

            if(requestCode == REQUESTCODE_BOOKINGORDERMAKEDONEACTIVITY){
                // Passes the done screen's result code to this activity's caller and closes,
                // whether the user chose to view orders or to book more.
                setResult(resultCode);
                finish();
            }
        }
    }

    /**
     * Fills the mobile from the stored login and appends a player for that user unless an equal
     * one is already listed; with no login the player gets a null user.
     */
    protected void addSelf(){
        User u = spm.get("KEY_LOGINER", User.class);
        if(u != null){
            editTextMobile.setText(u.getMobile());
            editTextMobile.setTextColor(getResources().getColor(R.color.black));
        }

        Player p = new Player();
        p.setUser(u);
        if(!players.contains(p)){
            players.add(p);
        }
    }

    protected void addBookingOrder(){
        int bookingId = booking.getId();
        String names = editTextNames.getText().toString();
        // Only the names text is checked. The total sent below is the count of ";"-separated names.
        if(StringUtils.isEmpty(names)){
            Toast.makeText(getActivity(), "打球人姓名不能为空", Toast.LENGTH_SHORT).show();
        }else{
            // "A;B;C" gives 3; this count, not players.size(), is the total sent.
            final int total = names.split(";").length;
            String memo = editTextMemo.getText().toString();
            // The tee time goes to the server in a date-time pattern built from the date extra,
            // separate from the display formats used in onCreate.
            String teeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            final Dialog dialog = Quicker.showWaitingDialog(this);

            // Null when no coupon was chosen, so the request carries no coupon id.
            Long couponGuid = returnCoupon == null ? null : returnCoupon.getId();

            bookingRestService.addBookingOrder(bookingId, teeTime, total, names, memo, couponGuid
                    , new CallBackExtension<RestServiceResponser<BookingOrder>>() {
                        @Override
                        public void callback(RestServiceResponser<BookingOrder> responser) {
                            // The waiting dialog closes before the response is checked, so it
                            // closes on errors as well; the done screen opens with the returned
                            // order only when Quicker.lookingForSomethingHappened returns false.
                            dialog.dismiss();
                            if(!Quicker.lookingForSomethingHappened(responser, getActivity())){
                                Intent intent = new Intent(getActivity(), BookingOrderMakeDoneActivity.class);
                                intent.putExtra("data", responser.getResult());
                                startActivityForResult(intent, REQUESTCODE_BOOKINGORDERMAKEDONEACTIVITY);
                            }
                        }
                    });
        }
    }

    /**
     * Multiplies the per-player price and rebate by count, subtracts minus with the result held at
     * zero, and shows both. With price "100" and count 2, minus 30 gives 170, minus 250 gives 0,
     * and minus 0 gives 200. The coupon does not reduce the rebate, and the final price is stored
     * on the price view's tag.
     */
    protected void setPriceString(int count, int minus){

        double price = Double.parseDouble(booking.getPrice());
        double rebate = Double.parseDouble(booking.getRebate()) * count;
        price  = price * count;

        if(minus<=0){
            textViewPrice.setText(BookingHelper.getPrice(String.valueOf(price)));
        }else if(minus <= price){
            price -=minus;
            textViewPrice.setText(BookingHelper.getPrice(String.valueOf(price)));
        }else if(minus > price){
            price = 0;
            textViewPrice.setText(BookingHelper.getPrice(String.valueOf(price)));
        }

        textViewPrice.setTag(price);

        textViewRebate.setText("击球次日返现 " + String.valueOf(rebate));
    }

    /**
     * Returns this activity so the anonymous listeners can pass it as a context.
     */
    protected Activity getActivity(){
        return this;
    }
}
