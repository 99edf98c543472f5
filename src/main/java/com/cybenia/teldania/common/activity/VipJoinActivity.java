/*
 * Two callbacks carry the flow: onCreate binds the views, fills the header from the user, loads
 * the offer page and wires the join button, and onActivityResult picks up PayActivity's answer.
 * The seller field is set once in onCreate and shared with the button's listener, and
 * REQUESTCODE_PAYACTIVITY links the payment started there to the reply handled later. The profile
 * refetch runs behind a waiting dialog and writes back into the SharedPreferencesManager entry
 * that other screens read.
 */
package com.cybenia.teldania.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.common.model.VIPSeller;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.teldania.golf.index.restservice.MeRestService;
import com.teldania.golf.me.model.Me;

import retrofit.CallBackExtension;

/**
 * The sibling of VipCenterActivity for users who are not VIP yet: the user (extra "user", else
 * the logged-in one) and the page of the VIP offer (extra "seller"). Joining pays the offer's
 * price through PayActivity; after a paid join the user is reloaded from the server, so
 * KEY_LOGINER.isVip is refreshed, and the screen ends with RESULT_OK. Without an offer the join
 * button stays disabled.
 */
public class VipJoinActivity extends Activity {

    /**
     * Matched in onActivityResult, so only the reply of the payment started here triggers the
     * profile reload.
     */
    protected final int REQUESTCODE_PAYACTIVITY = 100;

    protected NavigationHeaderBar navigationHeaderBar;
    protected SimpleDraweeView draweeView;
    protected TextView textViewName;
    protected TextView textViewProgress;
    protected WebView webView;
    protected Button buttonJoin;
    /**
     * Null when no offer was passed; the join button is then disabled, so the click listener that
     * reads it gets no taps.
     */
    protected VIPSeller seller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_vipjoin);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        draweeView = (SimpleDraweeView) findViewById(R.id.imageview_1);
        textViewName = (TextView) findViewById(R.id.textview_1);
        textViewProgress = (TextView) findViewById(R.id.textview_2);
        webView = (WebView) findViewById(R.id.webview);
        buttonJoin = (Button) findViewById(R.id.button_1);

        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView textView) {
                finish();
            }
        });

        // With neither an extra nor a stored loginer, the header keeps what the layout shows.
        User user = (User) getIntent().getSerializableExtra("user");
        if (user == null) {
            user = SharedPreferencesManager.getInstance().get("KEY_LOGINER", User.class);
        }
        if (user != null) {
            // A user without a main picture passes a null url, so setAvatar shows the gender's
            // default avatar.
            Quicker.setAvatar(draweeView, user.getMainPicture() == null ? null : user.getMainPicture().getUrl_280_280(), user.getGender());
            textViewName.setText(user.getUsername());
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient makes links in the page open inside this WebView instead of in
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hidden once the page reports 100 and shown for any lower value, e.g. 40 shows
                // the text with 40%.
                textViewProgress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                textViewProgress.setText("页面加载中" + newProgress + "%");
                super.onProgressChanged(view, newProgress);
            }
        });

        seller = (VIPSeller) getIntent().getSerializableExtra("seller");
        if (seller != null) {
            webView.loadUrl(seller.getNewsUrl());
        }
        buttonJoin.setEnabled(seller != null);
        buttonJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                // PayActivity gets the offer id, the kind "VIP", a label and the offer price as
                // fee.
                intent.putExtra("id", seller.getId());
                intent.putExtra("type", "VIP");
                intent.putExtra("desc", "VIP会员");
                intent.putExtra("fee", seller.getPrice());
                startActivityForResult(intent, REQUESTCODE_PAYACTIVITY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled payment, leaves the screen open and the stored
        // user unchanged.
        if (requestCode == REQUESTCODE_PAYACTIVITY && resultCode == RESULT_OK) {
            final Dialog dialog = Quicker.showWaitingDialog(this);
            RestServiceBuilder.build(this, MeRestService.class).getMeInformation(new CallBackExtension<RestServiceResponser<Me>>() {
                @Override
                public void callback(RestServiceResponser<Me> responser) {
                    // Dismissed before the reply is checked, so the dialog closes on failure too.
                    dialog.dismiss();
                    // On a failed reply the helper has already shown a message, and for the
                    // relogin codes logged out; this screen then stays as it is.
                    if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
                        SharedPreferencesManager spm = SharedPreferencesManager.getInstance();
                        User user = spm.get("KEY_LOGINER", User.class);
                        // Only the VIP flag is taken from the fresh profile; every other field of
                        // the stored loginer stays as it was saved.
                        user.setVip(responser.getResult().getUser().isVip());
                        spm.set("KEY_LOGINER", user);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Lets the anonymous listeners name this Activity, where a bare this would be the listener
     * itself.
     */
    protected Activity getActivity() {
        return this;
    }
}
