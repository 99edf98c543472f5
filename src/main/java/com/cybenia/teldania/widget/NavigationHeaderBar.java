/*
 * Header bar with a title and optional left and right text buttons, inflated from a layout into a
 * bare ViewGroup. The constructor hides the side buttons and the point badge, and wires both
 * buttons to one shared click listener. It then applies visibility, icons, text and the title from
 * XML attributes. Measurement and layout give every child the bar's full size. Clicks are
 * forwarded to the left or right callback interface registered through the setters.
 */
package com.cybenia.teldania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenia.teldania.common.R;

public class NavigationHeaderBar extends ViewGroup {

	protected TextView text;
	
	protected TextView right;

	protected TextView left;
	
	protected TextView point;
	
	public NavigationHeaderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.navigationheaderbar, this, true);

		
		text = (TextView) this.findViewById(R.id.nhbtextview_2);
		right = (TextView) this.findViewById(R.id.nhbtextview_3);
		left = (TextView) this.findViewById(R.id.nhbtextview_1);
		point = (TextView) this.findViewById(R.id.nhbtextview_4);
		
		left.setVisibility(GONE);
		right.setVisibility(GONE);
		point.setVisibility(GONE);
		
		// onClickListener is declared further down, but as a field initializer it is assigned
		// before this constructor body runs, so it is not null here.
		right.setOnClickListener(onClickListener);
		left.setOnClickListener(onClickListener);
		
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.NavigationHeaderBar);
		
		// Side buttons stay hidden unless their Enabled attribute is true; icon and text are still
		// applied to a hidden button.
		setEnabled(left, a.getBoolean(R.styleable.NavigationHeaderBar_nhbLeftEnabled, false));
		setEnabled(right, a.getBoolean(R.styleable.NavigationHeaderBar_nhbRightEnabled, false));
		
		setIcon(left, a.getDrawable(R.styleable.NavigationHeaderBar_nhbLeftIcon));
		setIcon(right, a.getDrawable(R.styleable.NavigationHeaderBar_nhbRightIcon));
		
		setText(left,a.getString(R.styleable.NavigationHeaderBar_nhbLeftText));
		setText(right,a.getString(R.styleable.NavigationHeaderBar_nhbRightText));
		
		setHeader(a.getString(R.styleable.NavigationHeaderBar_nhbHeader));
		a.recycle();
	}

    @Override
   protected void onFinishInflate() {
        super.onFinishInflate();
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is placed at the origin and stretched over the bar's full width and height,
        // so several children would overlap.
        for(int i =0; i < getChildCount(); i++){
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
	}
	
	public boolean isInEditMode(){
	      return true;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childCount = getChildCount();
        // Children receive the bar's own measure specs unchanged, matching the full-size placement
        // in onLayout.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    protected void setIcon(TextView view, Drawable drawable) {
    	if(drawable!=null) {
    		// setCompoundDrawables draws with the bounds the drawable already has, so they are set
    		// to its intrinsic size first.
    		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    		Drawable top = view.getCompoundDrawables()[1];
    		Drawable right = view.getCompoundDrawables()[2];
    		Drawable bottom = view.getCompoundDrawables()[3];
    		
    		// Only the left slot is replaced; the existing top, right and bottom drawables are
    		// passed back so they remain.
    		view.setCompoundDrawables(drawable, top, right, bottom);
    	}
    }
    
    protected void setText(TextView view, String text) {
    	if(text!=null) 
    		view.setText(text);
    }
    
    protected void setEnabled(TextView view, Boolean enabled) {
    	if(enabled) 
    		view.setVisibility(VISIBLE);
    	else 
    		view.setVisibility(GONE);
    }
    
	public void setHeader(String text)
    {
        this.text.setText(text);
    }
	
	public String getHeader()
    {
        return this.text.getText().toString();
    }
	
	public void setPointVisibility(int visibility) {
		point.setVisibility(visibility);
	}
	
	public void setLeftVisibility(int visibility) {
		left.setVisibility(visibility);
	}
	
	public void setRightVisibility(int visibility) {
		right.setVisibility(visibility);
	}
	
	public void setLeftIcon(Drawable drawable) {
		setIcon(left, drawable);
	}
	
	public void setRightIcon(Drawable drawable) {
		setIcon(right, drawable);
	}
	
	public void setLeftIcon(int id) {
		// Resolves the resource id to a Drawable and applies it through setIcon, so it lands in
		// the left compound slot of this button.
		setIcon(left, getContext().getResources().getDrawable(id));
	}
	
	public void setRightIcon(int id) {
		setIcon(right, getContext().getResources().getDrawable(id));
	}
	
	public void setOnRightClick(OnRightClickListener onRightClick) {
		this.onRightClick = onRightClick;
	}
	
	public void setOnLeftClick(OnLeftClickListener onLeftClick) {
		this.onLeftClick = onLeftClick;
	}
	
	public interface OnRightClickListener{
		
		void onClick(TextView view);
	}
	
	public interface OnLeftClickListener{
		
		void onClick(TextView view);
	}
	
	protected OnRightClickListener onRightClick;
	
	protected OnLeftClickListener onLeftClick;
	
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			
			// Clicks are matched against the two buttons, and a button with no registered callback
			// does nothing when tapped.
			if(view.equals(left))
			{
				if(onLeftClick!=null) {
					onLeftClick.onClick(left);
				}
					
			}
			else if(view.equals(right))
			{
				if(onRightClick!=null) {
					onRightClick.onClick(right);
				}
			}
		}
	};
    
}
