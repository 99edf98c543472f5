/*
 * Lets the user set par and handicap for each hole of a Tee passed in the intent extra "tee", one
 * list row at a time, and returns the edited hole list. The adapter reports a tapped row through
 * execution, which toggles a bottom wheel panel and records the row in pos and currentPos.
 * previous and next move pos, and complete writes the two wheel values into the hole at currentPos
 * and advances. pos and currentPos are shared by all these methods, and pos drives the list
 * highlight through updateList.
 */
package com.teldania.golf.ui.score;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.score.TeeUsgaAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.score.Tee;
import com.teldania.golf.widget.time.MyWheelView;
import com.teldania.golf.widget.time.WheelGanMain;

public class TeeUsgaActivity extends HeadActivity implements Const ,ExecutionListener{

	public static final String TAG = "TeeUsgaActivity";

	private TeeUsgaAdapter adapter;// 列表

	private TextView previous;// 上一个
	private TextView next;// 下一个
	private TextView complete;// 完成

	private Tee tee;

	private String[] gan;
	private String[] cha;

	private WheelGanMain wheelMain;

	private ListView listView;
	private MyWheelView tuiGan;
	private MyWheelView ganShu;
	private LinearLayout layout;

	// 底部选择栏是否显示
	private boolean refresh;

	// 当前的位置
	private int pos;
	// 执行补全
	private int currentPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_tee_usga);
		initBar();
		// initData must run before initView, because initView reads tee and the gan and cha
		// arrays.
		initData();
		initView();
	}

	private void initData() {
		// 杆数
		gan = new String[] {
				getString(R.string.gan_3), getString(R.string.gan_4),
				getString(R.string.gan_5), getString(R.string.gan_6) };
		// 差点
		cha = new String[] { getString(R.string.cha_1), getString(R.string.cha_2),
				getString(R.string.cha_3), getString(R.string.cha_4),
				getString(R.string.cha_5), getString(R.string.cha_6),
				getString(R.string.cha_7), getString(R.string.cha_8),
				getString(R.string.cha_9), getString(R.string.cha_10),
				getString(R.string.cha_11), getString(R.string.cha_12),
				getString(R.string.cha_13), getString(R.string.cha_14),
				getString(R.string.cha_15), getString(R.string.cha_16),
				getString(R.string.cha_17), getString(R.string.cha_18)
				};

		// Throws if the intent has no extras. The hole spec list of this Tee is edited by complete
		// and later returned on save.
		tee = (Tee) getIntent().getExtras().get("tee");
	}

	private void initView() {
		layout = (LinearLayout) findViewById(R.id.bottom_layout);
		listView = (ListView) findViewById(R.id.listView);
		tuiGan = (MyWheelView) findViewById(R.id.gan);
		ganShu = (MyWheelView) findViewById(R.id.cha);

		// 操作
		previous = (TextView) findViewById(R.id.previous);
		next = (TextView) findViewById(R.id.next);
		complete = (TextView) findViewById(R.id.complete);

		initWheelView(getActivity());

		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.save);

		adapter = new TeeUsgaAdapter(getActivity(), tee.getHoleSpecList(),
				dataManager);
		// pos still holds its default 0 here, so the first row starts highlighted.
		adapter.setPosition(pos);
		adapter.setListener(this);
		listView.setAdapter(adapter);

		titleBar.setText(R.string.add_tip_4);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// 上一个
		previous.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				previous();
			}
		});
		// 下一个
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				next();
			}
		});
		// 执行
		complete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				complete();
			}
		});
		
		// 保存
		titleComplete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("teeDetail", tee.getHoleSpecList());
				// Returns the edited hole list under "teeDetail" with result code 22.
				dataManager.toFinishActivityResult(getActivity(), 22, bundle);
			}
		});
	}

	private void initWheelView(Context context) {
		wheelMain = new WheelGanMain(context, tuiGan, ganShu);
		// complete treats the first comma-separated part of getData as the gan value (par) and the
		// second as the cha value (handicap).
		wheelMain.initView(gan, cha, dataManager);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("TeeUsgaActivity", "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("TeeUsgaActivity", "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("TeeUsgaActivity", "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("TeeUsgaActivity", "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("TeeUsgaActivity", "onDestroy");
	}

	/**
	 * pos is not decremented below 0, so only non-negative values reach the list and currentPos.
	 */
	public void previous() {
		if (pos > 0) {
			pos--;
			updateList(pos);
			currentPos = pos;
		}
	}
	public void next() {
		// pos may step to size(), one past the last row; at that value complete writes nothing.
		if (pos < tee.getHoleSpecList().size()) {
			pos++;
			updateList(pos);
			currentPos = pos;
		}
	}

	public void complete() {
				
		if(currentPos < tee.getHoleSpecList().size()) {
			// Expects getData to hold two comma-separated parts. The first four characters of part
			// one and the first three of part two are dropped and the rest parsed as ints, e.g. a
			// part one of length 6 keeps its last two characters. A non-numeric rest throws
			// NumberFormatException.
			String[] param = wheelMain.getData().split(",");
			String ganT = param[0];
			String chaT = param[1];
			String gan = ganT.substring(4, ganT.length());
			String cha = chaT.substring(3, chaT.length());
			tee.getHoleSpecList().get(currentPos).getHole()
					.setPar(Integer.parseInt(gan));
			tee.getHoleSpecList().get(currentPos).getHole()
					.setHandicap(Integer.parseInt(cha));
			// 自动完成
			pos++;
			adapter.setPosition(pos);
			adapter.updateAdapter(tee.getHoleSpecList());
			listView.setSelection(pos);

			currentPos = pos;
		}	
	}

	public void updateList(int pos) {
		adapter.setPosition(pos);
		adapter.updateAdapter(tee.getHoleSpecList());
		listView.setSelection(pos);
	}

	@Override
	public void execution(String value) {
		// refresh flips on each call: the first tap parses value as the row index, shows the panel
		// and selects that row, and the next tap on any row only hides the panel without changing
		// pos.
		if (!refresh) {
			refresh = true;
			layout.setVisibility(View.VISIBLE);
			pos = Integer.parseInt(value);
			currentPos = pos;
			// The redraw is posted as message 1 instead of being done here; updateData then calls
			// updateList with the new pos.
			dataManager.sendMesage(mHandler, 1);
		} else {
			refresh = false;
			layout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		updateList(pos);	
	}
}
