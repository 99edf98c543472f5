/*
 * An action sheet sits at the bottom of the screen and is built through Builder. Builder collects
 * a title, the items and a click listener. create inflates the layout, binds the item list
 * adapter, wires the cancel button and returns the dialog. Each item row is a transparent Button
 * whose tap reports its position and the dialog to OnItemClickListener without dismissing. Once
 * the dialog is attached, its width is the display width minus 20 pixels.
 */
package com.cybenia.teldania.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cybenia.teldania.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionSheetBox extends Dialog {
    
    public ActionSheetBox(Context context, int theme) {
        super(context, theme);
    }
    
    public ActionSheetBox(Context context){
        super(context);
    }
    
    @Override
    public void onAttachedToWindow() {  
        super.onAttachedToWindow();  
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow()
                .getAttributes();  
        // The 20-pixel margin is in raw pixels, not dp, so the visible gap shrinks on denser
        // screens.
        lp.width = display.getWidth() - 20;
        this.getWindow().setAttributes(lp);   
    }
    
    
    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context context;
        private String title;
        private boolean titleDisabled;
        private TextView textViewTitle;
        private ListView listView;
        private Button buttonCancel;
        /**
         * This list backs the adapter, which reads it on every getCount and getView call.
         */
        private List<String> listForAdaptor = new ArrayList<String>();
        private OnItemClickListener onItemClickListener;
        /**
         * The dialog is set by create so that item clicks can hand it to the listener; before
         * create runs it is null.
         */
        private Dialog dialog;

        private BaseAdapter adapter = new BaseAdapter() {

            @Override
            public String getItem(int position) {
                return listForAdaptor.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0, so rows have no stable ids.
                return 0;
            }

            @Override
            public int getCount() {
                return listForAdaptor.size();
            }

            @Override
            public View
                    getView(
                            final int position,
                            View convertView,
                            ViewGroup parent) {
                // A Button and its click listener are created only for a fresh row, and recycled
                // rows reuse both.
                if (convertView == null) {
                    Button button = new Button(context);
                    button.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT));
                    button.setBackgroundColor(Color.TRANSPARENT);
                    button.setTextColor(context.getResources()
                            .getColor(R.color.theme_blue));
                    button.setTextSize(16);
                    button.setFocusable(false);
                    button.setFocusableInTouchMode(false);
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The item tap does not dismiss the sheet; the listener must dismiss
                            // the dialog if needed.
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(
                                        (Integer) v.getTag(),
                                        dialog);
                            }
                        }
                    });

                    convertView = button;
                }
                Button button = (Button) convertView;
                button.setText(getItem(position));
                // The tag is reset on every bind, so a recycled button reports its current
                // position rather than the position it was created for.
                button.setTag(position);
                return convertView;
            }
        };

        public Builder(Context context) {
            this.context = context;
        }
        

        /**
         * Set the title.
         * 
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        
        public Builder setTitleDisabled(boolean value) {
            this.titleDisabled = value;
            return this;
        }

        /**
         * Set the items using the string array.
         * 
         * @param items
         * @return
         */
        public Builder setItems(String[] items) {
            // Each call replaces the previous items rather than appending, and a null array throws
            // NullPointerException in Arrays.asList.
            listForAdaptor.clear();
            listForAdaptor.addAll(Arrays.asList(items));
            return this;
        }

        public Builder setOnItemClickListener(
                OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public ActionSheetBox create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ActionSheetBox dialog = new ActionSheetBox(context,
                    R.style.Theme_TELDANIA_ActionSheetDialog);

            ViewGroup layout = (ViewGroup) inflater.inflate(
                    R.layout.actionsheetbox,
                    null);
            dialog.addContentView(
                    layout,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // This relies on the actionsheetbox layout structure: child 0 is a group holding the
            // title at 0 and the list at 1, and child 1 is the cancel button. A change to that
            // order breaks these casts.
            ViewGroup content = (ViewGroup) layout.getChildAt(0);
            textViewTitle = (TextView) content.getChildAt(0);
            listView = (ListView) content.getChildAt(1);
            buttonCancel = (Button) layout.getChildAt(1);
            buttonCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            textViewTitle.setText(title);
            listView.setAdapter(adapter);
            // The adapter belongs to this Builder, so calling create again points item clicks from
            // any earlier dialog at the newest one.
            this.dialog = dialog;
            dialog.setCanceledOnTouchOutside(true);
            // A disabled title is removed with GONE, so it takes no space in the layout.
            if (titleDisabled) {
            	textViewTitle.setVisibility(View.GONE);
            }
            return dialog;
        }
    }
    
    
    
    public interface OnItemClickListener {
        public void onItemClick(int which, DialogInterface dialog);
    }
}
