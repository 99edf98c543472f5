/*
 * Hosts a web page in a WebView built in code, loading the "link" extra with the saved token sent
 * both as a request header and as a cookie. Pages whose host matches link can call back into the
 * activity through the "myInterfaceName" JavaScript bridge to share, close, open other screens,
 * mark a red-package send or start a payment flow. Other hosts have the bridge removed when
 * navigation passes through shouldOverrideUrlLoading. File pickers requested by the page use
 * request code 100, and onActivityResult hands the chosen Uri back to whichever callback was
 * stored.
 */
package com.teldania.golf.index.advertising;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Link;
import com.teldania.golf.model.transfer.Transfer;
import com.teldania.golf.share.ShareUtil;
import com.teldania.golf.transfer.RechargeActivity;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.ToPage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告_详情
 */
public class AdvWebActivity extends BaseActivity implements Const, ExecutionListener {

    private WebView webview;
    private LinearLayout layout;
    private String link;
    private String title;
    private String loginCookie;
    /**
     * Starts false and is set only by the page through sendRedPackage; once true, the back button
     * calls cometoActivity(24) instead of finishing.
     */
    private boolean isSend;
    /**
     * Callback from onShowFileChooser, answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri[]> mUploadMessage1;
    /**
     * Callback from the openFileChooser overloads, answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    private TextView webTextView;
    /**
     * Comes from the intent extras and is replaced by the parsed response in loadGolfDetail.
     */
    private Transfer transfer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertis_web);
        initBar();
        // initView leads to initWeb, which reads link and title, so the extras must be read first.
        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        link = bundle.getString("link");
        title = bundle.getString("title");
        transfer = (Transfer) bundle.get("transfer");
        if (link == null)
            link = "http://www.baidu.com";
    }

    private void initView() {
        layout = (LinearLayout) findViewById(R.id.layout);
        // addLayout is what creates webview and webTextView, so it must run before initWeb further
        // down.
        layout.addView(addLayout());
        if (title != null && !title.equals(""))
            titleBar.setText(title);
        else
            titleBar.setText(R.string.advertis_web);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.hideInputKeyboard(getActivity());
                if (!isSend) {
                    getActivity().finish();
                } else {
                    cometoActivity(24);
                }
            }
        });

        initWeb();
    }

    private RelativeLayout addLayout() {
        // The WebView fills the container and the progress text, added second, is centered on top
        // of it.
        RelativeLayout layout2 = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        webview = new WebView(getApplicationContext());
        webTextView = new TextView(getApplicationContext());
        webTextView.setTextColor(Color.BLACK);
        layout2.addView(webview, webParams);
        layout2.addView(webTextView, textParams);
        webview.requestFocusFromTouch();
        return layout2;
    }

    /**
     * 初始化WebView
     */
    public void initWeb() {
        webview.getSettings().setJavaScriptEnabled(true);// 设置Web页支持JavaScript
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);// 设置是否允许插件[插件通常为Flash] [ON/OFF/ON_DEMAND]
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 设置滚动条样式及显示模式；[SCROLLBARS_INSIDE_INSET/SCROLLBARS_INSIDE_OVERLAY/SCROLLBARS_OUTSIDE_INSET/SCROLLBARS_OUTSIDE_OVERLAY]
        webview.setHorizontalScrollbarOverlay(true);// 是否覆盖滚动条
        webview.setHorizontalScrollBarEnabled(false);// 是否显示滚动条
        webview.getSettings().setDefaultTextEncodingName("utf-8");// 编码

        String action = this.getIntent().getAction();
        // Wide viewport is on unless the intent action is exactly "normal"; a missing action
        // counts as not "normal".
        if (action == null || !action.equals("normal")) {
            webview.getSettings().setUseWideViewPort(true);// 自适应屏幕
        }
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置渲染优先级

        webview.getSettings().setSupportZoom(true);// 放大、缩小
        webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);// 设置缩放的百分比
        // 开启DOM storage API功能
        webview.getSettings().setDomStorageEnabled(true);

        // Installed before the first load, so the initial page gets the bridge whatever its host.
        webview.addJavascriptInterface(new MyJavascriptInterface(), "myInterfaceName");

        Map<String, String> headers = new HashMap<>();
        headers.put("Charset", "UTF-8");
        // The same token that onLoad writes into the remember-me cookie.
        headers.put("HEADER_SECURITY_TOKEN", dataManager.readTempData("token"));
        // Writes the cookie before loadUrl so the first request can carry it.
        onLoad();
        webview.loadUrl(link, headers);// 加载需要显示的网页

        webview.setWebChromeClient(new WebChromeClient() {

            // These overloads carry no @Override; each stores the single-Uri callback in
            // mUploadMessage and opens a chooser with request code 100, the one- and
            // three-argument forms asking for images and the two-argument form for any type, with
            // acceptType and capture unused.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                AdvWebActivity.this.startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        100);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                AdvWebActivity.this.startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        100);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                    String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                AdvWebActivity.this.startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        100);
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadMessage1 = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), 100);
                return true;
            }

            public void onProgressChanged(WebView view, int progress) {
                // A progress of 40 shows the pageLoad text followed by "40%"; at 100 the text is
                // hidden and nothing here shows it again.
                webTextView.setText(getString(R.string.pageLoad) + progress + "%");
                if (progress == 100) {
                    webTextView.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The message is shown in the app's own dialog and the default handling still runs
                // through super.
                ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener(), message);
                return super.onJsAlert(view, url, message, result);
            }


        });

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each in-page navigation first rewrites the cookie, then adds or removes the
                // bridge depending on the target host, and loads the URL in this same WebView;
                // returning true stops WebView from also handling it.
                onLoad();
                if (isTrustedUrl(url)) {
                    view.addJavascriptInterface(new MyJavascriptInterface(), "myInterfaceName");
                } else {
                    view.removeJavascriptInterface("myInterfaceName");
                }
                view.loadUrl(url);// 使用当前webview处理跳转
                return true;// 返回true
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {// 开始加载网页时要做的工作
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {// 加载完成时要干的工作
                super.onPageFinished(view, url);
                // Rewrites the token cookie after every finished page.
                onLoad();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

        });

    }

    private boolean isTrustedUrl(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(link).getHost());
    }

    /**
     * Sets the remember-me cookie from the stored token for link's URL, reads back the full cookie
     * string for that URL, writes each piece again, then syncs; does nothing when link is null.
     */
    private void onLoad() {
        if (link != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Creates the sync manager that getInstance uses at the end of this method.
            CookieSyncManager.createInstance(this);
            // 刷新获取新的cookie
            cookieManager.setCookie(link, "SPRING_SECURITY_REMEMBER_ME_COOKIE=" + dataManager.readTempData("token"));
            // 设置cookie
            loginCookie = cookieManager.getCookie(link);
            if (loginCookie != null) {
                // Splitting "a=1; b=2" on ";" gives "a=1" and " b=2", each then written back
                // separately.
                String[] cookies = loginCookie.split(";");
                for (String cookie : cookies) {
                    cookieManager.setCookie(link, cookie);
                }
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    protected void refreshData(Intent data) {
        super.refreshData(data);
        // Whatever data arrives, this screen ends by calling cometoActivity(27).
        cometoActivity(27);
    }

    public class MyJavascriptInterface {
        @JavascriptInterface
        public void showToast(String toast) {
            // Despite its name, this parses the argument as JSON into a Link and opens the share
            // dialog with its url, description and image; no toast is shown.
            Link link = JSON.parseObject(toast, Link.class);
            share(link.getUrl(), link.getDesc(), link.getImage());
        }

        @JavascriptInterface
        public void close() {
            cometoActivity();
        }

        @JavascriptInterface
        public void sendRedPackage() {
            // Only sets the flag; nothing here clears it, so later back presses keep using
            // cometoActivity(24).
            isSend = true;
        }

        @JavascriptInterface
        public void toPay() {
            loadGolfDetail();
        }

        @JavascriptInterface
        public void toPage(String param) {
            // The argument is a comma list whose first item picks the screen: "userDetail,a,b"
            // passes a and b to toUserDetail, "actDetail,x" passes x, "transferLog" needs no more
            // items, and any other first item is ignored.
            String[] params = param.split(",");
            if (params[0].equals("userDetail")) {
                ToPage.toUserDetail(getActivity(), dataManager, params[1], params[2]);
            } else if (params[0].equals("actDetail")) {
                ToPage.toActDetail(getActivity(), params[1]);
            } else if (params[0].equals("transferLog")) {
                ToPage.toTransferLog(getActivity(), dataManager);
            }
        }

    }

    /**
     * 分享
     *
     * @param shareLink 链接
     * @param content   描述
     * @param imageUrl  缩略图
     */
    private void share(String shareLink, String content, String imageUrl) {
        ShareUtil shareUtil = ShareUtil.getInstance(getActivity(), dataManager, true);
        // content is passed in two argument positions of showDialog.
        shareUtil.showDialog(getActivity(), imageUrl, content, shareLink, content, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // The WebView is detached from the layout, its cache and history cleared, then destroyed
        // and dropped.
        layout.removeAllViews();
        webview.clearCache(true);
        webview.clearHistory();
        webview.destroy();
        webview = null;
    }

    @Override
    public void execution(String value) {
    }

    /***
     * 加载高尔夫详情
     */
    private void loadGolfDetail() {
        HashMap<String, Object> params = new HashMap<>();
        // GET with an empty parameter map and the progress indicator on; the response's "result"
        // field is parsed into transfer and sent to RechargeActivity as the "transfer" parcelable.
        volly.setProgress(true);
        volly.httpGet("/users/getMyGolfBag", false, params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                try {
                    String result = response.getString("result");
                    transfer = JSON.parseObject(result, Transfer.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("transfer", transfer);
                    gotoActivity(RechargeActivity.class, bundle, true);

                } catch (JSONException e) {
                    // On a malformed response the stack trace is printed and no screen is opened.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both callbacks are checked; each receives the picked Uri, or null when the pick was
        // cancelled or returned no data, and is then cleared so a later chooser starts fresh.
        if (requestCode == 100) {
            if (mUploadMessage1 != null) {
                Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
                if (result != null) {
                    mUploadMessage1.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadMessage1.onReceiveValue(null);
                }
                mUploadMessage1 = null;
            }
            if (mUploadMessage != null) {
                Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
                if (result != null) {
                    mUploadMessage.onReceiveValue(result);
                } else {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = null;
            }
        }
    }
}
