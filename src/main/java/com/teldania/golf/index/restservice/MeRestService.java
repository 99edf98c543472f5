/*
 * Declares the HTTP endpoints behind the personal area: reading and editing the profile, checking
 * and changing the password, the occupation list, social-account binding, wallet balance and
 * change log, and paged orders. As in the other Retrofit interfaces, each method returns void and
 * passes its RestServiceResponser to the callback given last. The paged calls take page and count
 * as query parameters, and the order list also takes a QueryType filter. Calls that need no result
 * type are declared with a raw RestServiceResponser callback.
 */
package com.teldania.golf.index.restservice;

import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.Occupation;
import com.cybenia.teldania.common.model.User;
import com.teldania.golf.me.model.Me;
import com.teldania.golf.me.model.MeOrder;
import com.teldania.golf.me.model.MeWallet;
import com.teldania.golf.me.model.WalletChangeLog;
import com.teldania.golf.model.Link;
import com.teldania.golf.model.Setting;
import com.teldania.golf.model.transfer.Transfer;

import java.util.List;

import retrofit.CallBackExtension;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface MeRestService {

    /**
     * Filter for getMeOrderList. Retrofit writes a query value as its string form, and since
     * toString is not overridden the server receives the constant's name, for example UNFINISH.
     */
    enum QueryType {
        ALL,
        UNFINISH,
        FINISH;
    }

    /**
     * 获取个人信息
     */
    @GET("/v3/users/mine")
    void getMeInformation(CallBackExtension<RestServiceResponser<Me>> callback);

    /**
     * 获取分享的连接
     */
    @GET("/friends/sns/sharelink")
    void getSharedLink(CallBackExtension<RestServiceResponser<Link>> callback);

    /**
     * 设置用户信息
     */
    @Multipart
    @POST("/users/profile/edit")
    void modifySetting(@Part(value = "main_photo", encoding = "multipart/form-data") TypedFile mainPhoto,
                       @Part(value = "bg_photo", encoding = "multipart/form-data") TypedFile bgPhoto,
                       @Part(value = "username", encoding = "multipart/form-data") String userName,
                       @Part(value = "p_sign", encoding = "multipart/form-data") String sign,
                       @Part(value = "email", encoding = "multipart/form-data") String email,
                       @Part(value = "realName", encoding = "multipart/form-data") String realName,
                       @Part(value = "gender", encoding = "multipart/form-data") String gender,
                       @Part(value = "inviteCode", encoding = "multipart/form-data") String inviteCode,
                       @Part(value = "birth_date", encoding = "multipart/form-data") String birthDate,
                       @Part(value = "occupationId", encoding = "multipart/form-data") String occupationId,
                       CallBackExtension<RestServiceResponser<User>> callback);

    /**
     * 验证密码是否正确
     */
    @POST("/users/auth/verify-password")
    void verifyPassword(@Query("mobile") String mobile,
                        @Query("password") String password,
                        CallBackExtension<RestServiceResponser<Boolean>> callback);

    /**
     * 设置新密码
     *
     * @param oldPassword
     * @param newPassword
     */
    @POST("/users/password/reset")
    void modifyPassword(@Query("old_pass") String oldPassword,
                        @Query("new_pass") String newPassword,
                        CallBackExtension<RestServiceResponser> callback);

    /**
     * 获取用户设置信息
     */
    @Deprecated
    @GET("/users/loadUserSetting")
    void getUserSetting(CallBackExtension<RestServiceResponser<Setting>> callback);

    /**
     * 得到职业列表
     *
     * @param callBack
     */
    @GET("/v3/users/getOccupationList")
    void getOccupationList(CallBackExtension<RestServiceResponser<List<Occupation>>> callBack);

    /**
     * 获取会员高尔夫包
     *
     * @param callBack
     */
    @Deprecated
    @GET("/users/getMyGolfBag")
    void getGolfBag(CallBackExtension<RestServiceResponser<Transfer>> callBack);


    /**
     * 绑定微信号
     *
     * @param type
     * @param callBack
     */
    @POST("/users/binding")
    void bindWeiXin(@Query("type") String type,
                    @Query("accessToken") String accessToken,
                    @Query("openId") String openId,
                    @Query("unionId") String unionId,
                    CallBackExtension<RestServiceResponser> callBack);

    /**
     * 解绑微信号
     *
     * @param type
     * @param callBack
     */
    @POST("/users/unBind")
    void unBindWeiXin(@Query("type") String type,
                      CallBackExtension<RestServiceResponser> callBack);

    /**
     * 获取我的钱包
     * @param callBack
     */
    @GET("/v3/users/myWallet")
    void getMeWallet(CallBackExtension<RestServiceResponser<MeWallet>> callBack);

    /**
     * 获取我的钱包变动日志
     * @param callBack
     */
    @GET("/v3/users/myWalletChangeLog")
    void getMeWalletChangeLogs(@Query("page") int page,
                          @Query("count") int count,
                          CallBackExtension<RestServiceResponser<List<WalletChangeLog>>> callBack);

    /**
     * 获取我的订单
     * @param callBack
     */
    @GET("/v3/users/myOrders")
    void getMeOrderList(@Query("page") int page,
                          @Query("count") int count,
                          @Query("queryType") QueryType queryType,
                          CallBackExtension<RestServiceResponser<List<MeOrder>>> callBack);

}
