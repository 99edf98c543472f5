/*
 * Declares the Retrofit client for the friends and chat-group endpoints: friend lists and
 * profiles, posting a feed entry, reading a share link, creating and batch-loading chat groups,
 * and answering invitations. Each method returns void and passes the response, wrapped in
 * RestServiceResponser, to its trailing callback parameter, so results arrive asynchronously
 * rather than as return values.
 */
package com.teldania.golf.social.restservice;

import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.User;
import com.teldania.golf.model.ChatGroup;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.Group;
import com.teldania.golf.model.Link;

import java.util.List;
import java.util.Map;

import retrofit.CallBackExtension;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

public interface SocialRestService {

	/**
	 * page and count go into the query string, so the server does the paging.
	 */
	@GET("/friends/list")
	public void getFriendList(@Query("page") int page,
			@Query("count") int count, CallBackExtension<RestServiceResponser<List<User>>> cb);
	
	@GET("/friends/sublist")
	public void getFriendGroups(CallBackExtension<RestServiceResponser<List<Group>>> cb);

	@GET("/friends/profile")
	public void getUserById(@Query("target_user_id") int userId, CallBackExtension<RestServiceResponser<com.teldania.golf.model.User>> cb);
	
	@Multipart
	@POST("/friends/feeds/post")
	public void postFriendFeed(
			@Part(value = "content", encoding = "multipart/form-data") String content,
			@Part(value = "isShare", encoding = "multipart/form-data") String isSharedLink,
			@PartMap(encoding = "multipart/form-data") Map<String, TypedFile> imgs,
			@PartMap(encoding = "multipart/form-data") Map<String, String> videos,
			@Part(value = "sharedLink.link", encoding = "multipart/form-data") String sharedLink,
			@Part(value = "sharedLink.sharedLinkSummary", encoding = "multipart/form-data") String sharedLinkSummary,
			@Part(value = "sharedLink.sharedLinkThumbnail", encoding = "multipart/form-data") String sharedLinkThumbnail,
			CallBackExtension<RestServiceResponser<Circle>> cb);
	
	@GET("/friends/sns/sharelink")
	public void getSharedLink(CallBackExtension<RestServiceResponser<Link>> cb);
	
	/**
	 * The logo is sent as the groupLogo.file part and members are sent as one part per map key.
	 * Flags and the maximum user count are sent as strings.
	 */
	@Multipart
	@POST("/huanxin/createGroup")
	public void createHXGroup(
			@Part(value = "groupLogo.file", encoding = "multipart/form-data") TypedFile image,
			@Part(value = "name", encoding = "multipart/form-data") String name,
			@Part(value = "groupDesc", encoding = "multipart/form-data") String desc,
			@Part(value = "isPublic", encoding = "multipart/form-data") String isPublic,
			@Part(value = "isApproval", encoding = "multipart/form-data") String isApproval,
			@Part(value = "maxUsers", encoding = "multipart/form-data") String maxUsers,
			@Part(value = "owner.id", encoding = "multipart/form-data") String ownerId,
			@PartMap(encoding = "multipart/form-data") Map<String, Object> members,
			CallBackExtension<RestServiceResponser<ChatGroup>> cb);
	
	/**
	 * Every entry of the raw map becomes a query parameter, so the caller chooses which filters
	 * are sent.
	 */
	@GET("/huanxin/batchLoadChatGroup")
	public void getHXGroup(@QueryMap Map params, CallBackExtension<RestServiceResponser<List<ChatGroup>>> cb);
	
	/**
	 * The invite id travels in the query string of a POST with no body.
	 */
	@POST("/friends/invitations/accept")
	public void acceptInvitation(@Query("invite_id") int inviteId, CallBackExtension<RestServiceResponser> cb);
	
	@POST("/friends/invitations/ignore")
	public void rejectInvitation(@Query("invite_id") int inviteId, CallBackExtension<RestServiceResponser> cb);
}
