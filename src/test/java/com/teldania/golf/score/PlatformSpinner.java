package com.teldania.golf.score;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * A spinner (Gallery) as the platform has it: setSelection(int) only moves the selection, and the
 * listener hears of it when the selection has changed. Robolectric's own shadow calls the
 * listener on every setSelection, which sends the score wheels' player strip (whose listener sets
 * the selection again) round in circles.
 */
@Implements(AbsSpinner.class)
public class PlatformSpinner extends ShadowAbsSpinner {
	@RealObject
	private AbsSpinner realSpinner;

	@Implementation
	@Override
	protected void setSelection(int position) {
		reflector(SpinnerReflector.class, realSpinner).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface SpinnerReflector {
		@Direct
		void setSelection(int position);
	}
}
