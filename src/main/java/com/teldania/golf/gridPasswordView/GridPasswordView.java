package com.teldania.golf.gridPasswordView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of six cells showing a pay password as it is typed on a key pad elsewhere: each typed
 * digit fills the next cell, hidden as a dot unless the password is made visible.
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

    /** Told of every change and of the moment all cells are filled. */
    public interface OnPasswordChangedListener {
        void onChanged(String psw);

        void onMaxLength(String psw);
    }

    private static final int PASSWORD_LENGTH = 6;
    private static final String DOT = "\u25CF";

    private final TextView[] cells = new TextView[PASSWORD_LENGTH];
    private String password = "";
    private boolean visible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            addView(cells[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Shows the text typed so far; characters past the sixth are dropped. */
    public void setGridText(String text) {
        password = text.length() > PASSWORD_LENGTH ? text.substring(0, PASSWORD_LENGTH) : text;
        showCells();
    }

    /** Removes the last typed character. */
    public void deleteGridText() {
        if (password.length() > 0) {
            password = password.substring(0, password.length() - 1);
            showCells();
        }
    }

    private void showCells() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i < password.length()) {
                cells[i].setText(visible ? String.valueOf(password.charAt(i)) : DOT);
            } else {
                cells[i].setText("");
            }
        }
        if (listener != null) {
            listener.onChanged(password);
            if (password.length() == PASSWORD_LENGTH) {
                listener.onMaxLength(password);
            }
        }
    }

    @Override
    public void clearPassword() {
        setGridText("");
    }

    @Override
    public void setPassword(String password) {
        setGridText(password);
    }

    @Override
    public String getPassWord() {
        return password;
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        this.visible = visible;
        showCells();
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!visible);
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
        this.listener = onPasswordChangedListener;
    }

    /** TEXTVISIBLE shows the characters; the other types hide them. */
    @Override
    public void setPasswordType(PasswordType passwordType) {
        setPasswordVisibility(passwordType == PasswordType.TEXTVISIBLE);
    }
}
