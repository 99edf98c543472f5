/*
 * Shows an image and a label for empty content. The constructor inflates
 * common_widget_emptycontent into this view and picks the image and text views by child position.
 * It then loads the empty_3 drawable through a Fresco controller that auto-plays animations. The
 * String constructor sets the label after the layout is built.
 */
package com.cybenia.teldania.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.R;

public class EmptyContentView extends RelativeLayout {

    public EmptyContentView(Context context, String text) {
        // The cast selects the AttributeSet constructor, since a bare null would match both
        // two-argument constructors.
        this(context, (AttributeSet) null);
        textView.setText(text);
    }

    public EmptyContentView(Context context) {
        this(context, (AttributeSet) null);
    }

    protected SimpleDraweeView imageView;
    protected TextView textView;

    public EmptyContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = View.inflate(context, R.layout.common_widget_emptycontent, this);
        ViewGroup rootLayout = (ViewGroup)rootView;
        // Depends on layout order: the first child must be a group holding the SimpleDraweeView at
        // index 0 and the TextView at index 1. Reordering the layout makes these casts throw.
        ViewGroup viewGroup = (ViewGroup)rootLayout.getChildAt(0);
        imageView = (SimpleDraweeView)viewGroup.getChildAt(0);
        textView = ((TextView) viewGroup.getChildAt(1));
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setAutoPlayAnimations(true);
        builder.setUri(Quicker.getUriByResource(R.drawable.empty_3));
        DraweeController controller = builder.build();
        imageView.setController(controller);
    }
}
