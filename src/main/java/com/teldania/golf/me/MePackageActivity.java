/*
 * Ball-bag screen. It shows the account balance from a Transfer in a list header, with a menu of
 * actions below it, each opening another screen through dataManager. initData reads the optional
 * Transfer from the intent, saves its password-set flag as "set_pwd" temp data, builds the menu,
 * and registers a MessageBackReciver whose receive callback refreshes the adapter. initView then
 * adds the header and attaches the adapter. Each onStart may append the password row if the flag
 * is now "true", and refetches the Transfer to redraw the balance. The receiver is unregistered in
 * onDestroy.
 */
package com.teldania.golf.me;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.transfer.MePackageAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.index.advertising.AdvWebActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ReceiveListener;
import com.teldania.golf.model.ImgAndContent;
import com.teldania.golf.model.Link;
import com.teldania.golf.model.transfer.Transfer;
import com.teldania.golf.receiver.MessageBackReciver;
import com.teldania.golf.transfer.BallSendActivity;
import com.teldania.golf.transfer.MyBallActivity;
import com.teldania.golf.transfer.RechargeActivity;
import com.teldania.golf.transfer.TransferActivity;
import com.teldania.golf.transfer.TransferLogActivity;
import com.teldania.golf.transfer.TransferSetPwdActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 球包
 */
public class MePackageActivity extends HeadActivity implements Const, ReceiveListener{

	public static final String TAG = "MePackageActivity";
	
	private ListView mListView;
	
	private MePackageAdapter adapter;
	
	private ArrayList<ImgAndContent> lists;
	
	private MessageBackReciver reciver;
	
	private TextView tv_ball;
	
	private Transfer transfer; //资金
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_package);
		
		initBar();
		initData();
		initView();
	}
	
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			transfer = (Transfer) bundle.get("transfer");
			
			HashMap<String, String> map = new HashMap<String, String>();
			// The password flag is stored as text, so the later checks compare it against the
			// string "true".
			map.put("set_pwd", transfer.getIsSettingPayPassword());
			dataManager.saveTempData(map);
		}
		
		lists = new ArrayList<ImgAndContent>();
		ImgAndContent img1 = new ImgAndContent();
		img1.setTextName(getString(R.string.ball_bag_title_1));
		img1.setImageId(R.drawable.ball_bag_title_1);
		
		ImgAndContent img4 = new ImgAndContent();
		img4.setTextName(getString(R.string.ball_bag_title_2));
		img4.setImageId(R.drawable.ball_bag_title_2);
		
		ImgAndContent img2 = new ImgAndContent();
		img2.setTextName(getString(R.string.ball_bag_title_3));
		img2.setImageId(R.drawable.ball_bag_title_3);
		
		ImgAndContent img3 = new ImgAndContent();
		img3.setTextName(getString(R.string.ball_bag_title_4));
		img3.setImageId(R.drawable.ball_bag_title_4);
		
		ImgAndContent img5 = new ImgAndContent();
		img5.setTextName(getString(R.string.ball_bag_title_5));
		img5.setImageId(R.drawable.ball_bag_title_5);
		
		ImgAndContent img6 = new ImgAndContent();
		img6.setTextName(getString(R.string.ball_bag_title_6));
		img6.setImageId(R.drawable.ball_bag_title_6);
		
		ImgAndContent img7 = new ImgAndContent();
		img7.setTextName(getString(R.string.receive_send));
		img7.setImageId(R.drawable.lqps);
		
		// The list holds img1, img2, img3 and img7 in that order, then img6 only when the flag is
		// "true". switchTab's cases 0 to 4 map onto exactly this order.
		lists.add(img1);
		lists.add(img2);
		lists.add(img3);
		lists.add(img7);

		// set_pwd is read back from temp data. Without extras, this check uses whatever value an
		// earlier save left behind.
		if (dataManager.readTempData("set_pwd").equals("true")) {
			lists.add(img6);
		}
		
		startService();
	}

	private void startService() {
		// setListener points the shared receiver instance at this activity, so this activity's
		// receive() is what refreshes the list when the receiver fires.
		reciver = MessageBackReciver.getInstance(getActivity(), dataManager);
		reciver.setListener(this);
		registGuangbo(reciver);
	}
	
	private void initView() {
		mListView = findViewById(R.id.xListView);
		
		titleBar.setText(R.string.me_package);
		
		initHeadView();
		
		adapter = new MePackageAdapter(this, dataManager);
		adapter.setParam(lists);
		mListView.setAdapter(adapter);
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back goes through dataManager.toFinishActivityResult with 22 instead of a plain
				// finish().
				dataManager.toFinishActivityResult(getActivity(), 22);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header added in initHeadView takes list position 0, so subtracting 1 maps
				// the first menu row to case 0. Tapping the header gives -1, which falls to the
				// default case and does nothing.
				switchTab(position - 1);
			}
		});
	}
	
	private void initHeadView() {
		// Inflated with no parent because addHeaderView attaches it. initView calls this method
		// before setAdapter, so the header is in place before the adapter is set.
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_ball_bag, null);
		tv_ball = headView.findViewById(R.id.tv_ball);
		TextView tv_send_pack = headView.findViewById(R.id.tv_send_pack);
		TextView tv_tran = headView.findViewById(R.id.tv_tran);
		
		// tv_ball was assigned just above, so the balance shows as soon as the header is built when transfer is known.
		overLoadData();
		
		tv_send_pack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The red-packet screen is a web page. Its address is dataManager's web host plus
				// a fixed path, and the current transfer is sent along in the same bundle.
				String link = dataManager.getWebIp() + "/teldania/web/redpacket/entry";
				bundle.putString("link", link);
				bundle.putString("title", getString(R.string.send_red_package));  //发红包
				bundle.putSerializable("transfer", transfer);
				dataManager.toPageActivityResult(getActivity(), AdvWebActivity.class.getName(), null, bundle);//直接跳转
			}
		});
		
		tv_tran.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//充值
				dataManager.toPageActivityResult(getActivity(), RechargeActivity.class.getName(), null, getIntent().getExtras());
			}
		});
		
		mListView.addHeaderView(headView);
	}
	
	private void overLoadData() {
		// Both guards matter. tv_ball is null until the header is built, and transfer is null
		// until either the extras or the first loadGolfDetail response supply it.
		if (tv_ball != null && transfer != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(transfer.getBalance());
			// end marks where the balance digits stop, so setTextSize covers only the number. For
			// example, a balance of 120 gives the range 0 to 3, leaving the ke suffix outside it.
			int end = sb.length();
			sb.append(getString(R.string.ke));
			dataManager.setTextSize(tv_ball, sb.toString(), 0, end);
		}
	}
	
	private void switchTab(int position) {
		switch (position) {
		case 0:
			//我的球
			dataManager.toPageActivityResult(getActivity(), MyBallActivity.class.getName(), getString(R.string.ball_bag_title_1));
			break;
		case 1:
			//账户交易
			dataManager.toPageActivityResult(getActivity(), TransferLogActivity.class.getName());
			break;
		case 2:
			//转账
			dataManager.toPageActivityResult(getActivity(), TransferActivity.class.getName(), null, null);
			break;
		case 3:
			//领取赠送
			loadGolfDetail(3);
			break;
		case 4:
			//设置支付密码
			dataManager.toPageActivityResult(getActivity(), TransferSetPwdActivity.class.getName(), "edit");
			break;

		default:
			break;
		}
	}
	
	private void getLink() { //获得分享的链接
		HashMap<String, Object> map = new HashMap<String, Object>();
		volly.setProgress(true);
		volly.httpGet("/friends/sns/sharelink", false, map, new DefaultListener() {
			@Override
			public void onResponse(JSONObject jsonObj) {
				super.onResponse(jsonObj);
				try {
					String result = jsonObj.getString("result");
					Link link = JSON.parseObject(result, Link.class);
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("link", link);	
					dataManager.toPageActivityResult(getActivity(), MeInvitationActivity.class.getName(), null, bundle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void loadGolfDetail(final int position) {  //获取用户的球包
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Position -1 is the background refresh from onStart and shows no progress; any other
		// value shows progress.
		if (position == -1) {
			volly.setProgress(false);
		}else {
			volly.setProgress(true);
		}
		volly.httpGet("/users/getMyGolfBag", false, map, new DefaultListener() {
			@Override
			public void onResponse(JSONObject jsonObj) {
				super.onResponse(jsonObj);
				try {
					String result = jsonObj.getString("result");
					transfer = JSON.parseObject(result, Transfer.class);
					// -1 redraws the balance and 3 opens the send screen with the new transfer. In
					// every case the response replaces the transfer field.
					if (position == -1) {
						overLoadData();
					}else if (position == 3){
						Bundle bundle = new Bundle();
						bundle.putSerializable("transfer", transfer);
						dataManager.toPageActivityResult(getActivity(), BallSendActivity.class.getName(), null, bundle);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		// Four base rows mean img6 is not yet present, so the password row is appended at most
		// once, even across repeated onStart calls, as soon as the flag becomes "true".
		if (lists.size() < 5 && dataManager.readTempData("set_pwd").equals("true")) {
			ImgAndContent img6 = new ImgAndContent();
			img6.setTextName(getString(R.string.ball_bag_title_6));
			img6.setImageId(R.drawable.ball_bag_title_6);
			lists.add(img6);
		}
		adapter.updateAdapter(lists);
		
		loadGolfDetail(-1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Balances the registGuangbo call made in startService.
		unRegistGuangbo(reciver);
	}

	@Override
	public void receive(Object object) {
		// The payload is ignored; the callback only redraws the current rows.
		adapter.updateAdapter(lists);
	}
}
