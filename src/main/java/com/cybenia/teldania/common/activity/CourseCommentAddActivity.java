/*
 * Lets the user write a comment on a course, give it a rating, attach photos and toggle a share
 * flag, then uploads it through CommonRestService.addCourseComment. Photos come back from
 * PhotoAgencyActivity in onActivityResult and are kept in listForImageGroup, parallel to the
 * thumbnails shown in imageGroup. The right header button checks for text, asks for confirmation,
 * and then calls addCourseComment. That method builds multipart picture parts from the stored
 * URIs, shows a waiting dialog, and finishes the activity once the success alert is acknowledged.
 */
package com.cybenia.teldania.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.restservice.CommonRestService;
import com.cybenia.teldania.photo.PhotoAgencyActivity;
import com.cybenia.teldania.photo.PhotoPickingActivity;
import com.cybenia.teldania.util.CollectionUtil;
import com.cybenia.teldania.widget.ActionSheetBox;
import com.cybenia.teldania.widget.AlertBox;
import com.cybenia.teldania.widget.CustomRatingBarNews;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.cybenia.teldania.widget.image.ImageGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit.CallBackExtension;
import retrofit.mime.TypedFile;

public class CourseCommentAddActivity extends Activity {
	protected NavigationHeaderBar navigationHeaderBar ;
	protected TextView textViewSwitcher ;
	protected CustomRatingBarNews ratingbar ;
	protected ImageGroup imageGroup ;
	protected EditText editTextContent ;

	/**
	 * Request code used both to start PhotoAgencyActivity and to recognise its result in
	 * onActivityResult.
	 */
	final protected int REQUESTCODE_PHOTOAGENCYACTIVITY = 100 ;

	/**
	 * URIs of the attached photos, in the same order as the thumbnails in imageGroup;
	 * addCourseComment uploads exactly this list.
	 */
	protected List<Uri> listForImageGroup = new ArrayList<Uri>() ;
	protected CommonRestService commonRestService ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commonRestService = RestServiceBuilder.build(this, CommonRestService.class) ;
		
		setContentView(R.layout.common_activity_coursecommentadd);
		
		navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb) ;
		textViewSwitcher = (TextView) findViewById(R.id.textview_1) ;
		ratingbar = (CustomRatingBarNews) findViewById(R.id.ratingbar) ;
		imageGroup = (ImageGroup) findViewById(R.id.imagegroup) ;
		editTextContent = (EditText) findViewById(R.id.edittext_1) ;
		
		navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
			@Override
			public void onClick(TextView textview) {
				finish();
			}
		});
		
		navigationHeaderBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Quicker.hideInputKeyboard(getActivity()); ;
			}
		});
		navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {
			@Override
			public void onClick(TextView textview) {
				// An empty comment only shows a toast; nothing is sent and no confirmation is
				// shown.
				if(StringUtils.isEmpty(editTextContent.getText().toString())) {
					Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
				} else {
					AlertBox.Builder builder = new AlertBox.Builder(getActivity()) ;
					builder.setMessage("是否对球场进行评论?") ;
					builder.setPositiveListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The upload starts only from the confirmation dialog's positive
							// button.
							addCourseComment();
						}
					}).create().show();
				}
			}
		});
		
		
		textViewSwitcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected state is the switch value itself; addCourseComment reads it as the
				// share flag, so the drawable is just its visual mirror.
				v.setSelected(!v.isSelected());
				int drawableId = v.isSelected() ? R.drawable.switcher_on_1 : R.drawable.switcher_off_1 ;
				textViewSwitcher.setCompoundDrawablesWithIntrinsicBounds(0, 0,  drawableId, 0);
			}
		});
		
		
		imageGroup.setOnDeleteListener(new ImageGroup.OnDeleteListener() {
			@Override
			public void onDelete(int position) {
				// Removing from the list and the view at the same position keeps the URI list
				// aligned with the thumbnails.
				listForImageGroup.remove(position) ;
				imageGroup.removeAt(position) ;
			}
		});
		
		imageGroup.setOnLimitsExceedListener(new ImageGroup.OnLimitsExceedListener() {
			@Override
			public void onLimitsExceed(int max, int exceedBy) {
				CollectionUtil.removeFrom(listForImageGroup, max - 1) ;
			}
		});
		
		imageGroup.setOnAttachClickListener(new ImageGroup.OnAttachClickListener() {
			@Override
			public void onAttachClick() {
				ActionSheetBox.Builder builder = new ActionSheetBox.Builder(getActivity());
				builder.setTitle("图片选择");
				
				String[] items = new String[] { "拍摄照片", "选择相册照片" } ;
				
				builder.setItems(items);
				builder.setOnItemClickListener(new ActionSheetBox.OnItemClickListener() {
					@Override
					public void onItemClick(int which ,DialogInterface dialog) {
						
						dialog.dismiss();
						
						Intent intent = new Intent(getActivity(), PhotoAgencyActivity.class);
						// Item 0 is the first entry of items (take photo) and item 1 the second
						// (pick from album); the album picker is put into multiple-selection mode.
						switch (which) {
							case 0:
								intent.setAction("ACTION_PHOTOTAKING");
								break;
							case 1:
								intent.setAction("ACTION_PHOTOPICKING");
								intent.putExtra("selectedMode", PhotoPickingActivity.SELECTEDMODE_MULTIPLE);
								break;
							default:
								break;
						}
						startActivityForResult(intent, REQUESTCODE_PHOTOAGENCYACTIVITY);
						
					}
				});
				builder.create().show();
			}
		});
		
		
		// The list screen passes a score minus one to initPosition, so position 4 here lines up
		// with a score of 5 there.
		ratingbar.initPosition(4);
		ratingbar.setTextView(null, true);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled results are ignored; the intent type tells a list of
		// URIs apart from a single one.
		if(resultCode == RESULT_OK && requestCode == REQUESTCODE_PHOTOAGENCYACTIVITY) {
			if(StringUtils.equals(data.getType(), ArrayList.class.getName())) {
				List<Uri> list = data.getParcelableArrayListExtra("data") ;
				listForImageGroup.addAll(list) ;
				// Adding to the list first and then to the view keeps both in the same order.
				imageGroup.add(list.toArray(new Uri[]{}));
			} else {
				if(StringUtils.equals(data.getType(), Uri.class.getName())) {
					Uri uri = data.getParcelableExtra("data") ;
					listForImageGroup.add(uri);
					imageGroup.add(uri);
				}
			}
		}
		
		
	}
	
	protected void addCourseComment() {
		// Falls back to 0 when the launching intent carries no "id" extra.
		Integer courseId = getIntent().getIntExtra("id", 0) ;
		String rate = String.valueOf(ratingbar.getCurrent()) ;
		String comment = editTextContent.getText().toString() ;
		// Sent as "true" or "false" through toString below.
		Boolean shareright = textViewSwitcher.isSelected() ;
		// Stays null when no photo is attached, so the request carries no picture parts.
		Map<String, TypedFile> pictures = null ;
		
		if(!listForImageGroup.isEmpty()) {
			pictures = new HashMap<String, TypedFile>() ;
			for (int i = 0; i < listForImageGroup.size(); i++) {
				// Part names are indexed from zero, e.g. three photos give "pictures[0].file",
				// "pictures[1].file" and "pictures[2].file".
				String name = String.format("pictures[%d].file" , i) ;
				Uri uri = listForImageGroup.get(i) ;
				TypedFile typedFile = new TypedFile("multipart/form-data", new File(uri.getPath())) ;
				pictures.put(name, typedFile) ;
			}
		}
		
		// The waiting dialog is dismissed first thing in the callback, whatever the response.
		final Dialog dialog = Quicker.showWaitingDialog(this) ;
		commonRestService.addCourseComment(courseId.toString(), 
				rate, comment, shareright.toString(), pictures, new CallBackExtension<RestServiceResponser>() {
					@Override
					public void callback(RestServiceResponser responser) {
						dialog.dismiss(); 
						// The success alert, and finishing the activity from its button, happen
						// only when this check returns false.
						if(!Quicker.lookingForSomethingHappened(responser, getActivity())) {
							AlertBox.Builder builder = new AlertBox.Builder(getActivity());
							builder.setPositiveListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
							
							builder.setMessage("评论成功").create(AlertBox.BUTTON_POSITIVE).show();
							
						}
						
					}
				});
	}
	
	protected Activity getActivity() {
		return this ;
	}
	
}
