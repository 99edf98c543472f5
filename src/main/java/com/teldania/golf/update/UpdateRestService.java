/*
 * Retrofit interface with one asynchronous GET that delivers the newest Android version info to a
 * callback.
 */
package com.teldania.golf.update;

import com.cybenia.teldania.common.RestServiceResponser;
import com.teldania.golf.model.Update;

import retrofit.CallBackExtension;
import retrofit.http.GET;

public interface UpdateRestService {

    @GET("/androidVersion/getNewest")
    void getVersionInfo(CallBackExtension<RestServiceResponser<Update>> callback);

}
