/*
 * Collects a new player's name, mobile number, region phone code and SMS-invite choice, and
 * returns them to the caller as a Player in the "data" extra. The region is picked in
 * RegionCountryActivity and shown as "<name> <phoneCode>". The confirm button later reads the
 * phone code back out of that text. Empty name or mobile only shows a toast and keeps the screen
 * open.
 */
package com.cybenia.teldania.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.model.City;
import com.cybenia.teldania.common.model.Player;
import com.cybenia.teldania.widget.NavigationHeaderBar;

import org.apache.commons.lang3.StringUtils;

public class PlayerAddActivity extends Activity {

    protected NavigationHeaderBar navigationHeaderBar;
    protected EditText editTextName;
    protected EditText editTextMobile;
    protected TextView textViewRegion;
    protected CheckBox checkBoxIsSMSInvited;
    /**
     * Request code that ties the result of RegionCountryActivity back to this screen in
     * onActivityResult.
     */
    protected final int REQUESTCODE_COUNTRYACTIVITY = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity_playeradd);

        navigationHeaderBar = (NavigationHeaderBar)findViewById(R.id.nhb);
        editTextName = (EditText)findViewById(R.id.edittext_1);
        editTextMobile = (EditText)findViewById(R.id.edittext_2);
        textViewRegion = (TextView)findViewById(R.id.textview_1);
        checkBoxIsSMSInvited = (CheckBox)findViewById(R.id.checkbox_1);

        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView textView) {
                PlayerAddActivity.this.finish();
            }
        });

        navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {
            @Override
            public void onClick(TextView textView) {
                // Checks are made in order and stop at the first empty field, so only one toast
                // shows per tap.
                if (StringUtils.isEmpty(editTextName.getText())) {
                    Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtils.isEmpty(editTextMobile.getText())) {
                    Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                Player p = new Player();
                p.setRemarkName(editTextName.getText().toString());
                p.setPhoneNumber(editTextMobile.getText().toString());
                // Takes the second space-separated token of the region text, which is the phone
                // code in the text that onActivityResult writes. With "Name 86" it gives "86".
                // Text without a space throws ArrayIndexOutOfBoundsException.
                p.setPhoneCode(textViewRegion.getText().toString().split(" ")[1]);
                p.setSmsInvite(checkBoxIsSMSInvited.isChecked());
                p.setJoinType("MANUALLY_ADD");
                Intent intent = new Intent();
                intent.putExtra("data", p);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        textViewRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), RegionCountryActivity.class), REQUESTCODE_COUNTRYACTIVITY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the region text unchanged. On success the city is written as
        // name and phone code separated by one space, the format that the confirm handler splits.
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE_COUNTRYACTIVITY) {
            City city = (City)data.getSerializableExtra("city");
            textViewRegion.setText(city.getName() + " " + city.getPhoneCode());
        }
    }

    protected Activity getActivity() {
        return PlayerAddActivity.this;
    }
}
