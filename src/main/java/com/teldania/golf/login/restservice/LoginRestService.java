/*
 * Retrofit endpoint declarations for account authentication: requesting and checking SMS codes,
 * registering, resetting a password, logging in, and checking whether a mobile number is already
 * registered. Every argument is sent as a query parameter, on the POST endpoints too. Each method
 * returns void, and its result is delivered to the CallBackExtension passed as the last argument.
 */
package com.teldania.golf.login.restservice;

import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.User;

import retrofit.CallBackExtension;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface LoginRestService {
    //请求短信验证码
    @POST("/users/auth/request-sms-code")
    void requestSMSCode(@Query("mobile") String mobile, @Query("type") String type, @Query("phoneCode")String phoneCode, CallBackExtension<RestServiceResponser> callback);
    //验证短信验证码
    @GET("/users/auth/verify-sms-code")
    void verifySMSCode(@Query("mobile") String mobile, @Query("code") String code, CallBackExtension<RestServiceResponser<Boolean>> callback);
    //注册
    @POST("/users/auth/reg")
    void register(@Query("mobile") String mobile, @Query("username") String username, @Query("password") String password, @Query("inviteCode")String inviteCode, @Query("regArea.id") String regionId, final CallBackExtension<RestServiceResponser<User>> callback);
    //重设密码
    @POST("/users/auth/reset-password")
    void resetPassword(@Query("mobile") String mobile, @Query("verify_code") String verifyCode,@Query("password") String password , @Query("phoneCode")String phoneCode,CallBackExtension<RestServiceResponser> callback);
    //登录
    @POST("/users/auth/login")
    void login(@Query("login_option") String loginMode, @Query("u") String username, @Query("p") String password,@Query("accessToken") String accessToken,@Query("unionid")String unionId,@Query("openId")String openId,@Query("UDID") String UDID, @Query("latitude") String latitude, @Query("longitude") String longitude,@Query("verify_code")String verCode, @Query("deviceToken")String devicetoken,@Query("bundleId")String bundleId,CallBackExtension<RestServiceResponser<User>> callback);

    /**
     * Sends only the mobile number and gets back a wrapped Boolean. It uses GET, while
     * registration and login use POST.
     */
    @GET("/users/auth/mobile-reg-verify")
    void verifyRegistered(@Query("mobile") String mobile, CallBackExtension<RestServiceResponser<Boolean>> callback);
}
