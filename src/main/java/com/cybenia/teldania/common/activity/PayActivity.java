/*
 * Shows the amount to pay and lets the user pick UnionPay, WeChat or Alipay, then asks the server
 * to create the order through CommonRestService.payOnline. The selected option is kept in the
 * position field, and the server's result map is passed to the matching handler, which starts the
 * external payment SDK. Results come back by three different routes: onActivityResult with a
 * pay_result string, onNewIntent with a code extra for WeChat, or the Alipay PayTask's return
 * string. Each route turns its result into a PayResultStatus, and handlePayResultMessage shows it
 * as a dialog. Only a success closes the screen, with RESULT_OK.
 */
package com.cybenia.teldania.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.restservice.CommonRestService;
import com.cybenia.teldania.util.Base64;
import com.cybenia.teldania.widget.AlertBox;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import retrofit.CallBackExtension;

public class PayActivity extends Activity {

    protected TextView textViewFee;
    protected NavigationHeaderBar navigationHeaderBar;
    protected CommonRestService commonRestService;
    /**
     * Payment option chosen in the last click (1 UnionPay, 2 WeChat, 3 Alipay), read again by the
     * server callback and by onNewIntent, so it is saved across recreation.
     */
    protected int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        commonRestService = RestServiceBuilder.build(this, CommonRestService.class);

        setContentView(R.layout.common_activity_pay);

        navigationHeaderBar = (NavigationHeaderBar)findViewById(R.id.nhb);
        textViewFee = (TextView)findViewById(R.id.textview_1);

        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView textView) {
                PayActivity.this.finish();
            }
        });

        // Only direct LinearLayout children of the container become payment options, and each
        // one's tag must parse as an integer.
        ViewGroup viewGroup = (ViewGroup)findViewById(R.id.linearlayout);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);

            if (view instanceof LinearLayout) {
                view.setOnClickListener(onClickListener);
            }
        }

        double fee = getIntent().getDoubleExtra("fee", 0);
        // Rounds half-up to two places for display only, for example 2.125 becomes 2.13 and shows
        // as "￥2.13". Trailing zeros are dropped by double formatting, so 1.5 shows as "￥1.5".
        fee = new BigDecimal(fee).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        textViewFee.setText("￥" + fee);


    }

    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stored in the field rather than a local because the asynchronous callback and the
            // later result callbacks switch on it.
            position = Integer.parseInt(v.getTag().toString());

            String payChannel = null;
            if (position == 1) {
                payChannel = "UNIONPAY";
            }
            else if (position == 2) {
                payChannel = "WEIXIN";
            }
            else {
                payChannel = "ALIPAY";
            }

            int number = getIntent().getIntExtra("number", 1);
            double fee = getIntent().getDoubleExtra("fee", 0);
            String type = getIntent().getStringExtra("type");
            String desc = getIntent().getStringExtra("desc");;
            int id = getIntent().getIntExtra("id", 0);

            // Stays null when the "who" extra is absent. Otherwise each member id is indexed by
            // its array position, so {7, 9} gives chargeDetails[0].member.member.id=7 and
            // chargeDetails[1].member.member.id=9.
            Map<String, Integer> who = null;

            if (getIntent().hasExtra("who")) {
                who = new HashMap<String, Integer>();
                int[] whoArray = getIntent().getIntArrayExtra("who");
                for(int i = 0; i < whoArray.length; i++){
                    String key = String.format("chargeDetails[%d].member.member.id", i);
                    who.put(key, whoArray[i]);
                }
            }

            BigDecimal bigDecimal = new BigDecimal(fee);
            bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);

            final Dialog dialog = Quicker.showWaitingDialog(getActivity());
            commonRestService.payOnline(number, bigDecimal, payChannel, type, desc, id, who, new CallBackExtension<RestServiceResponser<Map>>() {
                @Override
                public void callback(RestServiceResponser<Map> netEntityJSONObjectRestServiceResponse) {
                    // The waiting dialog is dismissed before the response is checked, so it closes
                    // on error responses too. A handler runs only when lookingForSomethingHappened
                    // returns false.
                    dialog.dismiss();

                    if (!Quicker.lookingForSomethingHappened(netEntityJSONObjectRestServiceResponse, getActivity())) {
                        switch (position) {
                            case 1:
                                handleResultForUnionPay(netEntityJSONObjectRestServiceResponse.getResult());
                                break;
                            case 2:
                                handleResultForWeiXin(netEntityJSONObjectRestServiceResponse.getResult());
                                break;
                            case 3:
                                handleResultForAlipay(netEntityJSONObjectRestServiceResponse.getResult());
                                break;
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        // Only WeChat (position 2) reports back through a new intent. Codes other than 0, -1 and
        // -2, including the default -100 when the extra is missing, show no dialog.
        switch (position) {
            case 2:
                int code = intent.getIntExtra("code", -100);
                switch (code) {
                    case 0:
                        handlePayResultMessage(PayResultStatus.SUCCESS);
                        break;
                    case -1:
                        handlePayResultMessage(PayResultStatus.UNKNOWN);
                        break;
                    case -2:
                        handlePayResultMessage(PayResultStatus.CANCEL);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode ==  10 && data != null) {
            String str = data.getExtras().getString("pay_result");

            // A pay_result other than success, fail or cancel leaves this null, which
            // handlePayResultMessage reports as an unknown error.
            PayResultStatus payResultStatus = null;
            if(str.equalsIgnoreCase("success")){
                payResultStatus = PayResultStatus.SUCCESS;
            }
            else if(str.equalsIgnoreCase("fail")){
                payResultStatus = PayResultStatus.FAILURE;
            }
            else if(str.equalsIgnoreCase("cancel")){
                payResultStatus = PayResultStatus.CANCEL;
            }

            handlePayResultMessage(payResultStatus);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the chosen option if the activity is recreated while the external payment app is
        // in front, so the result callbacks can still find it.
        outState.putInt("position", position);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        position = savedInstanceState.getInt("position");
    }

    /**
     * The map must hold appid, partnerid, prepayid, noncestr, timestamp and sign. A missing key
     * throws NullPointerException on toString. If WeChat is not installed or registration fails, a
     * dialog appears and no request is sent. Otherwise the outcome arrives later in onNewIntent.
     */
    protected void handleResultForWeiXin(Map map) {

        String appId = map.get("appid").toString();
        IWXAPI api = WXAPIFactory.createWXAPI(PayActivity.this, appId, false);

        if (!api.isWXAppInstalled()) {
            handlePayResultMessage(PayResultStatus.UNINSTALL);
        }
        else {
            boolean result = api.registerApp(appId);
            if (!result) {
                handlePayResultMessage(PayResultStatus.UNKNOWN);
            }
            else {
                SharedPreferencesManager.getInstance().set("KEY_WXPAY_APPID", appId);

                PayReq payReq = new PayReq();

                payReq.appId	   = appId;
                payReq.partnerId   = map.get("partnerid").toString();
                payReq.prepayId	   = map.get("prepayid").toString();
                payReq.nonceStr	   = map.get("noncestr").toString();
                payReq.timeStamp   = map.get("timestamp").toString();
                payReq.packageValue = "Sign=WXPay";
                payReq.sign = map.get("sign").toString();

                api.sendReq(payReq);

            }
        }
    }

    /**
     * Takes the signing key from the server result, then mutates that same map in place. Setting
     * the key, public key, sign and sign_type entries to null keeps the keys but makes
     * generateURLParameterStringByMap skip them, so the first string is signed without them.
     * Re-adding sign and sign_type only overwrites keys already present, so the final string keeps
     * the same key order plus the two signature fields.
     */
    protected void handleResultForAlipay(Map map) {
        String privKey = map.get("private_key").toString();

        // 预处理一些东西
        map.put("private_key", null);
        map.put("alipay_pub_key", null);
        map.put("sign", null);
        map.put("sign_type", null);

        // Defaults are added only when the server did not supply these parameters.
        if (!map.containsKey("_input_charset")) {
            map.put("_input_charset", "UTF-8");
        }

        if (!map.containsKey("it_b_pay")) {
            map.put("it_b_pay", "30m");
        }

        if (!map.containsKey("return_url")) {
            map.put("return_url", "m.alipay.com");
        }

        // 用私钥对参数串签名
        String src = generateURLParameterStringByMap(map);
        // If signing throws, this is null. The null sign is then skipped when the final string is
        // built.
        String sign = alipaySignWithRSA(src, privKey);

        map.put("sign", sign);
        map.put("sign_type", "RSA");

        src = generateURLParameterStringByMap(map);

        // PayTask.pay runs in doInBackground so the blocking call stays off the UI thread.
        // onPostExecute then parses and reports on the UI thread.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                PayTask payTask = new PayTask(PayActivity.this.getActivity());
                String result = payTask.pay(params[0]);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                // Expects segments such as resultStatus={9000};memo={...};result={...}, each of
                // which is checked against the three key prefixes.
                String[] split = s.split(";");

                Map<String, Object> map = new HashMap<String, Object>();
                for(String str : split) {
                    if (str.startsWith("resultStatus")) {
                        map.put("resultStatus", getValue(str, "resultStatus"));
                    }

                    if (str.startsWith("result")) {
                        map.put("result", getValue(str, "result"));
                    }

                    if (str.startsWith("memo")) {
                        map.put("memo", getValue(str, "memo"));
                    }
                }

                // A missing resultStatus or a code not listed below leaves this null, which is
                // shown as an unknown error. A non-numeric status makes parseInt throw.
                PayResultStatus payResultStatus = null;
                if (map.containsKey("resultStatus")) {
                    int statusCode = Integer.parseInt(map.get("resultStatus").toString());
                    switch (statusCode) {
                        case 9000:
                            payResultStatus = PayResultStatus.SUCCESS;
                            break;
                        case 8000:
                            payResultStatus = PayResultStatus.WAITING;
                            break;
                        case 4000:
                            payResultStatus = PayResultStatus.FAILURE;
                            break;
                        case 6001:
                            payResultStatus = PayResultStatus.CANCEL;
                            break;
                        case 6002:
                            payResultStatus = PayResultStatus.UNNETWORK;
                            break;
                    }
                }

                handlePayResultMessage(payResultStatus);
            }

            // Returns the text between key={ and the last closing brace of the segment, for
            // example "memo={abc}" gives start 6 and end 9, so the result is "abc".
            private String getValue(String content, String key) {
                String prefix = key + "={";
                return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
            }
        }.execute(src);
    }

    /**
     * Hands the server's transaction number (tn) and the isPro value straight to the UnionPay
     * plugin. The result comes back through onActivityResult.
     */
    protected void handleResultForUnionPay(Map map) {
        String tn = map.get("tn").toString();
        String type = map.get("isPro").toString();

        UPPayAssistEx.startPayByJAR(getActivity(), com.unionpay.uppay.PayActivity.class, null, null, tn, type);
    }

    /**
     * Any status not matched below, including null, falls to the unknown-error text. Only SUCCESS
     * gets a button listener, so every other status leaves the user on this screen to pick again.
     */
    protected void handlePayResultMessage(PayResultStatus payResultStatus) {
        String message = null;
        DialogInterface.OnClickListener onClickListener = null;
        if (payResultStatus == PayResultStatus.SUCCESS) {
            message = "支付成功";
            onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When a "go" class was passed in, that activity is started with all of this
                    // activity's extras before this screen finishes with RESULT_OK.
                    if (getIntent().hasExtra("go")) {
                        Class clz = (Class)getIntent().getSerializableExtra("go");
                        Intent intent = new Intent(getActivity(), clz);
                        intent.putExtras(getIntent().getExtras());
                        startActivity(intent);
                    }

                    PayActivity.this.setResult(Activity.RESULT_OK);
                    PayActivity.this.finish();
                }
            };
        }
        else if (payResultStatus == PayResultStatus.FAILURE) {
            message = "支付失败";
        }
        else if (payResultStatus == PayResultStatus.CANCEL) {
            message = "支付取消";
        }
        else if (payResultStatus == PayResultStatus.WAITING) {
            message = "支付处理中";
        }
        else if (payResultStatus == PayResultStatus.UNNETWORK) {
            message = "网络连接出错";
        }
        else if (payResultStatus == PayResultStatus.UNINSTALL) {
            message = "客户端未安装";
        }
        else {
            message = "未知错误";
        }

        AlertBox.Builder builder = new AlertBox.Builder(PayActivity.this);
        builder.setMessage(message);
        builder.setPositiveListener(onClickListener);
        builder.create(1).show();
    }

    enum PayResultStatus {
        SUCCESS,
        FAILURE,
        WAITING,
        CANCEL,
        UNNETWORK,
        UNINSTALL,
        UNKNOWN
    }

    /**
     * Builds key="value" pairs joined by &, for example {a:1, b:2} gives a="1"&b="2". Entries with
     * null values are left out. The order follows the map's own key iteration, so the same map
     * yields the same order for both the string that is signed and the string that is sent.
     */
    protected String generateURLParameterStringByMap(Map map) {
        Set keySet = map.keySet();
        List<String> keyValueList = new ArrayList<String>();
        for (Object k : keySet) {
            Object v = map.get(k);
            if (v == null) {
                continue;
            }

            String keyValue = String.format("%s=\"%s\"", k.toString(), v.toString());
            keyValueList.add(keyValue);
        }
        return StringUtils.join(keyValueList, "&");
    }

    /**
     * Decodes the Base64 PKCS#8 key, loads it with the BC provider, signs the UTF-8 bytes with
     * SHA1withRSA, then Base64-encodes and URL-encodes the signature. Any exception is printed and
     * null is returned.
     */
    protected String alipaySignWithRSA(String content, String strPriKey) {
        String sign = null;
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(strPriKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));
            byte[] signed = signature.sign();
            sign = URLEncoder.encode(Base64.encode(signed), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sign;
    }

    /**
     * Gives the anonymous listeners and tasks a short way to reach this activity as a Context.
     */
    protected Activity getActivity() {
        return PayActivity.this;
    }

}
