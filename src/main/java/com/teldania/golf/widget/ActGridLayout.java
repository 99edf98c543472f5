/*
 * Builds a grid of user avatars with name captions and rebuilds it from scratch on each setParam
 * call. Users are laid out in rows of size cells, and the cell width comes from the device width.
 * Each avatar carries its list index as a tag. Its click, long-click and delete handlers read that
 * index back to call the ActListener or to toggle the User's select flag. initView reads signle
 * while it builds, so setIsSignle must come before setParam. The handlers read action only when
 * they fire.
 */
package com.teldania.golf.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ActListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.User;

import java.util.ArrayList;

public class ActGridLayout extends LinearLayout implements ExecutionListener {

	private Context mContext;
	private DataManager dataManager;
	private LinearLayout moreView;
	private ArrayList<User> contentLists;
	private int widthDb;
	private int size;
	private ActListener listener;
	/**
	 * When true, initView stops after adding the first row, so at most size users are shown.
	 */
	private boolean signle;
	/**
	 * The touch handlers compare this with "INVITE" and "SPONSOR"; when it is null, every tap goes
	 * to toDetail.
	 */
	private String action;

	public ActGridLayout(Context context) {
		super(context);
		mContext = context;
	}

	public ActGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setListener(ActListener listener) {
		this.listener = listener;
	}

	/**
	 * Stores the data and rebuilds at once. dataManager must be non-null because getWidth calls it
	 * during the rebuild, and size must be above zero or the row arithmetic divides by zero.
	 */
	public void setParam(DataManager dataManager,
			ArrayList<User> contentLists, int widthDb, int size) {
		this.dataManager = dataManager;
		this.contentLists = contentLists;
		this.widthDb = widthDb;
		this.size = size;
		initView(mContext);
	}

	public void setIsSignle(boolean signle) {
		this.signle = signle;
	}
	public void setAction(String action) {
		this.action = action;
	}

	private void initView(final Context context) {
		mContext = context;
		// Clears the previous grid so that repeated setParam calls do not stack rows.
		removeAllViews();
		moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.photo_grid_img, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		LinearLayout vLayout= (LinearLayout) moreView
				.findViewById(R.id.v_layout);
		final int dwidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.height_10);
		// Cell width in pixels is (device width - widthDb) / size; for example, 1080 wide with
		// widthDb 60 and size 4 gives 255.
		final int height = setMulitGridNum(size, widthDb,
				dwidth);
		final int del=mContext.getResources().getDimensionPixelSize(
				R.dimen.height_20);

		int count;
		// The row count is the ceiling of list size over size: 7 users with size 4 give 7/4+1 = 2
		// rows, holding indices 0-3 and 4-6. An empty list gives 0 rows.
		if (contentLists.size() % size == 0) {
			count = contentLists.size() / size;
		} else {
			count = contentLists.size() / size + 1;
		}
		for (int j = 0; j < count; j++) {
			LinearLayout layout = new LinearLayout(context);
			LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(layoutParams);
			int z=j*size;
			// Walks this row's slice starting at z = j*size and stops early on the last row when
			// the list runs out.
			for (int i = z; i < (size+z)
					&& i < contentLists.size(); i++) {
				final User user = contentLists
						.get(i);
				// 新建一个作为存放图片的底layout
				RelativeLayout rlayout = new RelativeLayout(context);
				LinearLayout.LayoutParams rlayoutParams = new LinearLayout.LayoutParams(height,LayoutParams.WRAP_CONTENT);
				rlayout.setLayoutParams(rlayoutParams);
				final MyImageView imageView=new MyImageView(context);
				final TextView textView=new TextView(context);
				final ImageView delete= new ImageView(context);
				// The image is square and narrower than the cell by dwidth, with dwidth margins on
				// top and right that form the gap between cells.
				RelativeLayout.LayoutParams imageParams=new RelativeLayout.LayoutParams(height-dwidth,height-dwidth);
				RelativeLayout.LayoutParams textParams=new RelativeLayout.LayoutParams(height,del);
				RelativeLayout.LayoutParams deleteParams=new RelativeLayout.LayoutParams(del,del);
				textView.setTextColor(context.getResources().getColor(R.color.foot_black));
				textView.setGravity(Gravity.CENTER);
				textView.setSingleLine(true);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setTextSize(12);
				imageView
						.setScaleType(ImageView.ScaleType.FIT_XY);
				imageParams.setMargins(0, dwidth,
						dwidth, 0);
				textParams.setMargins(0, 0,
						dwidth, 0);
				imageView.setLayoutParams(imageParams);
				// Every avatar gets id 1, but RelativeLayout rules resolve ids among siblings, so
				// the delete badge and caption in each cell attach to their own image.
				imageView.setId(1);
				deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
				deleteParams.addRule(RelativeLayout.ALIGN_TOP, 1);
				delete.setLayoutParams(deleteParams);
				// All three handlers use the list index stored here to find this user again.
				imageView.setTag(i);
				
				textParams.addRule(RelativeLayout.BELOW, 1);
				textView.setLayoutParams(textParams);
				delete.setImageResource(R.drawable.emotionstore_progresscancelbtn);
				delete.setVisibility(View.GONE);
				textView.setText(user.getEventRemarkName());
				// Invitation placeholders show a fixed add icon. Otherwise the 280x280 picture URL
				// is loaded when present and non-empty, and the default head is the fallback.
				if(user.isInvitationMember()){
					imageView.setImageResource(R.drawable.golfer_add);
				}else if (user.getMainPicture() != null
						&& user.getMainPicture().getUrl_280_280() != null
						&& !user.getMainPicture().getUrl_280_280()
								.equals("")) {
					ImageLoader.getInstance().displayImage(
							user
									.getMainPicture().getUrl_280_280(),
							imageView);
				}else{
					imageView.setImageResource(R.drawable.head_default);
				}
				
				imageView.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						int position = (Integer) imageView.getTag();
						// With action set, a tap on a selected avatar only deselects it. For an
						// unselected one, "INVITE" opens detail, while any other action sends the
						// last list entry to invitation and the rest to toDetail.
						if(action==null){
							listener.toDetail(position);
						}else{
							if(contentLists.get(position).isSelect()){
								delete.setVisibility(View.GONE);
								user.setSelect(false);
							}else{
								if(action.equals("INVITE")){
									listener.toDetail(position);
									return;
								}else{
									if(position==contentLists.size()-1){
										listener.invitation(position);
									}else{
										listener.toDetail(position);
									}
								}
							}
						}
						
					}});
				
				imageView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						int position = (Integer) imageView.getTag();
						// A long press toggles selection and the delete badge only under
						// "SPONSOR". It never applies to the last entry or to the user whose id
						// matches the stored "id" temp value.
						if(position!=contentLists.size()-1){
							if(action!=null&&action.equals("SPONSOR")){
								if(!dataManager.readTempData("id").equals(""+user.getId()))
								if(!contentLists.get(position).isSelect()){
									delete.setVisibility(View.VISIBLE);
									contentLists.get(position).setSelect(true);
								}else{
									delete.setVisibility(View.GONE);
									contentLists.get(position).setSelect(false);
								}
							}
						}
						return true;
					}
				});
				delete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// Clears the selection and reports the removal through execution(position,
						// false).
						int position = (Integer) imageView.getTag();
						delete.setVisibility(View.GONE);
						contentLists.get(position).setSelect(false);
						listener.execution(position, false);
					}
				});
				rlayout.addView(imageView);
				rlayout.addView(textView);
				rlayout.addView(delete);
				layout.addView(rlayout);
			}
			vLayout.addView(layout);
			if(signle){
				break;
			}
		}
	}

	/**
	 * 根据传进的int 类型显示是几张图片 1为一张
	 * 
	 * @param size
	 */
	private int setMulitGridNum(int size, int widthDp, int width) {
		return getWidth(size, widthDp, width);
	}

	private int getWidth(int num, int widthDp, int width) {
		return (dataManager.getDeviceWidth(mContext) - widthDp)
				/ num;
	}
	
	private void showDialog(int index) {
	}
	@Override
	public void execution(String value) {
		dataManager.downLoadPicture((Activity) mContext, value);

	}
}
