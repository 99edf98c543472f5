/*
 * A score-card cell that inflates its layout and takes three children by position from the
 * layout's first child: a tip marker, a value text and an "other" text. The numbers live only as
 * the text of those views. The setters blank non-positive numbers, and the getters parse the text
 * back, reading blank as 0. The index is stored for a parent to read back in click handling.
 */
package com.cybenia.teldania.score.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenia.teldania.score.R;

import org.apache.commons.lang3.StringUtils;

// 得分卡单元格
public class CardValueCell extends RelativeLayout {
    protected View viewTip;
    protected TextView textViewValue;
    protected TextView textViewOther;
    protected int index;

    public CardValueCell(Context context) {
        this(context, null);
    }

    public CardValueCell(Context context, AttributeSet atts) {
        super(context, atts);

        // Inflating with this as root returns this, so the index lookups below depend on the
        // layout order: tip, value, other.
        View view = View.inflate(context,
                R.layout.score_widget_cardvaluecell, this);
        ViewGroup viewGroup = (ViewGroup) view;
        viewGroup = (ViewGroup) viewGroup.getChildAt(0);

        viewTip = viewGroup.getChildAt(0);
        textViewValue = (TextView) viewGroup.getChildAt(1);
        textViewOther = (TextView) viewGroup.getChildAt(2);
    }

    public int getOther() {
        // Blank text reads as 0, so setOther(-3) followed by getOther() returns 0, not -3.
        int other = StringUtils.isEmpty(textViewOther.getText()) ? 0 : Integer
                .parseInt(textViewOther.getText().toString());
        return other;
    }

    public void setOther(int other) {
        // Zero and negative counts show as an empty field rather than a digit.
        if (other <= 0)
            textViewOther.setText(null);
        else
            textViewOther.setText(String.valueOf(other));
    }

    public int getValue() {
        int value = StringUtils.isEmpty(textViewValue.getText()) ? 0 : Integer
                .parseInt(textViewValue.getText().toString());
        return value;
    }

    public void setValue(int value) {
        if (value <= 0)
            textViewValue.setText(null);
        else
            textViewValue.setText(String.valueOf(value));
    }

    public void setTipEnabled(boolean enabled) {
        // GONE also removes the marker's space from the layout, unlike INVISIBLE.
        viewTip.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setTextViewColor(int color) {
        textViewValue.setTextColor(color);
        textViewOther.setTextColor(color);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
