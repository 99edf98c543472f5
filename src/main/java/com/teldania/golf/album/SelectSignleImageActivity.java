/*
 * Lets the user pick one picture from all device images and routes it according to the intent
 * action. Actions 1, 2, 5 and 6 send the path to a crop screen for a result. Actions 3 and 9 place
 * a decoded thumbnail into a list held by DataManager at slot "pos" and finish. Action 4 uploads
 * the file through CircleAddThread. When a crop screen returns, refreshData or updateResultData
 * closes this screen and forwards a result.
 */
package com.teldania.golf.album;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.test.www.CirclePictureActivity;
import com.test.www.PictureActivity;
import com.test.www.RectPictureActivity;
import com.teldania.golf.R;
import com.teldania.golf.adapter.ImageGridAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.lazylist.LocalImageLoader;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.thread.CircleAddThread;
import com.teldania.golf.util.AlbumHelper;
import com.teldania.golf.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @category 1.收费Activity--从相册选择图片<br>
 *           2.接大小技Activity--从相册选择图片<br>
 *           3.接大小技Activity--从相册选择图片<br>
 *           4.赛事-----选择比赛封面照片<br>
 *           5.设置-----从相册选择头像<br>
 *           6.圈子--添加圈子（从相册选择封面）<br>
 *           9.接大小技Activity--选择成绩证明<br>
 */
public class SelectSignleImageActivity extends HeadActivity {

	/**
	 * Shares its tag text with SelectImageActivity, so log lines from both screens look alike.
	 */
	public static final String TAG = "SelectImageActivity";
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	private ArrayList<ImageItem> dataList;
	private ImageGridAdapter adapter;
	private GridView gridView;
	private AlbumHelper helper;
	private LocalImageLoader localImageLoader;
	private File file;
	private Bundle bundle;
	private String action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_image_grid);
		initBar();
		findView();
	}

	/**
	 * 实例化控件
	 */
	private void findView() {
		localImageLoader = LocalImageLoader.createLocalImage(getActivity(),
				com.teldania.golf.R.drawable.df);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// May be null; it is read only for the optional "pos" slot index.
		bundle = getIntent().getExtras();
		action = getIntent().getAction();
		dataList = helper.getImagesItemList(false);
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageGridAdapter(this, dataManager, dataList,
				localImageLoader, gridView);
		gridView.setAdapter(adapter);
		titleBar.setText(R.string.photo);
		titleComplete.setVisibility(View.GONE);
		/** 返回按钮的点击事件 */
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		/** 图片的点击事件 */
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = dataList.get(position).imagePath;
				// Defaults to slot 0 when the caller sent no extras.
				int pos = 0;
				Bundle mBundle = new Bundle();
				mBundle.putString("image", path);
				mBundle.putString("position", action);
				// A bundle without a "pos" key also gives 0, since getInt falls back to zero.
				if (bundle != null) {
					pos = bundle.getInt("pos");
					mBundle.putInt("pos", pos);
				}
				/**
				 * 1 PictureActivity 2 CirclePictureActivity 5
				 * CirclePictureActivity 6 RectPictureActivity
				 */
				if (action.equals("1") || action.equals("2") || action.equals("5")
						|| action.equals("6")) {
					// The chosen crop screen gets the path, the action as "position", and the
					// slot.
					toCropActivity(action, mBundle);
				} else { /* 其余直接返回或上传 */
					toBackActivity(action, path, pos, position);
				}
			}
		});
	}

	/**
	 * 跳转到裁剪页面
	 * 
	 * @param action
	 * @param mBundle
	 */
	private void toCropActivity(String action, Bundle mBundle) {
		String className;
		// Action "1" uses PictureActivity, "6" uses RectPictureActivity, and anything else
		// reaching here ("2" or "5") uses CirclePictureActivity.
		if (action.equals("1")) {
			className = PictureActivity.class.getName();
		} else if (action.equals("6")) {
			className = RectPictureActivity.class.getName();
		} else {
			className = CirclePictureActivity.class.getName();
		}
		dataManager.toPageActivityResult(getActivity(), className , action, mBundle);
	}

	/**
	 * 按action返回选中的图片或上传
	 * 
	 * @param action
	 * @param path
	 * @param pos
	 * @param position
	 */
	private void toBackActivity(String action, String path, int pos, int position) {
		// Only actions 3, 4 and 9 act on the file; any other value reaching here leaves the screen
		// open with nothing done.
		file = new File(path);
		if (action != null && action.equals("3")) { /** 3.接大小技Activity--从相册选择图片 */
			List<ImageItem> linkedLists = dataManager.getLinkedLists();
			// Fills a slot in the linked-image list and finishes without a result string.
			initLists(file, linkedLists, pos, position, false);
		} else if (action != null && action.equals("4")) { /** 4.赛事-----选择比赛封面照片 */
			loadData(file.getAbsolutePath());
		} else if (action != null && action.equals("9")) { /** 9.接大小技Activity--选择成绩证明 */
			List<ImageItem> scoreLists = dataManager.getScoreLists();
			// Fills a slot in the score-proof list and finishes with result "1".
			initLists(file, scoreLists, pos, position, true);
		}
	}

	/**
	 * Replaces or appends an entry in a shared list that DataManager owns. An existing entry at
	 * pos has its bitmap recycled before it is removed, which releases its memory.
	 */
	private void initLists(File file, List<ImageItem> lists, int pos, int position, boolean isBack) {
		if (lists.size() > pos) {
			if (lists.get(pos).bitmap != null && !lists.get(pos).bitmap.isRecycled()) {
				lists.get(pos).bitmap.recycle();
				lists.get(pos).bitmap = null;
			}
			lists.remove(pos);
		}
		// pos is clamped to the list end, e.g. 3 items and pos 1: item 1 is removed and the new
		// one goes to index 1; 2 items and pos 5: nothing is removed and it goes to index 2.
		int i = pos > lists.size() ? lists.size() : pos;
		ImageItem imageItem = new ImageItem();
		imageItem.imagePath = file.getAbsolutePath();
		imageItem.isSelected = true;
		// The image id comes from the tapped grid item, not from the slot being replaced.
		imageItem.imageId = dataList.get(position).imageId;
		// Decodes a thumbnail scaled to the height_40 dimension, so the target screen can show it
		// without loading the full picture.
		imageItem.bitmap = BitmapUtil.decodeFile(file, getActivity()
				.getResources().getDimensionPixelSize(R.dimen.height_40));
		lists.add(i, imageItem);
		// Finishes with result "1" for the score-proof list and with the plain result otherwise.
		if (isBack) {
			dataManager.toFinishActivityResult(getActivity(), "1");
		}else {
			dataManager.toFinishActivityResult(getActivity());
		}
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Forwards the action of the crop screen's returned intent as this screen's result.
		dataManager.toFinishActivityResult(getActivity(), data.getAction());
	}
	
	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		// Closes with code 22 when the returned result takes this path.
		dataManager.toFinishActivityResult(getActivity(), 22);
	}

	/**
	 * 上传选中的图片
	 * 
	 * @param url
	 */
	private void loadData(String url) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The upload is sent with empty text and the chosen picture as its only file.
		params.put("content", "");
		HashMap<String, File> fileParams = new HashMap<String, File>();
		File file = new File(url);
		// The key names the first picture slot of the form the thread posts.
		fileParams.put("pictures[0].file", file);
		CircleAddThread thread = new CircleAddThread(getActivity(), dataManager);
		thread.setParam(params, fileParams);
		// The thread also gets the activity and the local path.
		thread.setActivity(getActivity(), url);
		thread.threadStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Releases the grid's thumbnail cache along with the screen.
		localImageLoader.clearCache();
	}

}
