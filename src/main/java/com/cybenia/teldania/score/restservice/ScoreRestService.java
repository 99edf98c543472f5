/*
 * Declares the Retrofit endpoints for score records: uploading a new score with its files, editing
 * a score, paging through a user's scores, fetching one score, removing one, and listing the
 * sub-course groups of a course. Each method returns void and passes the server reply to the
 * CallBackExtension given as its last argument. That callback is typed by the RestServiceResponser
 * payload the method expects. Paths are relative, so the base address comes from the adapter that
 * builds this interface.
 */
package com.cybenia.teldania.score.restservice;

import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.score.model.CourseGroundGroup;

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

/**
 * 成绩服务接口
 *
 */
public interface ScoreRestService {

    /**
     * Sent as a multipart request: only roundDate and the entries of files travel as body parts,
     * while the ids, uploadType and both raw maps go into the query string. Entries of scoreMap
     * and queryMap are added side by side, so a key present in both maps appears twice in the URL.
     */
    @Multipart
    @POST("/v3/achievement/build")
    void addScore(
            @Part(value = "achievement.roundDate", encoding = "multipart/form-data")
            String roundDate,
            @Query("achievement.course.id")
            String coruseId,
            @Query("achievement.uploadType")
            String uploadType,
            @Query("achievement.event.id")
            String eventId,
            @Query("achievement.subCourse.id")
            String subCourseId,
            @QueryMap
            Map scoreMap,
            @QueryMap
            Map queryMap,
            @PartMap
            Map files,
            CallBackExtension<RestServiceResponser<Map>> callback);

    /**
     * The id is the course id, and the reply is a list of the same CourseGroundGroup model that
     * CourseGroundGroupDao stores locally.
     */
    @GET("/v3/golfCourse/getSubCourseByCourseId")
    void getCourseGroundById(@Query("id") int id, CallBackExtension<RestServiceResponser<List<CourseGroundGroup>>> callback);

    /**
     * Unlike addScore this is a plain POST with no body parts, so every field, including the saved
     * flag, is carried in the query string.
     */
    @POST("/v3/achievement/edit")
    void editScore(@Query("achievement.id") int scoreId,
                   @Query("achievement.uploadType") String uploadType,
                   @Query("achievement.saved") boolean saved,
                   @QueryMap Map queryMap,
                   CallBackExtension<RestServiceResponser> callback);

    /**
     * Every filter is boxed so a caller can pass null for any of them; Retrofit leaves a null
     * query value out of the URL.
     */
    @GET("/v3/achievement/getUserAchievements")
    void getScore(@Query("page") Integer page,
                  @Query("count") Integer count,
                  @Query("sortMode") Integer sortMode,
                  @Query("rangeMode") Integer rangeMode,
                  @Query("latestRoundMode") Integer latestRoundMode,
                  @Query("beginDate") String beginDate,
                  @Query("endDate") String endDate,
                  @Query("displayMode") Integer displayMode,
                  CallBackExtension<RestServiceResponser<Map>> callback);

    /**
     * 根据成绩ID获取成绩信息
     *
     * @param id
     * @param callback
     */
    @GET("/v3/achievement/{id}")
    void getScoreDetailById(@Path("id") Long id,
                            @Query("netScoreMode") Integer netScoreMode,
                            @Query("holeString") String holeString,
                            CallBackExtension<RestServiceResponser<Map>> callback);

    /**
     * 根据成绩id删除成绩
     *
     * @param achievementId
     * @param callback
     */
    @POST("/v3/achievement/remove")
    void removeScoreById(@Query("achievementId") Long achievementId,
                         CallBackExtension<RestServiceResponser<Map>> callback);
}
