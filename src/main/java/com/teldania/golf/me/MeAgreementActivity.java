/*
 * Shows the agreement layout under a NavigationHeaderBar. Tapping the bar's left button finishes
 * this activity, which returns the user to the previous screen.
 */
package com.teldania.golf.me;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.teldania.golf.R;

public class MeAgreementActivity extends Activity {
    protected NavigationHeaderBar navigationHeaderBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_agreement);
        navigationHeaderBar= (NavigationHeaderBar)findViewById(R.id.nhb);
        // This listener is the only back action the activity adds itself.
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView textView) {
                MeAgreementActivity.this.finish();
            }
        });
    }
}
