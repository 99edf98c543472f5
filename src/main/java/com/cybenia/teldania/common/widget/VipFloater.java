/*
 * Inflates common_widget_vipfloater into this LinearLayout as a floating prompt on a translucent
 * grey background. It has an "enter" text and a "quit" image. Both clicks notify an optional
 * listener and then hide the view. Quit also attaches an exit animation. An entrance animation is
 * attached at construction.
 */
package com.cybenia.teldania.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.teldania.common.R;

public class VipFloater extends LinearLayout {
    protected Context context;
    protected View rootView;

    public VipFloater(Context context) {
        this(context, null);
    }

    public VipFloater(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        createFloater();
    }


    protected OnJoinVIPListener onJoinVIPListener;
    protected OnQuitVIPListener onQuitVIPListener;

    private void createFloater() {
        rootView  = View.inflate(context, R.layout.common_widget_vipfloater,this);
        // ARGB colour whose alpha byte CC (204 of 255) makes the grey about 80% opaque.
        rootView.setBackgroundColor(Color.parseColor("#CC4A4A4A"));

        TextView textViewEnter = (TextView)rootView.findViewById(R.id.enter);
        ImageView imageViewQuit = (ImageView)rootView.findViewById(R.id.quit);

        textViewEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are read at click time and may be null; the view hides either way,
                // here with no animation.
                if (onJoinVIPListener != null)
                    onJoinVIPListener.onJoin();
                rootView.setVisibility(View.GONE);
            }
        });

        imageViewQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onQuitVIPListener != null)
                    onQuitVIPListener.onQuit();
                // Clears any entrance animation still attached before setting the 800 ms exit
                // animation.
                rootView.clearAnimation();
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.actionsheetbox_out);
                anim.setDuration(800);
                rootView.setAnimation(anim);
                rootView.setVisibility(View.GONE);
            }
        });

        // The entrance animation is attached at construction and stretched to 1000 ms.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.actionsheetbox_in);
        anim.setDuration(1000);
        rootView.setAnimation(anim);
    }


    /**
     * May be set at any time, because the click handlers read the field only when clicked.
     */
    public void setOnJoinVIPListener(OnJoinVIPListener onJoinVIPListener) {
        this.onJoinVIPListener = onJoinVIPListener;
    }

    public void setOnQuitVIPListener(OnQuitVIPListener onQuitVIPListener) {
        this.onQuitVIPListener = onQuitVIPListener;
    }


    public interface OnJoinVIPListener {
        public void onJoin();
    }

    public interface OnQuitVIPListener {
        public void onQuit();
    }
}
