/*
 * Shows the signed-in user's own page: avatar, gender and VIP icons, name, signature, invite code,
 * wallet balance and order and coupon counts, plus a menu and tappable areas that open other
 * screens. On every onStart the cached user is read from SharedPreferencesManager under
 * "KEY_LOGINER". MeRestService then fetches fresh figures, six user fields are merged into that
 * cached object, it is saved back, and refreshInformation redraws the page. Views are bound in
 * onCreateView, and the REST service and click listeners are set up in onActivityCreated, which
 * the lifecycle runs before onStart, so loadInformation has a service to call. Taking or picking a
 * new avatar returns through onActivityResult, which uploads the file and stores the new picture
 * the same way.
 */
package com.teldania.golf.index.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.activity.CouponListActivity;
import com.cybenia.teldania.common.activity.VipCenterActivity;
import com.cybenia.teldania.common.activity.VipJoinActivity;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.photo.PhotoAgencyActivity;
import com.cybenia.teldania.widget.ActionSheetBox;
import com.cybenia.teldania.widget.MenuList;
import com.cybenia.teldania.widget.MenuListItem;
import com.umeng.analytics.MobclickAgent;
import com.teldania.golf.R;
import com.teldania.golf.circlefriend.MyDynamicActivity;
import com.teldania.golf.index.restservice.MeRestService;
import com.teldania.golf.me.MeInfomationActivity;
import com.teldania.golf.me.MeInvitationActivity;
import com.teldania.golf.me.MeOrderListActivity;
import com.teldania.golf.me.MeSettingActivity;
import com.teldania.golf.me.MeWalletActivity;
import com.teldania.golf.me.model.Me;
import com.teldania.golf.model.Link;
import com.teldania.golf.model.Setting;

import java.io.File;
import java.io.Serializable;

import retrofit.CallBackExtension;
import retrofit.mime.TypedFile;

/**
 * 首页-我的
 */
public class MeTabFragment extends Fragment
{
    /**
     * Simple class name, used as the page name for the analytics start and end calls.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Request codes tell results apart in onActivityResult; only the photo code is acted on there.
     */
    protected final int REQUESTCODE_PHOTOAGENCYACTIVITY = 100;
    protected final int REQUESTCODE_VIPJOINACTIVITY = 101;

    @InjectView(R.id.menulist) protected MenuList menuList;
    @InjectView(R.id.imageview_1) protected SimpleDraweeView imageViewAvatar;
    @InjectView(R.id.imageview_2) protected ImageView imageViewGender;
    @InjectView(R.id.imageview_3) protected ImageView imageViewVip;
    @InjectView(R.id.textview_1) protected TextView textViewUsername;
    @InjectView(R.id.textview_2) protected TextView textViewPersonality;
    @InjectView(R.id.textview_3) protected TextView textViewInvitedCode;
    @InjectView(R.id.textview_4) protected TextView textViewWallet;
    @InjectView(R.id.textview_5) protected TextView textViewOrder;
    @InjectView(R.id.textview_6) protected TextView textViewCoupon;
    @InjectView(R.id.linearlayout_1) protected LinearLayout linearLayoutWallet;
    @InjectView(R.id.linearlayout_2) protected LinearLayout linearLayoutCoupon;
    @InjectView(R.id.linearlayout_3) protected LinearLayout linearLayoutHead;
    @InjectView(R.id.relativelayout_2) protected RelativeLayout relativeLayoutOrder;
    
    /**
     * Cached signed-in user. It is loaded in loadInformation, updated from server responses and
     * written back to shared preferences, and read by the VIP click handler and
     * refreshInformation.
     */
    protected User user;
    /**
     * Created in onActivityCreated; used by the menu, the avatar upload and loadInformation.
     */
    protected MeRestService meRestService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // No parent is passed, so the layout is inflated detached and the returned view is
        // attached by the fragment manager.
        View view = inflater.inflate(R.layout.index_fragment_me, null);
        // Fills the @InjectView fields from the inflated view; every line below dereferences them.
        ButterKnife.inject(this, view);

        menuList.setOnMenuListItemSelectedListener(new MenuList.OnMenuListItemSelectedListener()
        {
            @Override
            public void onItemSelected(MenuListItem item)
            {
                // Dispatches on the selected index, not on the item. Indices 0 and 2 have no case
                // and do nothing. For example, index 3 opens the same screen as index 1 but with
                // the action "collect".
                switch (menuList.getSelectedIndex())
                {
                    case 1: // 我的动态
                    {
                        startActivity(new Intent(getActivity(), MyDynamicActivity.class));
                        break;
                    }
                    case 3: // 我的收藏
                    {
                        Intent intent = new Intent(getActivity(), MyDynamicActivity.class);
                        intent.setAction("collect");
                        startActivity(intent);
                        break;
                    }
                    case 4: // 邀请好友
                    {
                        // MeInvitationActivity shows the share link and the invite count it is given.
                        meRestService.getSharedLink(new CallBackExtension<RestServiceResponser<Link>>()
                        {
                            @Override
                            public void callback(RestServiceResponser<Link> responser)
                            {
                                // The link is used only when the helper returns false; any other
                                // outcome starts nothing.
                                if (Quicker.lookingForSomethingHappened(responser, getActivity()) == false)
                                {
                                    Intent intent = new Intent(getActivity(), MeInvitationActivity.class);
                                    // The cast to Serializable selects that putExtra overload for
                                    // the link result.
                                    intent.putExtra("link", (Serializable) responser.getResult());
                                    startActivity(intent);
                                }
                            }
                        });
                        break;
                    }
                    case 5: // 设置
                    {
                        // MeSettingActivity builds its WeChat and invite-code rows from the settings it is given.
                        meRestService.getUserSetting(new CallBackExtension<RestServiceResponser<Setting>>()
                        {
                            @Override
                            public void callback(RestServiceResponser<Setting> responser)
                            {
                                // Same guard as the invite case: the settings screen opens only
                                // after a response the helper accepts.
                                if (Quicker.lookingForSomethingHappened(responser, getActivity()) == false)
                                {
                                    Intent intent = new Intent(getActivity(), MeSettingActivity.class);
                                    intent.putExtra("setting", responser.getResult());
                                    startActivity(intent);
                                }
                            }
                        });
                        break;
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Built here, once the host activity exists, since RestServiceBuilder takes the activity
        // as its context; onStart runs later and relies on this field.
        meRestService = RestServiceBuilder.build(getActivity(), MeRestService.class);

        imageViewAvatar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 修改头像
                ActionSheetBox.Builder builder = new ActionSheetBox.Builder(getActivity());
                // Position follows the order of the two items set below: 0 is the camera entry and
                // 1 the gallery entry. Both open the photo screen with the same request code and
                // differ only in the action string, so onActivityResult handles either one the
                // same way.
                builder.setOnItemClickListener(new ActionSheetBox.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(int position, DialogInterface dialog)
                    {
                        // The sheet is closed whichever entry was tapped, before any screen is
                        // started.
                        dialog.dismiss();
                        switch (position)
                        {
                            case 0: // 拍照
                            {
                                Intent intent = new Intent(getActivity(), PhotoAgencyActivity.class);
                                intent.setAction("ACTION_PHOTOTAKING");
                                startActivityForResult(intent, REQUESTCODE_PHOTOAGENCYACTIVITY);
                                break;
                            }
                            case 1: // 选择照片
                            {
                                Intent intent = new Intent(getActivity(), PhotoAgencyActivity.class);
                                intent.setAction("ACTION_PHOTOPICKING");
                                startActivityForResult(intent, REQUESTCODE_PHOTOAGENCYACTIVITY);
                                break;
                            }
                        }
                    }
                });
                builder.setTitle(getString(R.string.edit_head));
                builder.setItems(new String[] { getString(R.string.camera_photo), getString(R.string.select_photo) });
                builder.create().show();
            }
        });
        imageViewVip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent;
                // user is set by loadInformation in onStart, which comes before any click. Members
                // go to the VIP center; everyone else goes to the join screen.
                if (user.isVip() == true)
                {
                    intent = new Intent(getActivity(), VipCenterActivity.class);
                }
                else
                {
                    intent = new Intent(getActivity(), VipJoinActivity.class);
                }
                intent.putExtra("user", user);
                // Passes on every extra the host activity was started with, alongside the user.
                intent.putExtras(getActivity().getIntent().getExtras());
                // Started for a result with the VIP code, but onActivityResult ignores that code.
                // The updated VIP flag comes from the reload in onStart when the host activity is
                // restarted after the launched screen closes.
                startActivityForResult(intent, REQUESTCODE_VIPJOINACTIVITY);
            }
        });
        linearLayoutHead.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), MeInfomationActivity.class));
            }
        });
        linearLayoutWallet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), MeWalletActivity.class));
            }
        });
        relativeLayoutOrder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), MeOrderListActivity.class));
            }
        });
        linearLayoutCoupon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), CouponListActivity.class));
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Refetches on each start, so figures changed on other screens show up when the user comes
        // back.
        loadInformation();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Paired with onPageStart in onResume, so the analytics page span covers the time this
        // fragment is resumed.
        MobclickAgent.onPageEnd(TAG);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with no data are dropped first, then anything other than RESULT_OK; both guards
        // must pass before any request code is handled.
        if (data == null)
        {
            return;
        }
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }
        switch (requestCode)
        {
            // The photo screen returns a Uri under "data". Its path is turned into a local File
            // and sent as multipart form data.
            case REQUESTCODE_PHOTOAGENCYACTIVITY:
            {
                Uri uri = data.getParcelableExtra("data");
                TypedFile typedFile = new TypedFile("multipart/form-data", new File(uri.getPath()));

                // A waiting dialog is shown until the upload callback runs.
                final Dialog dialog = Quicker.showWaitingDialog(getActivity());
                // Only the first argument, the picture file, is supplied; the nine arguments after
                // it are null.
                meRestService.modifySetting(typedFile, null, null, null, null, null, null, null, null, null, new CallBackExtension<RestServiceResponser<User>>()
                {
                    @Override
                    public void callback(RestServiceResponser<User> responser)
                    {
                        // Closed before the outcome is checked, so it goes away on failure too.
                        dialog.dismiss();

                        if (Quicker.lookingForSomethingHappened(responser, getActivity()) == false)
                        {
                            User u = responser.getResult();

                            // Only the picture is taken from the returned user and the rest of the
                            // cached user stays as it was. Saving it under "KEY_LOGINER" keeps the
                            // stored copy in step with the screen.
                            user.setMainPicture(u.getMainPicture());
                            SharedPreferencesManager.getInstance().set("KEY_LOGINER", user);

                            refreshInformation();
                        }
                    }
                });

                break;
            }
        }
    }

    /**
     * Reloads the cached user first, then requests current figures. The views change only after
     * the callback is accepted, so until then they show whatever was drawn before.
     */
    protected void loadInformation()
    {
        user = SharedPreferencesManager.getInstance().get("KEY_LOGINER", User.class);

        meRestService.getMeInformation(new CallBackExtension<RestServiceResponser<Me>>()
        {
            @Override
            public void callback(RestServiceResponser<Me> responser)
            {
                if (Quicker.lookingForSomethingHappened(responser, getActivity()) == false)
                {
                    Me m = responser.getResult();
                    // The balance is formatted to two decimals, e.g. 12.5 becomes "12.50"; the
                    // counts are shown as plain integers.
                    textViewWallet.setText(String.format("%.2f", m.getBalance()));
                    textViewOrder.setText(Integer.toString(m.getOrderCount()));
                    textViewCoupon.setText(Integer.toString(m.getCouponCount()));
                    // Six fields of the server's user are merged into the cached one rather than
                    // replacing it, so the cached user's other fields keep their stored values.
                    // The result is saved back before redrawing.
                    user.setVip(m.getUser().isVip());
                    user.setGender(m.getUser().getGender());
                    user.setMainPicture(m.getUser().getMainPicture());
                    user.setRemarkName(m.getUser().getRemarkName());
                    user.setPersonalizedSign(m.getUser().getPersonalizedSign());
                    user.setInviteCode(m.getUser().getInviteCode());
                    SharedPreferencesManager.getInstance().set("KEY_LOGINER", user);

                    refreshInformation();
                }
            }
        });
    }

    /**
     * Draws every profile view from the user field alone; both the info load and the avatar upload
     * end here.
     */
    protected void refreshInformation()
    {
        // With no main picture the avatar gets a null url, and the gender is passed along with it.
        String url = user.getMainPicture() == null ? null : user.getMainPicture().getUrl_280_280();
        Quicker.setAvatar(imageViewAvatar, url, user.getGender());
        // vip1 is shown for members, vip4 otherwise.
        imageViewVip.setImageResource(user.isVip() == true ? R.drawable.vip1 : R.drawable.vip4);
        textViewUsername.setText(user.getRemarkName());
        // A missing signature falls back to a fixed slogan string.
        textViewPersonality.setText(user.getPersonalizedSign() == null ? "我爱wacow Golf !" : user.getPersonalizedSign());
        // Any gender other than MALE, including none, shows the female icon.
        imageViewGender.setImageResource(user.getGender() == User.Gender.MALE ? R.drawable.male : R.drawable.female);
        // The invite code is appended directly to the title string, e.g. the title followed by
        // "AB12".
        textViewInvitedCode.setText(getString(R.string.invitation_code_title) + user.getInviteCode());
    }
}
