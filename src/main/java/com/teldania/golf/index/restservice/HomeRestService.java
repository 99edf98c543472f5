/*
 * Declares HTTP endpoints for the Retrofit client: the index summary, the tour and leaderboard
 * lists, and the push-message inbox with its mark, remove and detail calls. Each method returns
 * void and takes a CallBackExtension last, so the parsed RestServiceResponser arrives in that
 * callback instead of as a return value.
 */
package com.teldania.golf.index.restservice;

import com.cybenia.teldania.common.RestServiceResponser;
import com.teldania.golf.index.model.Index;
import com.teldania.golf.index.model.PushMessage;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.Travel;
import com.teldania.golf.model.leader.Leader;

import java.util.List;
import java.util.Map;

import retrofit.CallBackExtension;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface HomeRestService {
    /**
     * 首次进入首页
     */
    @GET("/v3/index")
    void getDefaultContent(@Query("latitude") String latitude,
                           @Query("longitude") String longitude,
                           CallBackExtension<RestServiceResponser<Index>> callback);

    @Deprecated
    @GET("/v3/tourism/getTourismList")
    void getTravelListContent(@Query("page") int page,
                              @Query("count") int count,
                              CallBackExtension<RestServiceResponser<List<Travel>>> callback);

    @GET("/news/allList")
    void getPushMessageList(@Query("page") int page,
                            @Query("count") int count,
                            CallBackExtension<RestServiceResponser<List<PushMessage>>> callback);

    /**
     * The id fills the {id} placeholder in the path, and the reply is parsed as a Circle rather
     * than a PushMessage.
     */
    @GET("/news/public/{id}")
    void getPushMessageForOffical(@Path("id") int id,
                                  CallBackExtension<RestServiceResponser<Circle>> callback);

    /**
     * The indexed query keys address only the first entry of a bulletins array, so each call marks
     * exactly one message.
     */
    @POST("/news/mark")
    void markPushMessage(@Query("bulletins[0].id") int messageId,
                         @Query("bulletins[0].readStatus") String status,
                         CallBackExtension<RestServiceResponser> callback);

    @POST("/news/remove")
    void removePushMessage(@Query("bulletins[0].id") int messageId,
                           CallBackExtension<RestServiceResponser> callback);

    /**
     * Here page and count are URL path segments, not query parameters. The body is parsed into an
     * untyped Map whose keys the caller must know.
     */
    @GET("/v4/api/tour/list/{page}/{count}/")
    void fetchTourList(@Path("page") int page, @Path("count") int count, CallBackExtension<RestServiceResponser<Map>> callback);

    @GET("/charts/list")
    void getLeaderList(@Query("page") int page,
                       @Query("count") int count,
                       CallBackExtension<RestServiceResponser<List<Leader>>> callback);
}
