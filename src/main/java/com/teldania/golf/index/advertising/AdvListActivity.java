/*
 * Shows one advertisement's main picture, taken from the "adver" intent extra, and opens the
 * advertisement's link in AdvWebActivity when the picture is tapped. onCreate runs initData before
 * initView because the view setup reads adver to load the image and build the click handler.
 */
package com.teldania.golf.index.advertising;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.adver.Advertisement;
import com.teldania.golf.util.ImageUrl;

import org.apache.commons.lang3.StringUtils;

/**
 * 广告_列表
 */
public class AdvListActivity extends BaseActivity implements Const {

    /**
     * Read once from the intent in initData and used by both the image load and the tap handler.
     */
    private Advertisement adver;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertis_image);
        initBar();
        initData();
        initView();
    }

    private void initData() {
        adver = (Advertisement) getIntent().getExtras().get("adver");
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.imageView);
        titleBar.setText(R.string.advertis_image);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ImageUrl.displayImage(adver.getMainPicturePath(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the advertisement has no link; an empty or null title is
                // replaced by a fixed default title before the web screen is opened.
                if (adver.getLink() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("link", adver.getLink());
                    bundle.putString("title", StringUtils.isEmpty(adver.getTitle()) ? "详情" : adver.getTitle());
                    gotoActivity(AdvWebActivity.class, bundle, false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // imageView is only assigned in initView, so this relies on onCreate having completed.
        imageView.destroyDrawingCache();
    }
}
