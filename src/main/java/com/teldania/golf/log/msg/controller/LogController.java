/*
 * Drives a feed list on a pull-to-refresh view: it loads pages of five feeds, either friends'
 * feeds or one team's feeds, and collects them in circleLists, which the adapter renders. Each
 * feed's likers are turned into two display strings before the feed is stored. The same list backs
 * like, comment, favorite, delete and share actions, which find their feed by index. setCircleView
 * must be called before loading, since getCircleData uses the list view directly.
 */
package com.teldania.golf.log.msg.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.common.SocialSharedManager;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.SquaredDynamicAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.base.BaseFragmentActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.Comments;
import com.teldania.golf.model.Like;
import com.teldania.golf.model.Link;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class LogController extends BaseController implements Const, RefreshListView.IXListViewListener {

	protected RefreshListView mRefreshListView;
	protected SquaredDynamicAdapter adapter;

	/**
	 * Chooses which endpoint getCircleData calls; when null, friends' feeds load.
	 */
	protected Team team;

	protected ArrayList<Circle> circleLists;
	protected int pagePosition;
	protected boolean refresh = true;

	/**
	 * Placed after each liker's name in the split-content string, in place of the '、' used in the
	 * plain string.
	 */
	protected final String likeFormat = "^'、'^";

	/**
	 * Holds the launcher icon decoded by share when a feed has no image URL; getBitmap exposes it.
	 */
	protected Bitmap bitmap;

	public LogController(BaseActivity activity, DataManager dataManager) {
		super(activity, dataManager);
		initData();
	}

	public LogController(BaseFragment basefragment, DataManager dataManager) {
		super(basefragment, dataManager);
		initData();
	}
	
	public LogController(BaseFragmentActivity activity, DataManager dataManager) {
		super(activity, dataManager);
		initData();
	}
	
	/**
	 * Every constructor calls this, so circleLists is never null after construction.
	 */
	private void initData() {
		circleLists = new ArrayList<Circle>();
	}

	public void setCircleView(RefreshListView mRefreshListView, SquaredDynamicAdapter adapter) {
		this.mRefreshListView = mRefreshListView;
		this.adapter = adapter;
		// Load-more stays off until getCircleLists sees a full page.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
	}

	// Loads a page of feeds; the team's feeds when a team is set
	public void getCircleData(final int page, boolean isFresh) {

		// isFresh only controls the header reset; the progress indicator is disabled for these
		// loads either way.
		if (!isFresh)
			mRefreshListView.resetHeader();

		pagePosition = page;
		mRetrofit.setProgress(false);

		HashMap<String, String> params = mRetrofit.getMap();

		params.put("page", String.valueOf(page));
		// Page size 5 must match the size check in getCircleLists, which uses it to detect the
		// last page.
		params.put("count", String.valueOf(5));

		String url = "friends/feeds";

		if (team != null) {
			url = "/team/getFeedByTeamId";
			params.put("teamId", String.valueOf(team.getId()));
		}

		mExpertApi.httpGet(url, token, params, new ActivityCallback(mRetrofit) {
			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				// A response for a page other than the one last requested is outdated and dropped.
				if (page != pagePosition)
					return;
				getCircleLists(result);
			}

			@Override
			protected void onError() {
				super.onError();
				onLoad();
			}
		});
	}

	public void getCircleLists(String result) {
		// Stops the loading indicator first, so the indicator also stops when the result is empty
		// and the method returns early.
		onLoad();
		if (mRefreshListView == null || StringUtils.isEmpty(result))
			return;
		ArrayList<Circle> lists = (ArrayList<Circle>) JSON.parseArray(result, Circle.class);
		// Example: a page of 5 feeds keeps load-more on; a page of 3 marks the end and turns it
		// off.
		if (lists.size() < 5) {
			refresh = false;
			mRefreshListView.setPullLoadEnable(false);
		} else {
			refresh = true;
			mRefreshListView.setPullLoadEnable(true);
		}
		convertLikeContent(lists);
		// Page 1 starts the list over; later pages are appended.
		if (pagePosition == 1) {
			circleLists.clear();
		}
		circleLists.addAll(lists);
		adapter.updateAdapter(circleLists);
		// Advances so the next onLoadMore requests the following page.
		pagePosition++;
	}

	/**
	 * Posts a like, then compares the server's like count with the local one: an equal count shows
	 * the ready_zan tip, while a changed count stores the new count and like list and rebuilds
	 * that feed's like strings.
	 */
	public void zan(final SquaredDynamicAdapter.Holder holder, final int position) {
		HashMap<String, String> params = mRetrofit.getMap();
		params.put("feed_id", circleLists.get(position).getId());
		mRetrofit.setProgress(true);
		mExpertApi.httpPost("/friends/feeds/like", token, params, new ActivityCallback(mRetrofit) {
			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				Circle circle = JSON.parseObject(result, Circle.class);
				int count = circle.getLikesCount();
				if (count == circleLists.get(position).getLikesCount()) {
					showTipToast(R.string.ready_zan);
				} else {
					showTipToast(R.string.ready_success);
					circleLists.get(position).setLikesCount(count);
					circleLists.get(position).setLikeList(circle.getLikeList());
					convertSingleLikeContent(position, circle);
					adapter.updateAdapter(circleLists);
				}
			}
		});
	}

	/**
	 * For each feed with at least one like, builds likeContent, with a '、' after each remark name,
	 * and likeSplitContent, with likeFormat after each name. For likers A and B the plain string
	 * is "A、B、". The two buffers are reused across feeds and cleared before each one. Feeds with a
	 * null or empty like list are left unchanged.
	 */
	public void convertLikeContent(ArrayList<Circle> lists) {
		StringBuffer likeContent = null;
		StringBuffer likeSpliteContent = null;
		for (int i = 0; i < lists.size(); i++) {
			Circle circle = lists.get(i);
			if (circle.getLikeList() != null && circle.getLikeList().size() > 0) {
				if (likeContent == null) {
					likeContent = new StringBuffer();
				} else {
					likeContent.delete(0, likeContent.length());
				}
				if (likeSpliteContent == null) {
					likeSpliteContent = new StringBuffer();
				} else {
					likeSpliteContent.delete(0, likeSpliteContent.length());
				}
				for (int j = 0; j < circle.getLikeList().size(); j++) {
					User user = circle.getLikeList().get(j).getUser();
					likeContent.append(user.getRemarkName());
					likeSpliteContent.append(user.getRemarkName());
					likeContent.append("、");
					likeSpliteContent.append(likeFormat);
				}
				circle.setLikeContent(likeContent.toString());
				circle.setLikeSplitContent(likeSpliteContent.toString());
			}
		}
	}

	/**
	 * Same string building for one feed, written into circleLists at position rather than into the
	 * given circle; the circle's like list must not be null.
	 */
	public void convertSingleLikeContent(int position, Circle circle) {
		StringBuffer likeContent = new StringBuffer();
		StringBuffer likeSpliteContent = new StringBuffer();

		for (int i = 0; i < circle.getLikeList().size(); i++) {
			User user = circle.getLikeList().get(i).getUser();
			likeContent.append(user.getRemarkName());
			likeSpliteContent.append(user.getRemarkName());
			likeContent.append("、");
			likeSpliteContent.append(likeFormat);
		}
		circleLists.get(position).setLikeContent(likeContent.toString());
		circleLists.get(position).setLikeSplitContent(likeSpliteContent.toString());
	}

	public void comment(final SquaredDynamicAdapter.Holder holder, final int position, final EditText contentInput) {

		// Both the request and the success handler pick the feed by adapter.getCurrentCount();
		// position and holder are not read.
		String feed_id = circleLists.get(adapter.getCurrentCount()).getId();
		String content = contentInput.getText().toString();

		HashMap<String, String> params = mRetrofit.getMap();
		params.put("feed_id", feed_id);
		params.put("content", content);

		mRetrofit.setProgress(true);

		mExpertApi.httpPost("friends/feeds/comment", token, params, new ActivityCallback(mRetrofit) {
			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				Comments comments = JSON.parseObject(result, Comments.class);
				// Adds the returned comment to the feed's existing comments list, which must not
				// be null, and clears the input box.
				circleLists.get(adapter.getCurrentCount()).getComments().add(comments);
				adapter.updateAdapter(circleLists);
				contentInput.setText("");
			}
		});
	}

	/**
	 * Success only shows a tip; no local feed state changes.
	 */
	public void collect(int position) {
		final HashMap<String, String> params = mRetrofit.getMap();
		params.put("feed_id", circleLists.get(position).getId());
		mRetrofit.setProgress(true);
		mExpertApi.httpPost("friends/feeds/favorites/add", token, params, new ActivityCallback(mRetrofit) {
			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				showTipToast(R.string.collect_success);
			}
		});
	}

	public void delete(final int position) {
		final HashMap<String, String> params = mRetrofit.getMap();
		params.put("id", circleLists.get(position).getId());
		mRetrofit.setProgress(true);
		mExpertApi.httpPost("friends/feeds/remove", token, params, new ActivityCallback(mRetrofit) {
			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				// Removes the same index locally so the list matches the server without a reload.
				circleLists.remove(position);
				adapter.updateAdapter(circleLists);
				showTipToast(R.string.delete_success);
			}
		});
	}

	/**
	 * Picks a share image in order: the first picture's raw URL, then the shared link's thumbnail,
	 * then the launcher icon as a bitmap. When the feed has no pictures, empty text falls back to
	 * the link summary. A URL share uses the image URL as the link when getLink gives none; a
	 * bitmap share uses a fixed default link instead.
	 */
	public void share(int position) {
		String url = null;
		Link shareLink = circleLists.get(position).getSharedLink();
		String content = circleLists.get(position).getContent();
		ArrayList<Picture> pictures = circleLists.get(position).getPictures();
		if (pictures != null && pictures.size() > 0) {
			url = pictures.get(0).getRawPicAccessUrl();
		} else {
			if (shareLink != null && !TextUtils.isEmpty(shareLink.getSharedLinkThumbnail())) {
				url = shareLink.getSharedLinkThumbnail();
			} else {
				bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_launcher);
			}
			if (TextUtils.isEmpty(content) && shareLink != null) {
				content = shareLink.getSharedLinkSummary();
			}
		}
		if (url != null) {
			String link = getLink(circleLists.get(position));
			if (StringUtils.isEmpty(link))
				link = url;
			SocialSharedManager.open(getActivity(), url, content, link);
		} else {
			String link = getLink(circleLists.get(position));
			if (StringUtils.isEmpty(link))
				link = "http://www.sharelink.example/";
			SocialSharedManager.open(getActivity(), bitmap, content, link);
		}
	}

	/**
	 * Returns the link only when a shared link exists and its summary is not null; otherwise it
	 * returns null.
	 */
	private String getLink(Circle friend) {
		Link shareLink = friend.getSharedLink();
		if (shareLink != null && shareLink.getSharedLinkSummary() != null) {
			return shareLink.getLink();
		} else {
			return null;
		}
	}

	/**
	 * Guarded because it can run from a callback before setCircleView has set the list view.
	 */
	public void onLoad() {
		if (mRefreshListView != null)
			mRefreshListView.onLoad();
	}

	@Override
	public void onRefresh() {
		getCircleData(1, true);
	}

	@Override
	public void onLoadMore() {
		// refresh is false once a short page has been seen, so pulling up past the end sends no
		// request.
		if (refresh) {
			getCircleData(pagePosition, true);
		}
	}

	/**
	 * Returns the live list that the adapter and actions use, not a copy.
	 */
	public ArrayList<Circle> getCircleLists() {
		return circleLists;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Team getTeam() {
		return team;
	}
}
