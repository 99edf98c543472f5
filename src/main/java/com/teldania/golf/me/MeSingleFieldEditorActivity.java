/*
 * Edits one text value for a calling screen and returns it as the activity result. The intent
 * supplies the header "title", the starting "value" and an optional "tip" error message. The right
 * header button validates by intent action: email format for ACTION_EMAIL, and non-blank for
 * ACTION_DEFAULT or no action. It then returns the trimmed text under "data" with the caller's
 * extras. The back button finishes without setting a result.
 */
package com.teldania.golf.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.teldania.golf.R;
import com.teldania.golf.util.EditUtil;
import com.teldania.golf.widget.ClearEditText;

import org.apache.commons.lang3.StringUtils;

public class MeSingleFieldEditorActivity extends Activity {

    protected NavigationHeaderBar navigationHeaderBar;
    private ClearEditText meSignature;
    private TextView meSignatureTip;
    /**
     * Kept only in this instance and not saved, so a re-created activity fills the field from the
     * intent again.
     */
    private boolean valueShown;
    public static final String ACTION_EMAIL = "ACTION_EMAIL";
    public static final String ACTION_DEFAULT = "ACTION_DEFAULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_singlefieldeditor);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        meSignature = (ClearEditText) findViewById(R.id.me_signature);
        meSignatureTip = (TextView) findViewById(R.id.me_signature_tip);

        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView view) {
                MeSingleFieldEditorActivity.this.finish();
            }
        });
        navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {
            @Override
            public void onClick(TextView view) {
                // A caller-supplied tip replaces both built-in error messages.
                String notmalTip = getIntent().getStringExtra("tip");
                String result = meSignature.getText().toString();
                // A missing action counts as ACTION_DEFAULT. Any other action skips validation and
                // returns the text unchecked.
                String action = getIntent().getAction();
                if(action == null){
                    action = ACTION_DEFAULT;
                }
                if(StringUtils.equals(action,ACTION_EMAIL)){
                    if(!EditUtil.isEmail(result)){
                        if(notmalTip == null){
                            notmalTip = "the field value must be email format.";
                        }
                        Toast.makeText(getActivity(),notmalTip,Toast.LENGTH_SHORT).show();
                        // Returning here keeps the screen open so the user can correct the input.
                        return;
                    }
                }else if(StringUtils.equals(action,ACTION_DEFAULT)){
                    // Empty and whitespace-only text are both rejected.
                    if(StringUtils.isBlank(result)){
                        if(notmalTip == null){
                            notmalTip = "the field value cannot be empty.";
                        }
                        Toast.makeText(getActivity(),notmalTip,Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Intent i = new Intent();
                // The text is trimmed, so "  a " comes back as "a". The original extras are copied
                // after it, so the caller gets its own keys back, and an incoming "data" extra
                // would replace this value.
                i.putExtra("data",result.trim());
                i.putExtras(MeSingleFieldEditorActivity.this.getIntent().getExtras());
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    /**
     * Runs on every return to the screen; fills the field with the intent's "value" only the first time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String title = getIntent().getStringExtra("title");
        String value = getIntent().getStringExtra("value");
        navigationHeaderBar.setHeader(title);
        meSignature.setTextView(meSignatureTip);
        if(value != null && !valueShown){
            valueShown = true;
            meSignature.setText(value);
            meSignature.setSelection(value.length());
            // The counter shows the starting value's length against 30, for example "5/30" for a
            // five-character value.
            meSignatureTip.setText(value.length()+"/30");
        }
    }

    protected Activity getActivity(){
        return this;
    }
}
