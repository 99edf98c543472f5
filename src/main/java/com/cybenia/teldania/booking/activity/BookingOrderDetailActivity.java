/*
 * Shows one booking order, fetched by the int id in the intent extra "data", and offers the action
 * that fits its status. onCreate binds the views and click handlers but loads nothing. onStart
 * requests the order behind a waiting dialog, stores it in bookingOrder and calls setInfomation to
 * fill the views and label the left button. The left button then cancels, pays for, rebooks or
 * closes the order according to the same status. The right button dials the booking channel's
 * service phone, and the course name row opens the course details.
 */
package com.cybenia.teldania.booking.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cybenia.teldania.booking.BookingHelper;
import com.cybenia.teldania.booking.R;
import com.cybenia.teldania.booking.model.BookingOrder;
import com.cybenia.teldania.booking.restservice.BookingRestService;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.activity.CourseDetailActivity;
import com.cybenia.teldania.common.activity.PayActivity;
import com.cybenia.teldania.widget.AlertBox;
import com.cybenia.teldania.widget.NavigationHeaderBar;

import retrofit.CallBackExtension;

public class BookingOrderDetailActivity extends Activity {

    protected NavigationHeaderBar navigationHeaderBar;
    protected BookingRestService  bookingRestService;
    /**
     * Written by the onStart callback on each successful load. setInfomation, the click handlers
     * and cancelBookingOrder all read it, and cancelBookingOrder sends its id, which onStart
     * copies from the intent extra.
     */
    protected BookingOrder        bookingOrder;
    protected TextView            textViewOrderStatus;
    protected TextView            textViewCreatedTime;
    protected TextView            textViewAmount;
    protected TextView            textViewPayment;
    protected TextView            textViewCourseName;
    protected TextView            textViewPromotion;
    protected TextView            textViewPriceRemark;
    protected TextView            textViewPriceInclude;
    protected TextView            textViewTeeTime;
    protected TextView            textViewPrice;
    protected TextView            textViewPlayersCount;
    protected TextView            textViewPlayers;
    protected Button              buttonLeft;
    protected Button              buttonRight;
    protected TextView            textViewCancelPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view is bound because onStart and cancelBookingOrder both send their
        // requests through it.
        bookingRestService = RestServiceBuilder.build(this, BookingRestService.class);
        setContentView(R.layout.booking_activity_orderdetail);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        // The layout uses numbered ids, and this block is the only place that maps them to fields;
        // note that textview_17 is the price while textview_16 is the price remark.
        textViewOrderStatus = (TextView) findViewById(R.id.textview_1);
        textViewCreatedTime = (TextView) findViewById(R.id.textview_2);
        textViewAmount = (TextView) findViewById(R.id.textview_3);
        textViewPayment = (TextView) findViewById(R.id.textview_4);
        textViewCourseName = (TextView) findViewById(R.id.textview_5);
        textViewPromotion = (TextView) findViewById(R.id.textview_6);
        textViewTeeTime = (TextView) findViewById(R.id.textview_7);
        textViewPlayersCount = (TextView) findViewById(R.id.textview_8);
        textViewPlayers = (TextView) findViewById(R.id.textview_9);
        textViewPriceInclude = (TextView) findViewById(R.id.textview_10);
        textViewPriceRemark = (TextView) findViewById(R.id.textview_16);
        textViewCancelPolicy = (TextView) findViewById(R.id.textview_18);
        textViewPrice = (TextView) findViewById(R.id.textview_17);
        buttonLeft = (Button) findViewById(R.id.button_1);
        buttonRight = (Button) findViewById(R.id.button_2);
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {

            @Override
            public void onClick(TextView textView) {
                // The header back button and onBackPressed both report RESULT_OK, so the caller
                // sees the same result whichever way the user leaves.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        buttonLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // bookingOrder is assigned only in the onStart callback, so these handlers do
                // nothing until the order has loaded. The branches here pair with the labels chosen
                // in setInfomation; keep the two switches in step.
                if (bookingOrder == null) {
                    return;
                }
                switch (bookingOrder.getStatus()) {
                    case WAIT_CONFIRM:
                    case PAYED:
                        cancelBookingOrder();
                        break;
                    case CONFIRMED:
                        // Paying hands PayActivity the order id, the type "COURSEBOOK", the amount
                        // boxed as a Double under "fee", and the class to open after payment under
                        // "go".
                        Intent intent = new Intent(getActivity(), PayActivity.class);
                        intent.putExtra("go", BookingOrderPayDoneActivity.class);
                        intent.putExtra("id", bookingOrder.getId());
                        intent.putExtra("type", "COURSEBOOK");
                        intent.putExtra("fee", Double.valueOf(bookingOrder.getAmount()));
                        startActivity(intent);
                        break;
                    case CANCELED:
                    {
                        // A cancelled order leads to the booking screen for the same course so the
                        // user can book it again.
                        Intent intent2 = new Intent(getActivity(), BookingContentActivity.class);
                        intent2.putExtra("courseId", bookingOrder.getCourse().getId());
                        startActivity(intent2);
                    }
                        break;
                    default:
                        // Any other status only closes this screen.
                        finish();
                }
            }
        });
        buttonRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bookingOrder == null) {
                    return;
                }
                // The phone number comes from the order's booking channel, so the number dialled
                // can differ from order to order.
                Quicker.dial(bookingOrder.getBookingChannel().getServicePhone(), getActivity());
            }
        });

        ((ViewGroup) textViewCourseName.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bookingOrder == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                intent.putExtra("id", bookingOrder.getCourse().getId());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Defaults to 0 when the extra is absent; the list screen puts the order id here.
        final int id = getIntent().getIntExtra("data", 0);
        final Dialog dialog = Quicker.showWaitingDialog(this);
        // Requesting in onStart rather than onCreate means the order is fetched again whenever the
        // screen comes back to the front, such as after returning from PayActivity, so the status
        // and button label stay current.
        bookingRestService.getBookingOrder(id, new CallBackExtension<RestServiceResponser<BookingOrder>>() {

            @Override
            public void callback(RestServiceResponser<BookingOrder> responser) {
                // The dialog is dismissed before the failure check so that it closes on failure as
                // well.
                dialog.dismiss();
                // When this returns true the callback stops, and bookingOrder and the views keep
                // whatever they showed before.
                if (Quicker.lookingForSomethingHappened(responser, getActivity())) {
                    return;
                }
                bookingOrder = responser.getResult();
                bookingOrder.setId(id);
                setInfomation();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Requires bookingOrder to be non-null, so it is called only from the load callback.
     */
    protected void setInfomation() {
        textViewOrderStatus.setText(BookingHelper.getOrderStatusString(bookingOrder.getStatus()));
        textViewCreatedTime.setText(bookingOrder.getCreateTime());
        textViewPrice.setText("¥" + bookingOrder.getPrice());
        textViewAmount.setText("¥" + bookingOrder.getAmount());
        textViewPayment.setText(BookingHelper.getPayment(bookingOrder.getSettlement()));
        textViewCourseName.setText(bookingOrder.getCourse().getCourseName());
        // The promotion, price remark, price include and cancel policy views are filled only when
        // the order has a channel price; otherwise they keep their earlier text.
        if (bookingOrder.getChannelPrice() != null) {
            textViewPromotion.setText(bookingOrder.getChannelPrice().getPriceName());
            textViewPriceRemark.setText(BookingHelper.getPriceRemark(bookingOrder.getChannelPrice().getMemo()));
            // getPriceInclude takes the hole count and also the whole channel price object.
            textViewPriceInclude.setText(BookingHelper.getPriceInclude(bookingOrder.getChannelPrice()
                                                                                   .getHolesCount(),
                                                                       bookingOrder.getChannelPrice()));
            textViewCancelPolicy.setText(BookingHelper.getPriceRemark(bookingOrder.getChannelPrice()
                                                                                  .getCancelPolicy()));
        }
        textViewTeeTime.setText(bookingOrder.getTeeTime());
        textViewPlayersCount.setText(bookingOrder.getPlayerNo() + "人");
        textViewPlayers.setText(bookingOrder.getPlayerNames());
        // WAIT_CONFIRM and PAYED share a label because both lead to cancelBookingOrder in the left
        // button handler.
        switch (bookingOrder.getStatus()) {
            case WAIT_CONFIRM:
                buttonLeft.setText("取消订单");
                break;
            case CONFIRMED:
                buttonLeft.setText("付款");
                break;
            case CANCELED:
                buttonLeft.setText("重新预订");
                break;
            case PAYED:
                buttonLeft.setText("取消订单");
                break;
            default:
                buttonLeft.setText("返回");
        }
    }

    /**
     * Asks for confirmation first; the cancel request is sent only from the positive button's
     * listener.
     */
    protected void cancelBookingOrder() {
        AlertBox.Builder builder = new AlertBox.Builder(this);
        builder.setMessage("您确定要取消该订单吗？");
        builder.setPositiveListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Dialog wDialog = Quicker.showWaitingDialog(getActivity());
                // Sends the id that onStart copied from the intent extra.
                bookingRestService.cancelBookingOrder(bookingOrder.getId(),
                                                      new CallBackExtension<RestServiceResponser<Boolean>>() {

                                                          @Override
                                                          public void callback(RestServiceResponser<Boolean> responser) {
                                                              wDialog.dismiss();
                                                              if (Quicker.lookingForSomethingHappened(responser,
                                                                                                      getActivity())) {
                                                                  return;
                                                              }
                                                              // A true result closes this screen; any other result
                                                              // leaves it open.
                                                              if (responser.getResult()) {
                                                                  finish();
                                                              }
                                                          }
                                                      });
            }
        });
        builder.setNegative("再想想");
        builder.setPositive("取消订单");
        builder.create()
                    .show();
    }

    /**
     * Lets the anonymous listeners pass this activity where an Activity is needed, since inside
     * them "this" is the listener.
     */
    protected Activity getActivity() {
        return this;
    }
}
