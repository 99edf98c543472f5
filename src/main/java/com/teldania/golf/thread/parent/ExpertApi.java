/*
 * Declares three asynchronous Retrofit endpoints built the same way. Each takes a relative path in
 * {url}, left unencoded so that slashes in it are kept, plus a HEADER_SECURITY_TOKEN header and a
 * callback that receives a ResponseCode. GET sends a query map, POST sends url-encoded form
 * fields, and PUT sends a multipart body.
 */
package com.teldania.golf.thread.parent;

import com.teldania.golf.model.ResponseCode;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

public interface ExpertApi {

	@GET("/{url}")
	void httpGet( @Path(value = "url", encode = false) String url,
				  @Header("HEADER_SECURITY_TOKEN") String token,
                  @QueryMap Map<String, String> param,
				  Callback<ResponseCode> callback);

	@FormUrlEncoded
    @POST("/{url}")
    void httpPost(@Path(value = "url", encode = false) String url,
                  @Header("HEADER_SECURITY_TOKEN") String token,
                  @FieldMap Map<String, String> map,
                  Callback<ResponseCode> callback);

	/**
	 * The two PartMaps put file parts and text parts into the same multipart body.
	 */
	@Multipart
	@PUT("/{url}")
	void httpPut(@Path(value = "url", encode = false) String url,
                 @Header("HEADER_SECURITY_TOKEN") String token,
                 @PartMap Map<String, TypedFile> partFileMap,
                 @PartMap Map<String, String> partMap,
                 Callback<ResponseCode> callback);

}
