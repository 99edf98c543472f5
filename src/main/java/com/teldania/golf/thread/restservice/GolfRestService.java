/*
 * Declares a Retrofit GET that fetches one page of player scores for a team event by eventId, page
 * and count. The result arrives as a list of Golfer wrapped in RestServiceResponser through a
 * CallBackExtension.
 */
package com.teldania.golf.thread.restservice;

import com.cybenia.teldania.common.RestServiceResponser;
import com.teldania.golf.model.score.Golfer;

import java.util.List;

import retrofit.CallBackExtension;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GolfRestService {

    /**
     *  团队赛球员成绩
     * */
    @GET("/event/getAchievementByEventId")
    void getTeamBallSCoreList(@Query("eventId") Long eventId, @Query("page") int page,
                              @Query("count") int count,
                              CallBackExtension<RestServiceResponser<List<Golfer>>> callBack);
}
