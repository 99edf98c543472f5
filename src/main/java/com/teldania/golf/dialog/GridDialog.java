/*
 * Shows a dialog with a six-column grid of 18 numbered cells, one per hole. It reports the tapped
 * cell's zero-based position as a string to an ExecutionListener. Builder.create inflates the
 * layout and fills a GolfScoreGridAdapter with the cells built by setData. It then dismisses the
 * dialog before making the callback.
 */
package com.teldania.golf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.GolfScoreGridAdapter;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.ImgAndContent;
import com.teldania.golf.model.Score;

import java.util.ArrayList;

public class GridDialog extends Dialog {

	public GridDialog(Context context) {
		super(context);
	}

	public GridDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private DataManager dataManager;

		public Builder(Context context,DataManager dataManager) {
			this.context = context;
			this.dataManager=dataManager;
		}


		public GridDialog create(final ExecutionListener listener) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final GridDialog dialog = new GridDialog(context,R.style.Dialog);
			
			final View view=inflater.inflate(R.layout.dialog_grid, null);
			
			dialog.addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			GridView gridview=(GridView) view.findViewById(R.id.gridview);
			
			GolfScoreGridAdapter myScoreGridAdapter=new GolfScoreGridAdapter(context, dataManager);
			
			myScoreGridAdapter.setParam(setData());
			
			// Six columns for 18 cells give three full rows.
			gridview.setNumColumns(6);
			
			gridview.setAdapter(myScoreGridAdapter);
			
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// The dialog is dismissed before the callback. The position is zero-based, so
					// tapping the cell labelled 7 passes "6".
					dialog.dismiss();
					listener.execution(String.valueOf(arg2));
				}
				
			});
			
			dialog.setContentView(view);
			return dialog;
		}

		/**
		 * 生成18洞的数据
		 * @return
		 */
		private ArrayList<Score> setData(){
			
			ArrayList<Score> scoreLists=new ArrayList<Score>();
			
			// Each Score holds one ImgAndContent with the same image URL and the label i+1, which
			// gives labels 1 to 18 in grid order.
			for(int i=0;i<18;i++){
				Score score=new Score();
				ArrayList<ImgAndContent> imgLists=new ArrayList<ImgAndContent>();
				ImgAndContent img=new ImgAndContent();
				img.setImageName("http://mobileapi.example/e.png");
				img.setTextName(String.valueOf(i+1));
				imgLists.add(img);
				score.setImgLists(imgLists);
				scoreLists.add(score);
			}
			
			return scoreLists;
		}
		
		public void setItems(String[] items,
				DialogInterface.OnClickListener onClickListener) {
			
		}
	}
}
