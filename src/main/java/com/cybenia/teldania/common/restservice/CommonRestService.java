/*
 * Declares, as Retrofit annotations, the server endpoints that the common modules call. Each
 * method binds to one GET or POST path and maps its arguments to query parameters, path segments
 * or multipart parts. Each returns void and hands a RestServiceResponser, typed to the expected
 * payload, to its trailing callback. The methods share no state and need no order of calls.
 */
package com.cybenia.teldania.common.restservice;

import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.City;
import com.cybenia.teldania.common.model.Coupon;
import com.cybenia.teldania.common.model.Course;
import com.cybenia.teldania.common.model.CourseCommentDetail;
import com.cybenia.teldania.common.model.CourseDetail;
import com.cybenia.teldania.common.model.Group;
import com.cybenia.teldania.common.model.User;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import retrofit.CallBackExtension;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

/**
 * Define Service/API used by common modules services to talk with Server
 */
public interface CommonRestService {
    @GET("/users/auth/country_phonecode_list")
    @Deprecated
    void getCountryList(
        CallBackExtension<RestServiceResponser<List<City>>> cb);

    @GET("/golfcourse/search")
    void searchCourseList(
            @Query("keyword") String keyword,
            CallBackExtension<RestServiceResponser<List<Course>>> cb
    );


    /**
     * The coordinates go out as the caller formats them. For example, ("31.2", "121.4", 10, 1, 20)
     * requests /golfcourse/nearby?latitude=31.2&longitude=121.4&search_range=10&page=1&count=20.
     */
    @GET("/golfcourse/nearby")
    void getCourseList(
            @Query("latitude") String lat,
            @Query("longitude") String lng,
            @Query("search_range") int search_range ,
            @Query("page") int page,
            @Query("count") int count,
            CallBackExtension<RestServiceResponser<List<Course>>> cb
    );

    @GET("/friends/sublist")
    void getGroup(
            CallBackExtension<RestServiceResponser<List<Group>>> cb
    );

    @GET("/friends/list")
    void getFriendList(
            @Query("page") int page,
            @Query("count") int count,
            CallBackExtension<RestServiceResponser<List<User>>> cb
    );

    /**
     * The id fills the {id} segment, so "7" requests /friends/sublist/7; the payload is a single
     * Group, not the list that getGroup returns.
     */
    @GET("/friends/sublist/{id}")
    void getGroupFriendList(
            @Path("id") String id,
            CallBackExtension<RestServiceResponser<Group>> cb
    );

    @GET("/v3/users/findCitys")
    void getAllCities(
            CallBackExtension<RestServiceResponser<List<City>>> cb
    );

    @GET("/v3/users/findAreas")
    @Deprecated
    void getRegionByParentId(
            @Query("parentId") long parentId,
            CallBackExtension<RestServiceResponser<List<City>>> cb
    );

    /**
     * The int id goes straight into the path, so 42 requests /v3/golfCourse/42.
     */
    @GET("/v3/golfCourse/{id}")
    void getCourseDetail(
            @Path("id") int id,
            CallBackExtension<RestServiceResponser<CourseDetail>> cb
    );

    /**
     * Only share and the photo files travel as multipart parts; course id, rate and comment stay
     * in the query string. Each map key names one file part, and the response payload is left
     * untyped.
     */
    @Multipart
    @POST("/v3/golfCourse/comment")
    void addCourseComment(
            @Query("course.id") String courseId,
            @Query("rate") String rate,
            @Query("comment") String comment,
            @Part(value = "share", encoding = "multipart/form-data") String share,
            @PartMap Map<String, TypedFile> photos,
            CallBackExtension<RestServiceResponser> cb
    );

    /**
     * page and count select the slice of comments for the course given by id.
     */
    @GET("/v3/golfCourse/comment/list")
    void getCourseCommentList(
            @Query("id") int id,
            @Query("page") int page,
            @Query("count") int count,
            CallBackExtension<RestServiceResponser<CourseCommentDetail>> cb
    );

    @GET("/v3/vip/getMyVipCouponList")
    void getMeCouponList(
            @Query("page") int page,
            @Query("count") int count,
            @Query("typeCode") String  typeCode,
            @Query("displayMode") int displayMode,
            CallBackExtension<RestServiceResponser<List<Coupon>>> cb
    );

    /**
     * quantity is sent as "number" and orderId as "id". Each paymentProfiles entry adds one more
     * query parameter named by its key, so {"points": 100} appends points=100. The payload comes
     * back as an untyped Map.
     */
    @POST("/pay/send")
    void payOnline(
            @Query("number") int quantity,
            @Query("amount") BigDecimal amount,
            @Query("payChannel") String payChannel,
            @Query("orderType") String orderType,
            @Query("payDesc") String payDesc,
            @Query("id") int orderId,
            @QueryMap Map<String, Integer> paymentProfiles,
            CallBackExtension<RestServiceResponser<Map>> cb
    );

    /**
     * tourId fills the path before the trailing slash, and the POST carries no other parameters.
     */
    @POST("/v4/api/tour/{id}/inquiry/")
    void askForTourInquiry(
            @Path("id") int tourId,
            CallBackExtension<RestServiceResponser> cb
    );
}
