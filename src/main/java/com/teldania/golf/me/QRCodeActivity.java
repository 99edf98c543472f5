/*
 * Shows the logged-in user's card: remark name, personal sign, avatar, and a QR code that encodes
 * the user id as decimal text. All the data comes from the login record stored under KEY_LOGINER
 * and is bound in onStart, so it is refreshed each time the screen becomes visible. The generated
 * bitmap is kept in a field so onDestroy can recycle it.
 */
package com.teldania.golf.me;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.teldania.golf.R;
import com.teldania.golf.util.BitmapUtil;

/**
 * 用户二维码
 */
public class QRCodeActivity extends Activity {

    protected NavigationHeaderBar navigationHeaderBar;
    private SimpleDraweeView erImage;
    private ImageView erWeiMa;
    private TextView erContent, erSign;
    private Bitmap bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.me_activity_qrcode);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        erImage = (SimpleDraweeView) findViewById(R.id.er_image);
        erWeiMa = (ImageView) findViewById(R.id.er_wei_ma);
        erContent = (TextView) findViewById(R.id.er_content);
        erSign = (TextView) findViewById(R.id.er_sign);

        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView textView) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        //绑定用户信息
        SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
        User mUser = sp.get("KEY_LOGINER", User.class);
        // When no user is stored, the views keep their layout defaults and no QR code is made.
        if (mUser != null) {
            erContent.setText(mUser.getRemarkName());
            erSign.setText(mUser.getPersonalizedSign());
            // A missing main picture becomes a null url instead of being dereferenced.
            String url = mUser.getMainPicture() == null ? null : mUser.getMainPicture().getUrl_280_280();
            Quicker.setAvatar(erImage, url, mUser.getGender());
            bitmap = BitmapUtil.createQRCode(String.valueOf(mUser.getId()), getResources());
            erWeiMa.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check avoids recycling the bitmap twice, and clearing the field drops the last
        // reference held here.
        if (bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }
    }
}
