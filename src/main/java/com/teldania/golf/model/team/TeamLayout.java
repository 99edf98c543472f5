/*
 * Groups the views of one group cell so code can reach them together. It only holds references to
 * views and, unlike the model classes around it, is not Serializable.
 */
package com.teldania.golf.model.team;

import android.widget.TextView;

import com.teldania.golf.widget.DragLayout;
import com.teldania.golf.widget.MyImageView;

/**
 * The views of one drag-and-drop group cell and the number of the group it shows.
 */
public class TeamLayout {
	/**
	 * Holds the views themselves, so a TeamLayout kept beyond its screen keeps those views, and
	 * the screen they belong to, in memory.
	 */
	private DragLayout layout;
	private MyImageView imageView;
	private TextView textView;
	private TextView groupView;
	/**
	 * 0 until setNum is called.
	 */
	private int num;

	public DragLayout getLayout() {
		return layout;
	}

	public void setLayout(DragLayout layout) {
		this.layout = layout;
	}

	public MyImageView getImageView() {
		return imageView;
	}

	public void setImageView(MyImageView imageView) {
		this.imageView = imageView;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public TextView getGroupView() {
		return groupView;
	}

	public void setGroupView(TextView groupView) {
		this.groupView = groupView;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
