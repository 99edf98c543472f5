/*
 * Supplies square avatar image views for a cover-flow widget, one view per golfer in the list.
 * getCoverFlowItem reuses or creates a MyImageView, shows the team avatar when the golfer's main
 * picture is empty or has no 280x280 URL, and otherwise hands the URL to setBitmap. setBitmap tags
 * the view with that URL and fetches a decoded bitmap through the Fresco image pipeline. The
 * callbacks apply a result only if the view's tag still equals the URL they were started for, so a
 * view recycled for another golfer is not overwritten by an older load.
 */
package com.teldania.golf.adapter.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.teldania.golf.R;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.util.ImageUtil;
import com.teldania.golf.widget.MyImageView;
import com.teldania.golf.widget.fancy.FancyCoverFlow;
import com.teldania.golf.widget.fancy.FancyCoverFlowAdapter;

import java.util.ArrayList;

public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {
    private Context context;
    private ArrayList<Golfer> lists;
    private int width;

    public FancyCoverFlowSampleAdapter(Context context, ArrayList<Golfer> lists) {
        this.context = context;
        this.lists = lists;
        // One dimension is used for both sides, so each cover-flow item is square.
        width = context.getResources().getDimensionPixelSize(R.dimen.height_40);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Golfer getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it is stable only while the list order does not change.
        return i;
    }


    @Override
    public View getCoverFlowItem(final int i, View reuseableView, ViewGroup viewGroup) {
        MyImageView imageView;
        // A recycled view is cast directly, which relies on every view handed back having been
        // created by this method.
        if (reuseableView != null) {
            imageView = (MyImageView) reuseableView;
        } else {
            imageView = new MyImageView(viewGroup.getContext());
            imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(width, width));
        }
        // Clearing the tag first means a load still pending for the view's previous golfer fails
        // its tag check and cannot replace the placeholder set below.
        imageView.setTag(null);
        // The chain reads player, user and main picture with no null checks, so each golfer must
        // carry a player with a user.
        Picture picture = lists.get(i).getPlayer().getUser().getMainPicture();
        if (ImageUtil.isEmptyPicture(picture)) {
            imageView.setImageResource(R.drawable.avatar_team);
        } else if (TextUtils.isEmpty(picture.getUrl_280_280())) {
            imageView.setImageResource(R.drawable.avatar_team);
        } else {
            setBitmap(picture.getUrl_280_280(), imageView);
        }
        return imageView;
    }

    public void setBitmap(final String uri, final MyImageView ivImg) {
        // The tag must be set before the fetch starts, because both callbacks compare against it
        // to decide whether the view still wants this image.
        ivImg.setTag(uri);
        ImageRequest imageRequest =
                ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(uri))//待加载的地址
                        .setProgressiveRenderingEnabled(true)// 开启后可以有加载进度
                        .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);

        // UiThreadImmediateExecutorService runs the callback on the main thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // If the view has since been tagged with another URL or cleared to null, this
                // result belongs to an earlier binding and is dropped.
                if (!uri.equals(ivImg.getTag())) {
                    return;
                }
                // The bitmap handed to a BaseBitmapDataSubscriber is only valid during the
                // callback, so an immutable copy is kept instead; when the bitmap reports no
                // config, ARGB_8888 is used for the copy.
                ivImg.setImageBitmap(bitmap == null ? null : bitmap.copy(
                        bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false));
            }

            // On failure the view falls back to the team avatar if it still wants this image.
            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (uri.equals(ivImg.getTag())) {
                    ivImg.setImageResource(R.drawable.avatar_team);
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
