/*
 * Bottom-anchored, full-width dialog for entering one golf hole's results player by player. It
 * uses five wheels (strokes, putts, fairway image, bunker and punish values) and a cover flow of
 * player avatars. The caller must set players, current player, pars, hole index and hole count
 * before showing it, since onShow binds the cover flow and refreshValues reads all of them. The
 * confirm button copies the wheel positions into the current player's per-hole arrays and reports
 * them to the listener. It then moves to the next player, or to the first player of the next hole,
 * and dismisses after the last player on the last hole.
 */
package com.cybenia.teldania.score.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.model.Player;
import com.cybenia.teldania.score.R;
import com.cybenia.teldania.score.ScoreHelper;
import com.cybenia.teldania.score.model.ScorePlayer;
import com.cybenia.teldania.widget.FancyCoverFlow;
import com.cybenia.teldania.widget.FancyCoverFlowAdapter;
import com.cybenia.teldania.widget.wheelview.CardArrayWheelAdapter;
import com.cybenia.teldania.widget.wheelview.CardImageWheelAdapter;
import com.cybenia.teldania.widget.wheelview.CardNumericWheelAdapter;
import com.cybenia.teldania.widget.wheelview.OnWheelChangedListener;
import com.cybenia.teldania.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Registers itself as its own show listener, so the cover flow and wheels are filled only once the
 * dialog is actually shown.
 */
public class ScoreEditorDialog extends Dialog implements DialogInterface.OnShowListener {

	/**
	 * Called from the confirm button with the player just edited and the hole index before any
	 * advance; stop is true only for the last player in the list on the last hole.
	 */
	public interface OnValueModifiedListener {
		public void onModify(ScorePlayer player,int holeIndex,boolean stop);
	}
	
	/**
	 * Zero-based hole being edited; it indexes pars, the tee hole specs and every per-hole score
	 * array, and the confirm button advances it after the last player.
	 */
	protected int holeIndex;
	/**
	 * Length given to the per-hole arrays when the confirm button creates them, and the bound used
	 * for the stop check.
	 */
	protected int holeCount;
	
	/**
	 * Wheels in order: strokes, putts, fairway image, bunker and punish; each is rebuilt from the
	 * current player's stored values.
	 */
	protected WheelView wheelView1,wheelView2,wheelView3,wheelView4,wheelView5;
	protected TextView textViewName,textViewTeeColor,textViewTeeName,textViewHoleIndex,textViewPar,textViewYard;
	protected FancyCoverFlow fancyCoverFlow;
	
	/**
	 * 修改值的事件监听
	 */
	protected OnValueModifiedListener onValueModifiedListener;
	
	/**
	 * The list order sets both the confirm sequence and the cover flow positions; currentPlayer is
	 * expected to be one of its elements, since indexOf locates it.
	 */
	protected List<ScorePlayer> players;
	protected ScorePlayer currentPlayer;
	/**
	 * Par per hole, indexed by holeIndex.
	 */
	protected List<Integer> pars;
	
	public ScoreEditorDialog(Context context) {
		super(context, R.style.Theme_TELDANIA_ActionSheetDialog);
		// The owner activity is set only when the context is an Activity.
		if(context instanceof Activity) {
			setOwnerActivity((Activity)context);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// 300 dp converted to pixels for the content height.
		Float height = 300f * dm.density;
		
		View view = View.inflate(getContext(), R.layout.score_widget_editordialog, null);
		this.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height.intValue()));
		
		this.setCanceledOnTouchOutside(true);

		this.wheelView1 = (WheelView)findViewById(R.id.wheelview_1);
		this.wheelView2 = (WheelView)findViewById(R.id.wheelview_2);
		this.wheelView3 = (WheelView)findViewById(R.id.wheelview_3);
		this.wheelView4 = (WheelView)findViewById(R.id.wheelview_4);
		this.wheelView5 = (WheelView)findViewById(R.id.wheelview_5);
		this.textViewName=(TextView)findViewById(R.id.textview_1);
		this.textViewTeeColor=(TextView)findViewById(R.id.textview_2);
		this.textViewTeeName=(TextView)findViewById(R.id.textview_3);
		this.textViewHoleIndex=(TextView)findViewById(R.id.textview_4);
		this.textViewPar=(TextView)findViewById(R.id.textview_5);
		this.textViewYard=(TextView)findViewById(R.id.textview_6);
		this.fancyCoverFlow=(FancyCoverFlow)findViewById(R.id.fancycoverflow);
		
		this.setOnShowListener(this);
		
		View button = findViewById(R.id.button_2);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ScoreEditorDialog.this.dismiss();
			}
		});
		
		button = findViewById(R.id.button_3);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int playerIndex = players.indexOf(currentPlayer);
				// For example, with 3 players and 18 holes, stop is true only at player index 2 on
				// hole index 17.
				boolean stop = (playerIndex==players.size()-1 && holeIndex==getHoleCount()-1)?true:false;
				
				// Values are written into the player only when a listener is set; otherwise the
				// wheel positions are not kept before moving on.
				if(onValueModifiedListener!=null) {
					// Arrays are created lazily with holeCount slots, so holeIndex must stay below
					// holeCount.
					if(currentPlayer.getHoleOfNumber()==null) currentPlayer.setHoleOfNumber(new Integer[holeCount]);
					if(currentPlayer.getHoleOfPut()==null) currentPlayer.setHoleOfPut(new Integer[holeCount]);
					if(currentPlayer.getHoleOfFairway()==null) currentPlayer.setHoleOfFairway(new Integer[holeCount]);
					if(currentPlayer.getHoleOfBunker()==null) currentPlayer.setHoleOfBunker(new Integer[holeCount]);
					if(currentPlayer.getHoleOfPunish()==null) currentPlayer.setHoleOfPunish(new Integer[holeCount]);
					
					// Stroke wheel item i means i+1 strokes, matching the number suffix of the
					// labels built in setFirstWheelViewAdapter.
					currentPlayer.getHoleOfNumber()[holeIndex] = wheelView1.getCurrentItem()+1;

					// The fairway value is the image item index itself; item 0 is the entry
					// without a drawable.
					currentPlayer.getHoleOfFairway()[holeIndex] = wheelView3.getCurrentItem();

					
					// Putt, bunker and punish values are read from the adapter's item text rather
					// than from the index, and an empty text stores null for this hole.
					String text = getSecondWheelViewAdapter().getItemText(wheelView2.getCurrentItem()).toString();
					if(StringUtils.isNotEmpty(text)) {
						currentPlayer.getHoleOfPut()[holeIndex] = Integer.parseInt(text);
					} else {
						currentPlayer.getHoleOfPut()[holeIndex]=null;
					}

					text = getFourthWheelViewAdapter().getItemText(wheelView4.getCurrentItem()).toString();
					if(StringUtils.isNotEmpty(text)) {
						currentPlayer.getHoleOfBunker()[holeIndex] = Integer.parseInt(text);
					} else {
						currentPlayer.getHoleOfBunker()[holeIndex]=null;
					}
					
					text = getFifthWheelViewAdapter().getItemText(wheelView5.getCurrentItem()).toString();
					if(StringUtils.isNotEmpty(text)) {
						currentPlayer.getHoleOfPunish()[holeIndex] = Integer.parseInt(text);
					} else {
						currentPlayer.getHoleOfPunish()[holeIndex]=null;
					}
					
					onValueModifiedListener.onModify(currentPlayer, holeIndex,stop);
				}

				if(stop) {
					ScoreEditorDialog.this.dismiss();
				} else {
					// After the last player, move to the next hole's first player; otherwise go to
					// the next player in the list.
					if(playerIndex==players.size()-1) {
						holeIndex++;
						currentPlayer = players.get(0);
					} else {
						playerIndex++;
						currentPlayer = players.get(playerIndex);
					}
				}

				// Reloads the wheels and labels for the new player and hole from their stored
				// values.
				refreshValues();
			}
		});
		
		// The stroke count sets the putt range, so the putt wheel is rebuilt and the putt, bunker
		// and punish wheels are set back to item 0.
		wheelView1.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setSecondWheelViewAdapter();
				wheelView2.setCurrentItem(0);
				wheelView4.setCurrentItem(0);
				wheelView5.setCurrentItem(0);
			}
		});
		
		// Bunker and punish ranges depend on the putt count, so both are rebuilt and reset.
		wheelView2.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setFourthWheelViewAdapter();
				setFifthWheelViewAdapter();
				wheelView4.setCurrentItem(0);
				wheelView5.setCurrentItem(0);
			}
		});
		
		// Picking an avatar switches the edited player without changing the hole.
		fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				ScoreEditorDialog.this.currentPlayer=(ScorePlayer)parent.getAdapter().getItem(position);
				refreshValues();
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
	}
	
	public void onShow(DialogInterface dialog) {
		// A new adapter is created on each show, and it reads the players list live for its count
		// and items.
		fancyCoverFlow.setAdapter(new FancyCoverFlowAdapter() {
			public int getCount() {
				return players.size();
			}

			public ScorePlayer getItem(int position) {
				return players.get(position);
			}

			public long getItemId(int position) {
				return 0;
			}

			public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
				ImageView ret = null;
				// Recycled views are reused as ImageViews; new ones are sized 40 dp square.
				if (reusableView != null) {
					ret = (ImageView) reusableView;
				} else {
					ret = new ImageView(getContext());
					Float size = getContext().getResources().getDisplayMetrics().density*40;
					ret.setLayoutParams(new FancyCoverFlow.LayoutParams(size.intValue(),size.intValue()));
				}
				
				Player player = this.getItem(position).getPlayer();
				// Players without a user get the avatar call with a null picture and gender.
				if(player.getUser()!=null) {
					Quicker.setAvatar(ret, 
							player.getUser().getMainPicture()!=null?player.getUser().getMainPicture().getUrl_280_280():null,
							player.getUser().getGender());
				} else {
					Quicker.setAvatar(ret, null, null);
				}
				
				return ret;
			}
			
		});
		refreshValues();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// The window spans the full screen width and sits at the bottom of the screen.
		lp.width = dm.widthPixels;
		this.getWindow().setAttributes(lp);
		this.getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * Wheels are rebuilt first to last because each later one reads the current item of earlier
	 * ones: putts from strokes, and bunker and punish from strokes and putts.
	 */
	protected void refreshValues() {
		setFirstWheelViewAdapter();
		setSecondWheelViewAdapter();
		setThirdWheelViewAdapter();
		setFourthWheelViewAdapter();
		setFifthWheelViewAdapter();

		//snap to value
		fancyCoverFlow.setSelection(players.indexOf(currentPlayer));
		
		// The name comes from the linked user when there is one, otherwise from the player itself.
		if(currentPlayer.getPlayer().getUser()!=null) {
			textViewName.setText(currentPlayer.getPlayer().getUser().getRemarkName());
		} else {
			textViewName.setText(currentPlayer.getPlayer().getRemarkName());
		}
		textViewTeeName.setText(ScoreHelper.getTeeColorDescription(currentPlayer.getTeeGround().getColor()));
		textViewTeeColor.setBackgroundColor(ScoreHelper.getTeeColor(currentPlayer.getTeeGround().getColor()));
		textViewYard.setText("码："+String.valueOf(getYard()));
		textViewPar.setText("Par："+String.valueOf(getPar()));
		textViewHoleIndex.setText(String.valueOf(this.holeIndex+1));
	}
	
	/**
	 * Builds the stroke labels, each ending in its stroke count. Hole-in-one comes first, then the
	 * under-par names that fit the par, then par, then bogey labels. For par 4 that gives 1 to 4
	 * followed by bogey 5 to 18. A par outside 3 to 7 gets only the first label before the bogeys.
	 */
	protected void setFirstWheelViewAdapter() {
		int par = getPar();
		
		List<String> list = new ArrayList<String>();
		int i=1;
		list.add("一杆进洞"+(i++));
		// cases fall through: a higher par adds the better results in front
		switch(par) {
		case 7:
			list.add("双信天翁"+(i++));
		case 6:
			list.add("信天翁"+(i++));
			list.add("双老鹰"+(i++));
			list.add("老鹰"+(i++));
			list.add("博蒂"+(i++));
			list.add("标准杆"+(i++));
			break;
		case 5:
			list.add("信天翁"+(i++));
		case 4:
			list.add("老鹰"+(i++));
		case 3:
			list.add("博蒂"+(i++));
			list.add("标准杆"+(i++));
			break;
		}
		// Numbering continues from the list size plus one, so the wheel always ends with 18
		// entries.
		for(i=list.size()+1;i<19;i++) {
			list.add("柏忌"+i);
		}
		
		wheelView1.setViewAdapter(new CardArrayWheelAdapter<Object>(this.getContext(),list.toArray()));

		// Selects the stored stroke count, or par (item par-1) when nothing is stored.
		if(currentPlayer.getHoleOfNumber()!=null && currentPlayer.getHoleOfNumber()[holeIndex]!=null) {
			wheelView1.setCurrentItem(currentPlayer.getHoleOfNumber()[holeIndex]-1);
		} else {
			wheelView1.setCurrentItem(par-1);
		}
	}
	
	@SuppressWarnings("unchecked")
	protected void setSecondWheelViewAdapter() {
		
		// The putt range runs from -1 up to the stroke item index; for example, 5 strokes (item 4)
		// allows -1 to 4.
		wheelView2.setViewAdapter(new CardNumericWheelAdapter(this.getContext(),-1,wheelView1.getCurrentItem()));

		if(currentPlayer.getHoleOfPut()!=null && currentPlayer.getHoleOfPut()[holeIndex]!=null) {
			// The stored value plus one gives the item, because the adapter starts at -1.
			wheelView2.setCurrentItem(currentPlayer.getHoleOfPut()[holeIndex]+1);
		} else {
			wheelView2.setCurrentItem(0);
		}
	}
	
	@SuppressWarnings("unchecked")
	protected void setThirdWheelViewAdapter() {
		// The item index is what gets stored as the fairway value; entry 0 has no image.
		Integer[] images = new Integer[] { 0,R.drawable.card_top, R.drawable.card_left,R.drawable.card_middle, R.drawable.card_right, R.drawable.card_bottom };
		
		wheelView3.setViewAdapter(new CardImageWheelAdapter(this.getContext(), images));

		if(currentPlayer.getHoleOfFairway()!=null && currentPlayer.getHoleOfFairway()[holeIndex]!=null) {
			wheelView3.setCurrentItem(currentPlayer.getHoleOfFairway()[holeIndex]);
		} else {
			wheelView3.setCurrentItem(0);
		}
	}
	
	@SuppressWarnings("unchecked")
	protected void setFourthWheelViewAdapter() {
		// With putts at item 0 the range is only -1; otherwise it is the stroke item minus the
		// putt item plus one, so items 4 and 3 give a maximum of 2.
		int maxValue=-1;
		if(wheelView2.getCurrentItem()!=0) {
			maxValue = wheelView1.getCurrentItem()-wheelView2.getCurrentItem()+1;
		}
		wheelView4.setViewAdapter(new CardNumericWheelAdapter(this.getContext(),-1,maxValue));
		
		if(currentPlayer.getHoleOfBunker()!=null && currentPlayer.getHoleOfBunker()[holeIndex]!=null) {
			wheelView4.setCurrentItem(currentPlayer.getHoleOfBunker()[holeIndex]+1);
		} else {
			wheelView4.setCurrentItem(0);
		}
	}

	@SuppressWarnings("unchecked")
	protected void setFifthWheelViewAdapter() {
		// Same range rule as the bunker wheel.
		int maxValue=-1;
		if(wheelView2.getCurrentItem()!=0) {
			maxValue = wheelView1.getCurrentItem()-wheelView2.getCurrentItem()+1;
		}
		wheelView5.setViewAdapter(new CardNumericWheelAdapter(this.getContext(),-1,maxValue));

		if(currentPlayer.getHoleOfPunish()!=null && currentPlayer.getHoleOfPunish()[holeIndex]!=null) {
			wheelView5.setCurrentItem(currentPlayer.getHoleOfPunish()[holeIndex]+1);
		} else {
			wheelView5.setCurrentItem(0);
		}
	}
	
	@SuppressWarnings("unchecked")
	protected CardArrayWheelAdapter getFirstWheelViewAdapter() {
		return (CardArrayWheelAdapter)wheelView1.getViewAdapter();
	}
	@SuppressWarnings("unchecked")
	protected CardNumericWheelAdapter getSecondWheelViewAdapter() {
		return (CardNumericWheelAdapter)wheelView2.getViewAdapter();
	}
	@SuppressWarnings("unchecked")
	protected CardImageWheelAdapter getThirdWheelViewAdapter() {
		return (CardImageWheelAdapter)wheelView3.getViewAdapter();
	}
	@SuppressWarnings("unchecked")
	protected CardNumericWheelAdapter getFourthWheelViewAdapter() {
		return (CardNumericWheelAdapter)wheelView4.getViewAdapter();
	}
	@SuppressWarnings("unchecked")
	protected CardNumericWheelAdapter getFifthWheelViewAdapter() {
		return (CardNumericWheelAdapter)wheelView5.getViewAdapter();
	}
	
	public void setOnValueModifiedListener(OnValueModifiedListener onValueModifiedListener) {
		this.onValueModifiedListener = onValueModifiedListener;
	}
	
	public int getHoleIndex() {
		return holeIndex;
	}

	public void setHoleIndex(int holeIndex) {
		this.holeIndex = holeIndex;
	}

	public void setHoleCount(int holeCount) {
		this.holeCount = holeCount;
	}
	
	public int getHoleCount() {
		return holeCount;
	}
	
	/**
	 * Requires pars to be set and to hold an entry at holeIndex.
	 */
	protected int getPar() {
		return this.getPars().get(holeIndex);
	}
	
	/**
	 * Distance comes from the current player's tee ground, so it can differ between players on the
	 * same hole.
	 */
	protected int getYard() {
		return currentPlayer.getTeeGround().getHoleSpecList().get(holeIndex).getDistance();
	}

	public List<ScorePlayer> getPlayers() {
		return players;
	}

	public void setPlayers(List<ScorePlayer> players) {
		this.players = players;
	}

	public ScorePlayer getCurrentPlayer() {
		return currentPlayer;
	}

	public void setCurrentPlayer(ScorePlayer currentPlayer) {
		this.currentPlayer = currentPlayer;
	}

	public List<Integer> getPars() {
		return pars;
	}

	public void setPars(List<Integer> pars) {
		this.pars = pars;
	}
}
