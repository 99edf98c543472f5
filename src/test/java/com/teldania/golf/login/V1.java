package com.teldania.golf.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.JobSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.IdentityHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the older screens the way the platform would: an activity another one started is built
 * from the intent it was started with, and its result goes back to the one that asked for it.
 */
public final class V1 {
	private static final Map<Activity, ShadowActivity.IntentForResult> STARTED = new IdentityHashMap<>();
	private static final Map<Activity, Activity> PARENT = new IdentityHashMap<>();

	private V1() {
	}

	/** Waits until `from` starts an activity of the given class and returns it, created and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		JobSupport.waitFor(cls.getSimpleName() + " started", 15000, () -> {
			ShadowActivity.IntentForResult r;
			while ((r = shadowOf(from).getNextStartedActivityForResult()) != null) {
				if (cls.getName().equals(r.intent.getComponent().getClassName())) {
					found[0] = r;
					return true;
				}
			}
			return false;
		});
		T a = Robolectric.buildActivity(cls, found[0].intent).setup().get();
		STARTED.put(a, found[0]);
		PARENT.put(a, from);
		return a;
	}

	/** Waits until the activity has finished and hands its result to the activity that started it. */
	public static Activity back(Activity child) {
		JobSupport.waitFor(child.getClass().getSimpleName() + " finished", 15000, child::isFinishing);
		Activity parent = PARENT.get(child);
		ShadowActivity.IntentForResult r = STARTED.get(child);
		shadowOf(parent).callOnActivityResult(r.requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		JobSupport.waitFor("result handled", 2000, () -> true);
		return parent;
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/** The text of the dialog shown last, once one is showing. */
	public static String dialogText() {
		JobSupport.waitFor("a dialog", 15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** Presses the positive button of the dialog shown last. */
	public static void confirmDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		JobSupport.waitFor("dialog closed", 2000, () -> true);
	}

	/** Whether `from` has started an activity of the given class (without consuming it). */
	public static boolean started(Activity from, Class<?> cls) {
		ShadowActivity.IntentForResult r = shadowOf(from).peekNextStartedActivityForResult();
		return r != null && cls.getName().equals(r.intent.getComponent().getClassName());
	}

	public static Intent intentOf(Activity a) {
		return STARTED.get(a).intent;
	}
}
