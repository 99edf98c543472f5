/*
 * A horizontal strip of picked images that ends with an attach button, with an optional cap on how
 * many images it holds. The constructor finds the strip, the hint text and the attach button by
 * their child positions in the inflated layout. add() inflates a deletable item per image and puts
 * it at the front of the strip. Click, delete, attach and over-limit events are only reported to
 * the listeners. The view removes nothing by itself, so callers pass the reported positions to
 * removeAt().
 */
package com.cybenia.teldania.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.teldania.common.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageGroup extends LinearLayout {
    protected int imgH;
    protected int imgW;
    protected int limits;
    protected ImageView attach;
    protected LinearLayout linearLayout;
    protected TextView textView;
    protected OnItemClickListener onItemClickListener;
    protected OnAttachClickListener onAttachClickListener;
    protected OnLimitsExceedListener onLimitsExceedListener;
    protected OnDeleteListener onDeleteListener;

    public ImageGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the layout, so child 0 below is the layout's own root
        // LinearLayout.
        inflate(context, R.layout.imagegroup, this);

        // These casts rely on the layout's child order: the scroll view at 0, the hint text at 2,
        // and the attach button as the first child of the strip.
        LinearLayout ll = (LinearLayout) this.getChildAt(0);
        HorizontalScrollView hsv = (HorizontalScrollView) ll.getChildAt(0);

        linearLayout = (LinearLayout) hsv.getChildAt(0);
        textView = (TextView) ll.getChildAt(2);
        attach = (ImageView) linearLayout.getChildAt(0);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageGroup);

        // A default of 0 turns the cap off, because add() checks the count only when limits is
        // above 0.
        limits = a.getInt(R.styleable.ImageGroup_limits, 0);

        String limitsDescription = a.getString(R.styleable.ImageGroup_limitsDescription);
        if (limitsDescription != null) {
            textView.setText(limitsDescription);
        }
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Every image added later copies the attach button's declared width and height, so items
        // match its size.
        this.imgW = attach.getLayoutParams().width;
        this.imgH = attach.getLayoutParams().height;

        attach.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (onAttachClickListener != null) {
                    onAttachClickListener.onAttachClick();
                }
            }
        });
    }

    /**
     * Stops at the first rejected Uri, so the rest are dropped and the over-limit listener fires
     * only once.
     */
    public void add(Uri[] arr) {
        for (int i = 0;i < arr.length;i++) {
            if (!add(arr[i])) {
                break;
            }
        }
    }

    public boolean add(Uri uri) {
        // With limits 3 and three images, getCount() returns 3, 3 >= 3 holds, and the image is
        // refused.
        if (getCount() >= limits && limits > 0) {
            if (onLimitsExceedListener != null) {
                onLimitsExceedListener.onLimitsExceed(limits, getCount());
            }

            return false;
        } else {
            View itemView = View.inflate(getContext(), R.layout.inflator_imageview_deletable, null);
            TextView delete = (TextView) itemView.findViewById(R.id.textview_1);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteListener != null) {
                        // The position is looked up at click time, so it follows earlier removals,
                        // and it is -1 once the item has left the strip.
                        onDeleteListener.onDelete(getPosition(itemView));
                    }
                }
            });
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        int position = getPosition(itemView);
                        onItemClickListener.onItemClick(position, v);
                    }
                }
            });

            // Inserting at index 0 puts the newest image first and keeps the attach button last.
            linearLayout.addView(itemView, 0, new LayoutParams(imgW, imgH));
            ImageView image = (ImageView) itemView.findViewById(R.id.image);
            ImageLoader.getInstance().displayImage(uri.toString(), image);

            return true;
        }
    }

    /**
     * Position means the child index in the strip, the same index that removeAt() and getAt()
     * take.
     */
    protected int getPosition(View itemView) {
        int position = -1;

        for (int i = 0;i < linearLayout.getChildCount();i++) {
            if (linearLayout.getChildAt(i).equals(itemView)) {
                position = i;
                break;
            }
        }

        return position;
    }

    public void remove(View view) {
        linearLayout.removeView(view);
    }

    public void removeAt(int index) {
        linearLayout.removeViewAt(index);
    }

    /**
     * Subtracts one for the attach button, which always stays in the strip.
     */
    public int getCount() {
        return linearLayout.getChildCount() - 1;
    }

    public View getAt(int index) {
        return linearLayout.getChildAt(index);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnAttachClickListener(OnAttachClickListener onAttachClickListener) {
        this.onAttachClickListener = onAttachClickListener;
    }

    public void setOnLimitsExceedListener(OnLimitsExceedListener onLimitsExceedListener) {
        this.onLimitsExceedListener = onLimitsExceedListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface OnAttachClickListener {
        void onAttachClick();
    }

    public interface OnLimitsExceedListener {
        void onLimitsExceed(int limits, int count);
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
