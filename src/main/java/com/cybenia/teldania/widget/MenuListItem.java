/*
 * Menu row that inflates its own layout, hides every part, then shows only the parts that XML
 * attributes or later setter calls supply. The constructor reads the icon, label, arrow flag and
 * divider attributes. Setters such as setValueOfText and setTipPointText make their view visible
 * as they fill it, and nothing in this class hides a part again. Dividers come from
 * createDividerView and go into the inner linear layout above or below the row content.
 */
package com.cybenia.teldania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenia.teldania.common.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MenuListItem extends RelativeLayout {
	
	protected LinearLayout linearLayout;
	protected ImageView icon ;
	protected ImageView valueOfImage;
	protected ImageView more;
	protected TextView text;
	protected TextView valueOfText;
	protected TextView tipPoint;
	
	public MenuListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ViewGroup view = (ViewGroup) inflate(context, R.layout.menulistitem,
				this);

		// Inflating with this as root returns this, so child 0 is the root of the inflated layout.
		// That root must be a LinearLayout for this cast and for the divider insertions below.
		linearLayout = (LinearLayout)view.getChildAt(0);

		icon = (ImageView) this.findViewById(R.id.imageview_1);
		text = (TextView) this.findViewById(R.id.textview_1);
		
		valueOfImage = (ImageView) this.findViewById(R.id.imageview_2);
		valueOfText = (TextView) this.findViewById(R.id.textview_2);
		
		tipPoint = (TextView) this.findViewById(R.id.textview_tippoint);
		more = (ImageView) this.findViewById(R.id.imageview_3);
		
		icon.setVisibility(GONE);
		text.setVisibility(GONE);
		
		valueOfImage.setVisibility(GONE);
		valueOfText.setVisibility(GONE);
		
		tipPoint.setVisibility(GONE);
		more.setVisibility(GONE);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MenuListItem);
		// A missing itemIcon yields 0, which setIcon ignores, and a missing itemText yields null,
		// which setText ignores, so both parts stay hidden.
		setIcon(a.getResourceId(R.styleable.MenuListItem_itemIcon, 0));
		setText(a.getString(R.styleable.MenuListItem_itemText));
		boolean hasMore =a.getBoolean(R.styleable.MenuListItem_itemHasMore, false);
		if(hasMore)
			more.setVisibility(VISIBLE);
		
		
		float drawableSize = a.getDimension(R.styleable.MenuListItem_itemDividerHeight, 0);
		Drawable drawable = a.getDrawable(R.styleable.MenuListItem_itemDivider);
		boolean top = a.getBoolean(R.styleable.MenuListItem_itemDividerTopEnabled, false);
		boolean bottom = a.getBoolean(R.styleable.MenuListItem_itemDividerBottomEnabled, false);
		// Every attribute is read before recycle, since the TypedArray must not be used once
		// recycled.
		a.recycle();
		
		// A divider needs its flag, a drawable and a positive height. Index 0 puts it above the
		// content, and getChildCount puts it after the last child.
		if(top && drawable!=null && drawableSize >0  ) 
		{
			linearLayout.addView(createDividerView(drawable,drawableSize), 0);
		}
		if(bottom && drawable!=null && drawableSize >0  ) 
		{
			linearLayout.addView(createDividerView(drawable,drawableSize), linearLayout.getChildCount());
		}
	}
	
	
	

	public void setText(String text) {
		if (text != null) {
			this.text.setVisibility(VISIBLE);
			this.text.setText(text);
		}
	}
	
	public void setIcon(int res) {
		if (res > 0) {
			icon.setVisibility(VISIBLE);
			icon.setImageResource(res);
		}
	}
	
	
	public void setValueOfImage(Object img) {
		valueOfImage.setVisibility(VISIBLE);
		// Integer values are used as drawable resource ids; anything else is turned into a string
		// and handed to Universal Image Loader as the image URI.
		if(img instanceof Integer) 
			valueOfImage.setImageResource((int)img);
		else
			ImageLoader.getInstance().displayImage(img.toString(), valueOfImage);  
	}
	
	public void setValueOfText(String text) {
		valueOfText.setVisibility(VISIBLE);
		valueOfText.setText(text) ;
	}
	
	public void setTipPointText(String tipPointText) {
		tipPoint.setVisibility(VISIBLE);
		tipPoint.setText(tipPointText) ;
	}
	
	public String getText() {
		return text.getText().toString();
	}
	
	public String getValueOfText() {
		return this.valueOfText.getText().toString();
	}
	
	public void enableTipPoint() {
		tipPoint.setVisibility(VISIBLE);
	}
	
	protected View createDividerView(Drawable drawable,Float drawableSize )
	{
		// round to the nearest pixel
		drawableSize+=0.5F;
		View sepView = new View(getContext());
		// intValue truncates the already shifted height: 1.6 px becomes 2.1 and then 2, while 1.4
		// becomes 1.9 and then 1. The width fills the parent.
		sepView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, drawableSize.intValue()));
		sepView.setBackground(drawable);
		return sepView;
	}
	
	
}
