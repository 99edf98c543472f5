/*
 * The middle level of the region picker. It lists the children of the region whose id arrived in
 * the "id" extra and opens RegionCityActivity for the tapped row's id. It then forwards that
 * screen's RESULT_OK data to its own caller before closing.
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

@Deprecated
public class RegionProvinceActivity extends RegionCountryActivity {

	protected final int REQUESTCODE_REGIONCITYACTIVITY = 100;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navigationHeaderBar.setHeader("选择省份");
		// Overrides the base listener, so the country-level action check never applies at this
		// level.
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), RegionCityActivity.class);
				intent.putExtra("id", (int) id);
				startActivityForResult(intent, REQUESTCODE_REGIONCITYACTIVITY);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_REGIONCITYACTIVITY:
				// The child's Intent, holding the chosen "city", is passed back unchanged.
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			}
		}
	}

	@Override
	protected void loadDataList() {
		// getId supplies the parent id; if the extra is missing, it is 0.
		commonRestService.getRegionByParentId(getId(), new CallBackExtension<RestServiceResponser<List<City>>>() {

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

	@Override
	protected long getId() {
		// Read as an int, matching the (int) cast the caller applies when putting the extra.
		return getIntent().getIntExtra("id", 0);
	}

}
