/*
 * Declares the booking HTTP endpoints for the Retrofit client: listing offers, loading a course
 * with its offers, and placing, cancelling, listing and loading orders. Each method returns void
 * and hands its result asynchronously to its CallBackExtension, wrapped in RestServiceResponser.
 * Every argument is sent as a query parameter, even on the two POST calls.
 */
package com.cybenia.teldania.booking.restservice;

import com.cybenia.teldania.booking.model.Booking;
import com.cybenia.teldania.booking.model.BookingCourse;
import com.cybenia.teldania.booking.model.BookingOrder;
import com.cybenia.teldania.common.RestServiceResponser;

import java.util.List;

import retrofit.CallBackExtension;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface BookingRestService {
    /**
     * Sent as the constant's name, for example PRICE_ASC, in the sortType query value.
     */
    public enum SortType {
        DEFAULT, TIME_ASC, TIME_DESC, PRICE_ASC, PRICE_DESC, DISTANCE_DESC, DISTANCE_ASC
    }

    /**
     * All eight filters travel as query values, and Retrofit leaves out any String or enum
     * argument that is null.
     */
    @GET("/v4/golfCourse/getBookingInfoList")
    public void getBookingList(
            @Query("page") int page,
            @Query("count") int count,
            @Query("latitude") String latitude,
            @Query("longitude") String longitude,
            @Query("sortType") SortType sortType,
            @Query("courseAreaId") String courseAreaId,
            @Query("bookingDate") String bookingDate,
            @Query("keyWords") String keyWords,
            CallBackExtension<RestServiceResponser<List<Booking>>> callback
    );

    @Deprecated
    @GET("/v3/golfCourse/getBookingInfoDetail")
    public void getBookingInfo(@Query("id") int id, CallBackExtension<RestServiceResponser<Booking>> callback);

    @GET("/v4/golfCourse/getBookingInfoDetailByCourseId")
    public void getBookingInfoByCourseId(@Query("courseId") int courseId,
                                         CallBackExtension<RestServiceResponser<BookingCourse>> callback);

    /**
     * Here the id key carries a course id, while cancelBookingOrder and getBookingOrder use the
     * same key for an order id. couponId is a Long, so null can be passed when there is no coupon.
     */
    @POST("/v3/golfCourse/booking")
    public void addBookingOrder(
            @Query("id") int courseId,
            @Query("teeTime") String teeTime,
            @Query("playerNo") int playerNo,
            @Query("playerNames") String playerNames,
            @Query("memo") String memo,
            @Query("couponId") Long couponId,
            CallBackExtension<RestServiceResponser<BookingOrder>> callback
    );

    @POST("/v3/golfCourse/cancelBookingOrder")
    public void cancelBookingOrder(
            @Query("id") int id,
            CallBackExtension<RestServiceResponser<Boolean>> callback
    );

    @GET("/v3/golfCourse/getBookingOrderByUserId")
    public void getBookingOrderList(
            @Query("page") int page,
            @Query("count") int count,
            CallBackExtension<RestServiceResponser<List<BookingOrder>>> callback
    );

    @GET("/v4/golfCourse/getBookingOrderDetail")
    public void getBookingOrder(@Query("id") int id, CallBackExtension<RestServiceResponser<BookingOrder>> callback);
}
