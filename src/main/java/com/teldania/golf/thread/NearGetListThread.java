/*
 * Builds a paged golf-course list request from stored OAuth tokens, location and city, plus the
 * page number and page size given to setParam, and turns the JSON reply into Near objects.
 * setThreadResult returns "success" whenever the reply's count is positive and converts the data
 * array; otherwise it returns the server msg. The converted list is sent to the constructor's
 * handler with code 3 and the requested page number. setResult only raises a toast for strings
 * other than "success".
 */
package com.teldania.golf.thread;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.ImgAndContent;
import com.teldania.golf.model.Near;
import com.teldania.golf.thread.parent.HttpThread;
import com.teldania.golf.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearGetListThread extends HttpThread implements Const {

    public static final String TAG = "NearGetListThread";

    private Context context;
    private DataManager dataManager;
    private Handler handler;
    /**
     * p is the page number and count the page size; both are sent as decimal text.
     */
    private int p;
    private int count;
    private ArrayList<Near> nearLists;

    public NearGetListThread(Context context, DataManager dataManager, Handler handler) {
        super(context, dataManager);
        this.context = context;
        this.dataManager = dataManager;
        this.handler = handler;
    }

    public void setParam(int p, int count) {
        this.p = p;
        this.count = count;
    }

    @Override
    public String getUrl() {
        return "mod=GolfCourse&act=GolfCourseList";
    }

    @Override
    public HashMap<String, String> getParam() {
        String ip = HttpUtil.readIp(context);
        HashMap<String, String> param = new HashMap<String, String>();
        // Every value except page and pagesize is read from DataManager temp storage, so tokens
        // and location must have been saved before this runs.
        param.put("oauth_token", dataManager.readTempData("oauth_token"));
        param.put("oauth_token_secret", dataManager.readTempData("oauth_token_secret"));
        param.put("longitude", dataManager.readTempData("longitude"));
        param.put("latitude", dataManager.readTempData("latitude"));
        param.put("city", dataManager.readTempData("city"));
        // Concatenating with "" turns the ints into text; for example p=2 and count=10 give page
        // "2" and pagesize "10".
        param.put("page", "" + p);
        param.put("pagesize", "" + count);

        Log.i(TAG, ip);

        return param;
    }

    @Override
    public boolean isThreadResult() {
        return true;
    }

    @Override
    public String setThreadResult(String value) throws JSONException {
        String result = "";
        JSONObject jsonObject = new JSONObject(value);
        // This local count is read from the reply and shadows the page-size field; a value of 0 or
        // less takes the msg branch, so an empty result comes back as the server's message text
        // instead of an empty list.
        int count = jsonObject.getInt("count");
        if (count > 0) {
            result = "success";
            String res = jsonObject.getString("data");
            JSONArray json = new JSONArray(res);
            getInfo(json);
        } else {
            result = jsonObject.getString("msg");
        }

        return result;
    }

    @Override
    public void setThreadTimeOut() {

    }

    @Override
    public void setResult(String val) throws JSONException {
        // A success value needs no action here, because the list is posted to the handler from
        // getInfo during setThreadResult.
        if (!val.equals("success")) {
            setError(val);
        }
    }

    private void getInfo(JSONArray jsonArray) throws JSONException {
        // A null or empty array returns early without posting anything, so in that case the
        // handler receives no message.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }

        ArrayList<Near> nearLists = new ArrayList<Near>();

        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is cast to JSONObject, so an element of another type throws
            // ClassCastException.
            JSONObject json = (JSONObject) jsonArray.opt(i);
            Near near = new Near();
            near.setHoles(getString(json, "holes"));
            near.setAddress(getString(json, "address"));
            // ctime is reformatted with the sdfDate pattern before it is stored as the date text.
            near.setDateTime(dataManager.getFormatDate(sdfDate, getString(json, "ctime")));
            near.setPhone(getString(json, "tel"));
            near.setIntroduContent(getString(json, "intro"));
            near.setCourseName(getString(json, "name"));
            near.setLatitude(getString(json, "latitude"));
            near.setLongitude(getString(json, "longitude"));

            // Each course carries a single logo field, so each Near gets a one-element image list
            // holding that name.
            ArrayList<ImgAndContent> imgLists = new ArrayList<ImgAndContent>();
            ImgAndContent img = new ImgAndContent();
            img.setImageName(getString(json, "logo"));
            imgLists.add(img);
            near.setImgLists(imgLists);

            nearLists.add(near);
        }

        // The page number p is sent together with code 3 and the list.
        dataManager.sendMesage(handler, 3, nearLists, p);
    }

    private void setError(String msg) throws JSONException {
        dataManager.showToast(msg);
    }

    @Override
    public void setTimeOut(String val) {
        dataManager.showToast(val);
    }

    @Override
    public void threadStart() {
        super.threadStart();
    }
}
