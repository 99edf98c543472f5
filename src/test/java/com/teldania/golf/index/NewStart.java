package com.teldania.golf.index;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.teldania.golf.JobSupport;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.index.activity.MainTabActivity;
import com.teldania.golf.social.notification.SocialNTFProcessor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Small helpers for the home and newer-login job tests. */
public final class NewStart {

	private NewStart() {
	}

	/** A new test starts as a new process would (see JobSupport.server). */
	public static void fresh() {
		JobSupport.server();
	}

	/** Waits for the next activity the given one starts and returns its intent. */
	public static Intent started(Activity from, String what) {
		ShadowActivity s = shadowOf(from);
		JobSupport.waitFor(what, 10000, () -> s.peekNextStartedActivity() != null);
		return s.getNextStartedActivity();
	}

	/** Waits for the next activity started, checks its class and creates, starts and resumes it. */
	public static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent next = started(from, type.getSimpleName());
		if (!type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but " + next.getComponent().getClassName() + " opened");
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Waits for the newer login to open the tab host and returns it, with NotifierService ready to bind. */
	public static MainTabActivity tabs(Activity login) {
		JobSupport.notifierService();
		return open(login, MainTabActivity.class);
	}

	/** Hands a finished child's result back to the activity (or its fragment) that started it with request. */
	public static void result(Activity parent, Intent request, Activity child) {
		JobSupport.waitFor(child.getClass().getSimpleName() + " to finish", 10000, child::isFinishing);
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The first view under root (depth first) that is a TextView showing text, or null. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		return null;
	}
}
