/*
 * The final step of the region picker. It loads the full city list into the list it inherits from
 * the province screen. When a row is tapped, it returns that City as the "city" extra with
 * RESULT_OK and closes, and each screen that started it passes the result up the chain.
 */
package com.cybenia.teldania.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.City;

import java.util.List;

import retrofit.CallBackExtension;

public class RegionCityActivity extends RegionProvinceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navigationHeaderBar.setHeader("选择城市");
		// Replaces the click listener set by the inherited onCreate, so a tap here returns the
		// city instead of opening another screen.
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("city", listForAdapter.get(position - 1));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void loadDataList() {

		// Requests every city; the "id" extra read by the province level is not used here.
		commonRestService.getAllCities(new CallBackExtension<RestServiceResponser<List<City>>>() {

			@Override
			public void callback(RestServiceResponser<List<City>> responser) {
				sortListView.onLoad();
				if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
					listCached.clear();
					listForAdapter.clear();
					if (responser.getResult() != null) {
						makeSort(responser.getResult());
						listCached.addAll(responser.getResult());
						listForAdapter.addAll(responser.getResult());
					}
					adapter.notifyDataSetChanged();
				}
			}

		});

	}

}
