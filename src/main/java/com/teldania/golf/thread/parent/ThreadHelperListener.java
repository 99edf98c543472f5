/*
 * Callbacks for ThreadHelper: onBeforeEvent runs in the background, and onCallBack gets its
 * Bundle.
 */
package com.teldania.golf.thread.parent;

import android.os.Bundle;

public interface ThreadHelperListener {
	Bundle onBeforeEvent();
	void onCallBack(Bundle data);
}
