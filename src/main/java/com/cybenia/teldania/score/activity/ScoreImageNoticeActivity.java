/*
 * Shows a numbered list of rules for uploading scorecard photos, with three passages colored in
 * the theme orange. Tapping the header bar's left button closes the screen.
 */
package com.cybenia.teldania.score.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.cybenia.teldania.score.R;
import com.cybenia.teldania.widget.NavigationHeaderBar;

public class ScoreImageNoticeActivity extends Activity {

	protected NavigationHeaderBar navigationHeaderBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_activity_notice);
		// The layout must hold a NavigationHeaderBar with id nhb, or the listener call below
		// fails.
		navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
		TextView tv1 = (TextView) findViewById(R.id.textview_1);
		navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
			@Override
			public void onClick(TextView leftTextView) {
				finish();
			}
		});
		handleTextView(tv1);
	}
	
	/**
	 * Builds the text, finds each highlighted phrase by indexOf, and colors those ranges.
	 */
	protected void handleTextView(TextView tv1){
		StringBuilder sb = new StringBuilder();
		sb.append("1、\t记分卡名字请用正楷填写，上传前请在圈出自己的名字，以便客服人员准确判定您的成绩；\n");
		sb.append("2、\t请在填写成绩时标明杆数和推杆数，以便计算您的平均杆数及上果岭率，否则将无法计算；\n");
		sb.append("3、\t拍照上传记分卡照片清晰，前九洞成绩一张，后九洞成绩一张；\n");
		sb.append("4、\t成绩上传于17:30前，当天即可在系统中查看，如17:30之后上传，需隔天12:00前在系统中查询；\n");
		sb.append("5、\t后台录入有疑问时，工作人员会和您联系，确认信息；\n");
		sb.append("6、\t未满18洞成绩将不录入到个人成绩中。\n");
		
		// Each phrase must appear in the text exactly. If one is missing, indexOf returns -1 and
		// setSpan throws.
		String str1 = "否则将无法计算";
		String str2 = "17:30前";
		String str3 = "6、\t未满18洞成绩将不录入到个人成绩中。";
		
		// indexOf returns the first match only, so each phrase should occur once.
		int start1 = sb.indexOf(str1);
		int start2 = sb.indexOf(str2);
		int start3 = sb.indexOf(str3);
		int color = getResources().getColor(R.color.theme_orange);
		SpannableStringBuilder style = new SpannableStringBuilder(sb);
		// Each span runs from the phrase's start for its length. For the sixth rule this stops at
		// the final period and leaves out the trailing newline.
		style.setSpan(new ForegroundColorSpan(color), start1, start1+str1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(color), start2, start2+str2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(color), start3, start3+str3.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv1.setText(style);
	}
}
