/*
 * A custom alert dialog is built through Builder. Builder stores a message, button labels and
 * listeners. create(mode) inflates the layout, shows or hides the positive and negative buttons by
 * bit flags and sets the message. A shown button dismisses the dialog first, then calls its
 * listener with DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. create() with no argument
 * shows both buttons.
 */
package com.cybenia.teldania.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cybenia.teldania.common.R;

public class AlertBox extends Dialog {

    /**
     * These flags are combined with OR in create(mode): 0x0003 shows both buttons, and
     * BUTTON_POSITIVE alone shows only the positive one.
     */
    public static final int BUTTON_POSITIVE = 0x0001;
    public static final int BUTTON_NEGATIVE = 0x0002;

    public AlertBox(Context context, int theme) {
        super(context, theme);
    }

    public AlertBox(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        private View contentView;
        private TextView messageView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Message using the given string.
         * 
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Message using the given resource id.
         * 
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // The resource id is resolved to a string immediately through the builder's context.
            this.message = context.getString(message);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * messageView is assigned only inside create when a message is set, so this must be called
         * after create, or it throws NullPointerException. The compound drawables of the message
         * view are also cleared.
         */
        public Builder setTextSize(int size) {
            messageView.setTextSize(size);
            messageView.setCompoundDrawables(null, null, null, null);
            return this;
        }

        /**
         * This has the same precondition as setTextSize: create must already have run with a
         * non-null message.
         */
        public Builder setGravity(int gravity) {
            messageView.setGravity(gravity);
            messageView.setCompoundDrawables(null, null, null, null);
            return this;
        }

        public void setItems(
                String[] items,
                OnClickListener onClickListener) {
        }

        /**
         * Set the positive button text
         * 
         * @param positiveButtonText
         * @return
         */
        public Builder setPositive(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder setNegative(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public Builder setPositiveListener(OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeListener(OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public AlertBox create() {
            // The no-argument form is equivalent to mode 0x0003, which shows both buttons.
            return create(BUTTON_POSITIVE | BUTTON_NEGATIVE);
        }

        /**
         * Create the custom dialog
         */
        public AlertBox create(int mode) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final AlertBox dialog = new AlertBox(context,
                    R.style.Theme_TELDANIA_Dialog);

            ViewGroup layout = (ViewGroup) inflater.inflate(
                    R.layout.alertbox,
                    null);
            // This relies on the alertbox layout: child 0 is the message TextView, and child 2 is
            // the button row with the negative button at 0, a separator at 1 and the positive
            // button at 2.
            ViewGroup buttonContainer = (ViewGroup) layout.getChildAt(2);
            View textViewLine = buttonContainer.getChildAt(1);
            Button positiveButton = (Button) buttonContainer.getChildAt(2);
            Button nagativeButton = (Button) buttonContainer.getChildAt(0);
            // Hiding either button also hides the separator. For example, mode 2 shows only the
            // negative button with no divider.
            if ((mode & BUTTON_POSITIVE) == BUTTON_POSITIVE) {
                // A null label keeps the text defined in the layout.
                if (positiveButtonText != null) {
                    positiveButton.setText(positiveButtonText);
                }
                positiveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismissal happens before the callback, so the listener always sees an
                        // already-dismissed dialog.
                        dialog.dismiss();
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(
                                    dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
                textViewLine.setVisibility(View.GONE);
            }
            if ((mode & BUTTON_NEGATIVE) == BUTTON_NEGATIVE) {
                if (negativeButtonText != null) {
                    nagativeButton.setText(negativeButtonText);
                }
                nagativeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (negativeButtonClickListener != null) {
                            negativeButtonClickListener.onClick(
                                    dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                nagativeButton.setVisibility(View.GONE);
                textViewLine.setVisibility(View.GONE);
            }
            // set the message
            if (message != null) {
                // When no message is set, the layout's own text stays and messageView remains
                // null.
                this.messageView = ((TextView) layout.getChildAt(0));
                this.messageView.setText(message);
            }
            // set the contentView
            dialog.setContentView(
                    layout,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }

}
