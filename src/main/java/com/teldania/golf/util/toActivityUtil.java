package com.teldania.golf.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Builds the intents the base screens start or finish with.
 */
public class toActivityUtil {

	/**
	 * Intent for the activity class named, with the action and extras when they are not null.
	 */
	public static Intent getIntent(Context context, String name, String action, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClassName(context, name);
		if (action != null) {
			intent.setAction(action);
		}
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}

	/**
	 * Result intent carrying the action and extras when they are not null.
	 */
	public static Intent getIntent(String action, Bundle bundle) {
		Intent intent = new Intent();
		if (action != null) {
			intent.setAction(action);
		}
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}
}
