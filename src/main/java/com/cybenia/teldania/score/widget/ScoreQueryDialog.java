/*
 * A dialog pinned to the bottom of the screen at full screen width offers seven toggle buttons in
 * two groups and reports the choice as two numbers. The choice lives only in the buttons' selected
 * state. The shared click listener selects the tapped button and clears the other six. Reset
 * clears all seven, and cancel dismisses. Okay reads the state through getRangeMode and
 * getLatestRoundMode and passes both values to the registered OnSubmitListener.
 */
package com.cybenia.teldania.score.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.cybenia.teldania.score.R;

public class ScoreQueryDialog extends Dialog {

    /**
     * Index order matters: getRangeMode reads indices 0 to 3 (button_3 to button_6) and
     * getLatestRoundMode reads indices 4 to 6 (button_7 to button_9).
     */
    protected int[] buttons = new int[] {
            R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6,
            R.id.button_7, R.id.button_8, R.id.button_9 };

    protected Button buttonReset;

    protected Button buttonCancel;

    protected Button buttonOkay;

    protected View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Selection is single-choice: the tapped view is selected, then every other id in
            // buttons is deselected, so at most one button is selected at a time.
            v.setSelected(true);
            for (int i = 0; i < buttons.length; i++) {
                if (v.getId() != buttons[i]) {
                    findViewById(buttons[i]).setSelected(false);
                }
            }
        }
    };

    protected OnSubmitListener onSubmitListener;

    public ScoreQueryDialog(Context context) {
        this(context, R.style.Theme_TELDANIA_ActionSheetDialog);
    }

    public ScoreQueryDialog(Context context, int theme) {
        super(context, theme);
        this.setContentView(R.layout.score_widget_querydialog);
        buttonReset = (Button) findViewById(R.id.button_1);
        buttonCancel = (Button) findViewById(R.id.button_2);
        buttonOkay = (Button) findViewById(R.id.button_10);
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(onClickListener);
        }
        buttonReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int i = 0; i < buttons.length; i++) {
                    findViewById(buttons[i]).setSelected(false);
                }
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScoreQueryDialog.this.dismiss();
            }
        });
        buttonOkay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Okay does not dismiss the dialog; the listener receives the dialog and must
                // dismiss it itself if needed.
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit(ScoreQueryDialog.this,
                            getRangeMode(), getLatestRoundMode());
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        DisplayMetrics metrics = getContext().getResources()
                .getDisplayMetrics();
        WindowManager.LayoutParams lp = this.getWindow()
                .getAttributes();
        // Width is set here rather than in the constructor because the window attributes are
        // applied once the dialog is attached.
        lp.width = metrics.widthPixels;
        this.getWindow().setAttributes(lp);
        this.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Returns the 1-based position of the selected button among the first four, or 0 if none of
     * them is selected; the bound buttons.length - 3 is 4. For example, button_5 at index 2 gives
     * 3.
     */
    protected int getRangeMode() {
        int result = 0;
        for (int i = 0; i < buttons.length - 3; i++) {
            if (findViewById(buttons[i]).isSelected()) {
                result = i + 1;
            }
        }
        return result;
    }
    
    /**
     * Returns the 1-based position among indices 4 to 6, or 0 otherwise; for example, button_8 at
     * index 5 gives 5 - 4 + 1 = 2. Since only one button is selected at a time, at most one of the
     * two modes is non-zero.
     */
    protected int getLatestRoundMode() {
        int result = 0;
        int begin = 4;
        for (int i = begin; i < buttons.length; i++) {
            if (findViewById(buttons[i]).isSelected()) {
                result = i - begin + 1;
            }
        }
        return result;
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }

    public static interface OnSubmitListener {
        public void onSubmit(Dialog dialog, int rangeMode, int latestRoundMode);
    }
}
