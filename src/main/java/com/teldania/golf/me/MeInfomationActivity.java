/*
 * Profile screen where the logged-in user views and edits their avatar, name, gender, signature,
 * birthday and occupation, and can open a QR code screen. onStart reloads the cached user from
 * SharedPreferences under "KEY_LOGINER", draws it with refreshInformation and fetches the
 * occupation list. Each edit comes either from a picker dialog or back from a child activity
 * through onActivityResult, and calls modifySetting with just that field set. On success,
 * modifySetting copies the server's user into the cached one, redraws and saves it back. State
 * shared across callbacks: user, occupations, and view tags that keep the last picked index and
 * the picked birthday Date.
 */
package com.teldania.golf.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualalix.library.widget.DatePickerDialog;
import com.qualalix.library.widget.SinglePickerDialog;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.model.Occupation;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.photo.PhotoAgencyActivity;
import com.cybenia.teldania.widget.ActionSheetBox;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.umeng.analytics.MobclickAgent;
import com.teldania.golf.R;
import com.teldania.golf.index.restservice.MeRestService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.CallBackExtension;
import retrofit.mime.TypedFile;

public class MeInfomationActivity extends Activity {
    /**
     * Passed to MobclickAgent as the page name in onResume and onPause.
     */
    protected final String TAG = getClass().getSimpleName();
    // 常量
    protected final int REQUESTCODE_PHOTOAGENCYACTIVITY = 100;
    /**
     * These codes, together with the one above, select the branch in onActivityResult. Each child
     * activity started for a result must use its own code.
     */
    protected final int REQUESTCODE_MEUPDATENAMEACTIVITY = 101;
    protected final int REQUESTCODE_MESIGNATUREACTIVITY = 102;
    // 数据
    protected User user;
    /**
     * Stays null until getOccupationList succeeds in onStart. Until then the occupation row
     * ignores clicks.
     */
    protected List<Occupation> occupations;
    // 控件
    protected NavigationHeaderBar navigationHeaderBar;
    protected SimpleDraweeView imageViewHead;
    protected LinearLayout linearLayoutHead;
    protected LinearLayout linearLayoutQRCode;
    protected LinearLayout linearLayoutName;
    protected TextView textViewName;
    protected LinearLayout linearLayoutGender;
    protected TextView textViewGender;
    protected LinearLayout linearLayoutSign;
    protected TextView textViewSign;
    protected LinearLayout linearLayoutBirthday;
    protected TextView textViewBirthday;
    protected LinearLayout linearLayoutOccupation;
    protected TextView textViewOccupation;
    // rest
    protected MeRestService meRestService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_infomation);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        // The row ids are generic. This block fixes the mapping: 1 head, 2 name, 3 gender, 4
        // signature, 5 birthday, 6 occupation, 7 QR code.
        linearLayoutHead = (LinearLayout) findViewById(R.id.linearlayout_1);
        linearLayoutName = (LinearLayout) findViewById(R.id.linearlayout_2);
        linearLayoutGender = (LinearLayout) findViewById(R.id.linearlayout_3);
        linearLayoutSign = (LinearLayout) findViewById(R.id.linearlayout_4);
        linearLayoutBirthday = (LinearLayout) findViewById(R.id.linearlayout_5);
        linearLayoutOccupation = (LinearLayout) findViewById(R.id.linearlayout_6);
        linearLayoutQRCode = (LinearLayout) findViewById(R.id.linearlayout_7);
        imageViewHead = (SimpleDraweeView) findViewById(R.id.imageview_1);
        textViewName = (TextView) findViewById(R.id.textview_1);
        textViewGender = (TextView) findViewById(R.id.textview_2);
        textViewSign = (TextView) findViewById(R.id.textview_3);
        textViewBirthday = (TextView) findViewById(R.id.textview_4);
        textViewOccupation = (TextView) findViewById(R.id.textview_5);
        // navigationHeaderBar
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView textView) {
                getActivity().finish();
            }
        });
        // 设置头像
        linearLayoutHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetBox.Builder builder = new ActionSheetBox.Builder(getActivity());
                builder.setOnItemClickListener(new ActionSheetBox.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which, DialogInterface dialog) {
                        dialog.dismiss();
                        String action = null;
                        // Indexes follow the item order passed to setItems below: 0 is the camera
                        // item, 1 the gallery item.
                        switch (which) {
                            case 0:
                                action = "ACTION_PHOTOTAKING";
                                break;
                            case 1:
                                action = "ACTION_PHOTOPICKING";
                                break;
                        }
                        Intent intent = new Intent(getActivity(), PhotoAgencyActivity.class);
                        intent.setAction(action);
                        // PhotoAgencyActivity returns the image as a Uri extra named "data", which
                        // is handled in onActivityResult.
                        startActivityForResult(intent, REQUESTCODE_PHOTOAGENCYACTIVITY);
                    }
                });
                builder.setTitle(getString(R.string.edit_head));
                builder.setItems(new String[]{getString(R.string.camera_photo), getString(R.string.select_photo)});
                builder.create().show();
            }
        });
        // 设置姓名
        linearLayoutName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor is seeded with a title, the current value and a hint. It returns the
                // edited text as the string extra "data".
                Intent intent = new Intent(getActivity(), MeSingleFieldEditorActivity.class);
                intent.putExtra("title", getString(R.string.me_name));
                intent.putExtra("value", user.getUsername());
                intent.putExtra("tip", getString(R.string.input_name));
                startActivityForResult(intent, REQUESTCODE_MEUPDATENAMEACTIVITY);
            }
        });
        // 设置性别
        linearLayoutGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The view's tag keeps the last picked index. Index 0 is the first item, male.
                int index = 0; // 默认选择男
                if (v.getTag() != null)
                    index = (int) v.getTag();
                SinglePickerDialog dialog = new SinglePickerDialog(getActivity(), new String[]{getString(R.string.male), getString(R.string.female)}, index, new SinglePickerDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int index, String value) {
                        v.setTag(index);
                        // Maps the shown label back to the value sent to the server. Any label
                        // other than the male string becomes "FEMALE".
                        String gender = value.equals(getString(R.string.male)) ? "MALE" : "FEMALE";
                        textViewGender.setText(value);
                        // The row text changes before the request finishes. refreshInformation
                        // redraws it from the server result only on success.
                        modifySetting(null, null, null, null, null, gender, null, null, null);
                    }
                });
                dialog.show();
            }
        });
        // 设置签名
        linearLayoutSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MeSingleFieldEditorActivity.class);
                // Only the signature editor gets the "type" extra; the name editor leaves it
                // unset.
                intent.putExtra("type", 1);
                intent.putExtra("title", getString(R.string.me_signature));
                intent.putExtra("value", user.getPersonalizedSign());
                intent.putExtra("tip", getString(R.string.input_sign));
                startActivityForResult(intent, REQUESTCODE_MESIGNATUREACTIVITY);
            }
        });
        // 设置生日
        linearLayoutBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Starts at the Date kept in the birthday view's tag, which only setDate writes.
                // Otherwise it starts at today, even when a birthday from the server is already
                // shown.
                calendar.setTime(getDate() != null ? getDate() : new Date());
                int year = calendar.get(Calendar.YEAR);
                // Calendar months are zero-based and the dialog takes one-based months, so March
                // (2) is passed as 3. The listener below subtracts 1 again.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), year, month, day, new DatePickerDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int[] ints, String dateStr) {
                        // The new Calendar starts at the current moment, so only year, month and
                        // day are replaced. The time of day is dropped later by the date-only
                        // format in setDate.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, ints[0]);
                        calendar.set(Calendar.MONTH, ints[1] - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, ints[2]);
                        setDate(calendar.getTime());
                    }
                });
                dialog.show();
            }
        });
        // 设置职业
        linearLayoutOccupation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 职业列表尚未加载
                if (occupations == null)
                    return;
                // Starts from the last index picked in this session. The loop below moves it to
                // the position of an entry that equals the user's current occupation, and the last
                // such match wins.
                int index = 0;
                if (v.getTag() == null)
                    index = 0;
                else
                    index = (int) v.getTag();
                List<String> data = new ArrayList<String>();
                for (int i = 0; i < occupations.size(); i++) {
                    Occupation occupation = occupations.get(i);
                    if (occupation.equals(user.getOccupation()))
                        index = i;
                    data.add(occupation.getTitle());
                }
                SinglePickerDialog dialog = new SinglePickerDialog(getActivity(), data.toArray(new String[0]), index, new SinglePickerDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int index, String value) {
                        v.setTag(index);
                        // The picker index maps straight into occupations because data was built
                        // from that list in the same order.
                        Occupation occupation = occupations.get(index);
                        textViewOccupation.setText(occupation.getTitle());
                        // The server takes the occupation id as a string.
                        String occupationId = String.valueOf(occupation.getId());
                        modifySetting(null, null, null, null, null, null, null, null, occupationId);
                    }
                });
                dialog.show();
            }
        });
        // QRCode
        linearLayoutQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                startActivity(intent);
            }
        });
        // service
        meRestService = RestServiceBuilder.build(this, MeRestService.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reread on each start, so values saved by modifySetting are what the screen shows after
        // returning from a child activity.
        user = SharedPreferencesManager.getInstance().get("KEY_LOGINER", User.class);
        refreshInformation();
        // The list is fetched again on every start and replaces occupations only when the response
        // passes the check below.
        meRestService.getOccupationList(new CallBackExtension<RestServiceResponser<List<Occupation>>>() {
            @Override
            public void callback(RestServiceResponser<List<Occupation>> listRestServiceResponser) {
                // The result is read only when this check returns false. Otherwise occupations
                // keeps its previous value, which may still be null.
                if (!Quicker.lookingForSomethingHappened(listRestServiceResponser, getActivity())) {
                    occupations = listRestServiceResponser.getResult();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart and onResume in onResume so the page's visible time is tracked.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * Arguments are positional. Every caller here passes exactly one non-null field, and the
     * service's second argument is always null.
     */
    private void modifySetting(TypedFile photo, final String username, final String personalizedSign, String email,
                               String realName, String gender, String inviteCode, String brithdate, String occupationId) {
        // The waiting dialog is dismissed first in the callback, whatever the outcome.
        final Dialog dialog = Quicker.showWaitingDialog(this);
        meRestService.modifySetting(photo, null, username, personalizedSign, email, realName,
                gender, inviteCode, brithdate, occupationId, new CallBackExtension<RestServiceResponser<User>>() {
                    @Override
                    public void callback(RestServiceResponser<User> userRestServiceResponser) {
                        dialog.dismiss();

                        if (!Quicker.lookingForSomethingHappened(userRestServiceResponser, getActivity())) {
                            User _user = userRestServiceResponser.getResult();
                            // The username comes from this call's argument when one is given; the
                            // other fields come from the user the server returns.
                            if (username != null)
                                user.setUsername(username);
                            // Only these fields are copied from the server's user; other cached
                            // fields keep their values.
                            user.setMainPicture(_user.getMainPicture());
                            user.setRemarkName(_user.getRemarkName());
                            user.setGender(_user.getGender());
                            user.setPersonalizedSign(_user.getPersonalizedSign());
                            user.setBirthDate(_user.getBirthDate());
                            user.setOccupation(_user.getOccupation());
                            // Redraws first, then saves under the same key that onStart reads, so
                            // the next start shows the updated user.
                            refreshInformation();
                            SharedPreferencesManager.getInstance().set("KEY_LOGINER", user);
                        }
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child activity changes nothing, and data is read only after a RESULT_OK.
        if (Activity.RESULT_OK != resultCode) return;//取消
        switch (requestCode) {
            case REQUESTCODE_PHOTOAGENCYACTIVITY:
                final Uri fileuri = (Uri) data.getParcelableExtra("data");
                // The file at the returned Uri's path is uploaded as a multipart part.
                TypedFile photo = new TypedFile("multipart/form-data", new File(fileuri.getPath()));
                modifySetting(photo, null, null, null, null, null, null, null, null);
                break;
            case REQUESTCODE_MEUPDATENAMEACTIVITY:
                String name = data.getStringExtra("data");
                // Shown at once and then sent. On success, refreshInformation replaces this text
                // with the remark name.
                textViewName.setText(name);
                modifySetting(null, name, null, null, null, null, null, null, null);
                break;
            case REQUESTCODE_MESIGNATUREACTIVITY:
                String sign = data.getStringExtra("data");
                textViewSign.setText(sign);
                modifySetting(null, null, sign, null, null, null, null, null, null);
                break;
        }
    }

    protected void refreshInformation() {
        // The 280x280 URL of the main picture is used. Without a picture the URL is null, and
        // setAvatar gets the gender as well.
        String url = user.getMainPicture() == null ? null : user.getMainPicture().getUrl_280_280();
        Quicker.setAvatar(imageViewHead, url, user.getGender());
        // The name row shows the remark name, while the name editor is seeded with and sends the
        // username.
        textViewName.setText(user.getRemarkName());
        // Any gender other than MALE, null included, is shown as female.
        textViewGender.setText(user.getGender() == User.Gender.MALE ? getString(R.string.male) : getString(R.string.female));
        textViewSign.setText(user.getPersonalizedSign());
        // Keeps the part before the first space, so a value like "1990-05-01 00:00:00" shows as
        // "1990-05-01".
        textViewBirthday.setText(user.getBirthDate() == null ? null : user.getBirthDate().split(" ")[0]);
        textViewOccupation.setText(user.getOccupation() != null ? user.getOccupation().getTitle() : null);
    }

    protected void setDate(Date date) {
        // The same yyyy-MM-dd string is both shown and sent as the birth date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = dateFormat.format(date);
        // The Date kept in the tag lets the next birthday dialog open on this date through
        // getDate.
        textViewBirthday.setTag(date);
        textViewBirthday.setText(dateStr);
        modifySetting(null, null, null, null, null, null, null, dateStr, null);
    }

    protected Date getDate() {
        return textViewBirthday.getTag() == null ? null : (Date) textViewBirthday.getTag();
    }

    /**
     * Lets the anonymous listeners refer to this activity without writing
     * MeInfomationActivity.this.
     */
    protected Activity getActivity() {
        return this;
    }
}
