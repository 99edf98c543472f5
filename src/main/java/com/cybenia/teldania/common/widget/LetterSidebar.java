package com.cybenia.teldania.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teldania.golf.sidebar.SideBar;

import java.util.Arrays;

/**
 * The newer screens' letter strip; it is {@link SideBar}, plus the order of its letters for
 * sorting lists the way the strip shows them.
 */
public class LetterSidebar extends SideBar {

    public LetterSidebar(Context context) {
        super(context);
    }

    public LetterSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSidebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The place of a letter on the strip, e.g. "A" is 0. A key that is no letter of the strip
     * (digits, symbols, null) sorts with "#", at the end.
     */
    public static int getPosition(String letter) {
        int position = letter == null ? -1 : Arrays.asList(LETTERS).indexOf(letter.toUpperCase());
        return position == -1 ? LETTERS.length - 1 : position;
    }
}
