/*
 * Declares a Retrofit GET endpoint. It returns nothing directly: the list of teams arrives later
 * through the callback, wrapped in a RestServiceResponser.
 */
package com.teldania.golf.team.restservice;

import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.Team;

import java.util.List;

import retrofit.CallBackExtension;
import retrofit.http.GET;
import retrofit.http.Query;

public interface TeamRestService {

    /**
     * 获取我个人的球队
     */
    @GET("/team/getTeamByUserId")
    void getTeamsOfLoginer(@Query("teamId") Integer teamId, CallBackExtension<RestServiceResponser<List<Team>>> callBackExtension);
}
