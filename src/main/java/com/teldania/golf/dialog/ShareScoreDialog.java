/*
 * Builds a dialog offering four share targets in a grid, plus optional confirm and cancel buttons
 * and a message. Builder setters gather button texts and listeners, the share text, image URL and
 * link, and an `ExecutionListener`. `create()` obtains a `ShareUtil`, fills the grid from
 * `setData` and sends taps to `switchTab`. `switchTab` maps the tapped position to one `ShareUtil`
 * post method, reading the share fields at tap time.
 */
package com.teldania.golf.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.GridShareAdapter;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.Picture;
import com.teldania.golf.share.ShareUtil;

import java.util.ArrayList;

public class ShareScoreDialog extends Dialog {

	public ShareScoreDialog(Context context) {
		super(context);
	}

	public ShareScoreDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private DataManager dataManager;
		private Button confirm;
		private Button cancel;
		private TextView message;
		private String cancelButtonText;
		private String confirmButtonText;
		DialogInterface.OnClickListener confirmButtonClickListener;
		DialogInterface.OnClickListener cancelButtonClickListener;
		/**
		 * The empty defaults mean a share without `setShareContent` passes empty strings, not
		 * null.
		 */
		private String content = "",url="",link="";
		private ShareUtil shareUtil;
		private ExecutionListener listener;

		public Builder(Context context, DataManager dataManager) {
			this.context = context;
			this.dataManager=dataManager;
		}

		public Builder setConfirmButton(int confirmId,
				DialogInterface.OnClickListener listener) {
			this.confirmButtonText = context.getString(confirmId);
			this.confirmButtonClickListener = listener;
			return this;
		}

		public Builder setConfirmButton(String confirmText,
				DialogInterface.OnClickListener listener) {
			this.confirmButtonText = confirmText;
			this.confirmButtonClickListener = listener;
			return this;
		}

		public Builder setCancelButton(int cancelId,
				DialogInterface.OnClickListener listener) {
			this.cancelButtonText = context.getString(cancelId);
			this.cancelButtonClickListener = listener;
			return this;
		}

		public Builder setCancelButton(String cancelText,
				DialogInterface.OnClickListener listener) {
			this.cancelButtonText = cancelText;
			this.cancelButtonClickListener = listener;
			return this;
		}
		/**
		 * messageId is a string resource id for the message; 0 keeps the layout's own text. The
		 * context must be an Activity, since both ShareUtil.getInstance and switchTab cast it.
		 */
		public ShareScoreDialog create(int messageId) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ShareScoreDialog dialog = new ShareScoreDialog(context,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_share_score, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			GridView gridView=(GridView) layout.findViewById(R.id.gridview);
			
			shareUtil = ShareUtil.getInstance((Activity) context,dataManager);
			int height=context.getResources().getDimensionPixelSize(R.dimen.height_100);
			GridShareAdapter gridAdapter = new GridShareAdapter(context, dataManager,
					gridView);
			// The grid order comes from `setData` and must stay aligned with the cases in
			// `switchTab`.
			gridAdapter.setParam(setData(), true, height);
			// Four columns put all four share targets in a single row.
			gridView.setNumColumns(4);
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					switchTab(position);
				}
			});
			// Null confirm text hides the button. Text without a listener shows a button whose
			// taps do nothing here.
			if (confirmButtonText != null) {
				confirm = ((Button) layout.findViewById(R.id.confirmButton));
				confirm.setText(confirmButtonText);
				if (confirmButtonClickListener != null) {
					((Button) layout.findViewById(R.id.confirmButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									confirmButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.confirmButton).setVisibility(View.GONE);
			}
			// Cancel follows the same rules as confirm but reports `BUTTON_NEGATIVE`.
			if (cancelButtonText != null) {
				cancel = ((Button) layout.findViewById(R.id.cancelButton));
				cancel.setText(cancelButtonText);
				if (cancelButtonClickListener != null) {
					((Button) layout.findViewById(R.id.cancelButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									cancelButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.cancelButton).setVisibility(View.GONE);
			}
			message = ((TextView) layout.findViewById(R.id.message));
			if (messageId != 0) {
				message.setText(messageId);
			}
			dialog.setContentView(layout);
			return dialog;
		}
		
		/**
		 * `switchTab` reads these fields when a target is tapped, so they still take effect if set
		 * after `create()`.
		 */
		public Builder setShareContent(String content,String url,String link){
			this.content = content;
			this.url = url;
			this.link = link;
			return this;
		}
		
		public Builder setListener(ExecutionListener listener){
			this.listener=listener;
			return this;
		}

		/**
		 * Position 0 is the first item added in `setData`, and so on up to 3. Any other position
		 * does nothing. `content` is passed in both text slots of every post call.
		 */
		final void switchTab(int currentTab) {
			Activity activity=(Activity) context;
			switch (currentTab) {
			case 0:// facebook
				shareUtil.postShareFaceBook(activity, url, content, link,
						content, listener);
				break;
			case 1:// 微信
				shareUtil.postShareWeiXin(activity, url, content, link,
						content, listener);
				break;
			case 2:// 微信圈
				shareUtil.postShareWeiCircle(activity, url, content, link,
						content, listener);
				break;
			case 3:// 微博
				shareUtil.postShareWeibo(activity, url, content, link,
						content, listener);
				break;
			default:
				break;
			}
		}
		public void setItems(String[] items,
				DialogInterface.OnClickListener onClickListener) {
		}
		
		/**
		 * The order of these four entries defines the grid positions that `switchTab` relies on.
		 * Reordering one without the other sends taps to the wrong service.
		 */
		private ArrayList<Picture> setData(){
			ArrayList<Picture> lists=new ArrayList<Picture>();
			lists.add(addPicture(R.drawable.umeng_socialize_facebook,R.string.share_facebook));
			lists.add(addPicture(R.drawable.umeng_socialize_wechat,R.string.share_weixin));
			lists.add(addPicture(R.drawable.umeng_socialize_wxcircle,R.string.share_webcircle));
			lists.add(addPicture(R.drawable.umeng_socialize_sina_on,R.string.share_weibo));
			return lists;
		}
		
		/**
		 * Each grid item is a `Picture` used only as an icon and label holder: its id holds a
		 * drawable resource id and its image name holds the resolved label text.
		 */
		private Picture addPicture(int id,int strId){
			Picture picture=new Picture();
			picture.setImageName(context.getString(strId));
			picture.setId(id);
			return picture;
		}
	}
}
