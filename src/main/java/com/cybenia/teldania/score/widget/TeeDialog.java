/*
 * A bottom-sheet dialog lists the given tee grounds as round coloured labels. Tapping a label
 * stores that tee ground, notifies the click listener and dismisses the dialog. The views are
 * built in onCreate from the array passed to the constructor. A null or empty array leaves only
 * the cancel text. The listener always receives which = 0, so callers read the choice through
 * getSelectedTeeGround inside the callback.
 */
package com.cybenia.teldania.score.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.teldania.common.model.TeeGround;
import com.cybenia.teldania.score.R;
import com.cybenia.teldania.score.ScoreHelper;

public class TeeDialog extends Dialog {
    
    protected TextView textViewCancel;

    /**
     * The context is kept so that onCreate can create the label views and convert dp sizes to
     * pixels.
     */
    protected Context context;

    protected TeeGround[] teeGrounds;

    protected LinearLayout container;
    
    protected DialogInterface.OnClickListener listener;
    
    protected TeeGround selectedTeeGround;

    public TeeDialog(Context context, TeeGround[] teeGrounds) {
        super(context, R.style.Theme_TELDANIA_ActionSheetDialog);
        this.context = context;
        this.teeGrounds = teeGrounds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.score_widget_teedialog);
        this.setCanceledOnTouchOutside(true);
        container = (LinearLayout) this.findViewById(R.id.linearlayout);
        textViewCancel = (TextView) this.findViewById(R.id.textview_1);
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                TeeDialog.this.dismiss();
            }
        });
        // A null or empty array skips the loop, leaving the container with no labels.
        if (teeGrounds != null && teeGrounds.length > 0) {
            for (int i = 0; i < teeGrounds.length; i++) {
                TextView textView = new TextView(context);
                // Each label is a 60dp square drawn as an oval; at density 2.0 that is 120 px per
                // side.
                textView.setWidth(dip2px(context, 60));
                textView.setHeight(dip2px(context, 60));
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(dip2px(context, 15), 0,
                        dip2px(context, 15), 0);
                textView.setLayoutParams(layoutParams);
                // This final copy lets each click listener capture its own tee ground rather than
                // the loop index.
                final TeeGround teeGround = teeGrounds[i];
                GradientDrawable gd = new GradientDrawable(); // 创建drawable
                gd.setShape(GradientDrawable.OVAL);
                gd.setColor(ScoreHelper.getTeeColor(teeGround.getColor()));
                // The stroke is 0.5dp wide in theme_grey, with a dash width of 1dp and a dash gap
                // of 0.
                gd.setStroke(dip2px(context, 0.5f),
                        context.getResources().getColor(R.color.theme_grey),
                        dip2px(context, 1), 0f);
                textView.setBackground(gd);
                // A WHITE tee ground gets theme_grey text, and every other colour gets white text.
                if (teeGround.getColor().equals(TeeGround.TeeColor.WHITE)) {
                    textView.setTextColor(context.getResources().getColor(R.color.theme_grey));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                }
                textView.setText(teeGrounds[i].getColor().toString());
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The selection is recorded only when a listener is set. Without a
                        // listener, a tap just dismisses the dialog and getSelectedTeeGround keeps
                        // its previous value.
                        if (listener != null) {
                            selectedTeeGround = teeGround;
                            // The which argument is always 0, so it does not identify the tapped
                            // tee ground.
                            listener.onClick(TeeDialog.this, 0);
                        }
                        TeeDialog.this.dismiss();
                    }
                });
                container.addView(textView);
            }
        }
    }

    public void setOnTeeClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public TeeGround getSelectedTeeGround() {
        return selectedTeeGround;
    }

    /**
     * The dp value is multiplied by the display density and the fraction is truncated. For
     * example, 15dp at density 3.0 gives 45 px, and 0.5dp at density 1.5 gives 0.75, which
     * truncates to 0 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        Float pxValue = dpValue * scale;
        return pxValue.intValue();
    }
}
