/*
 * Full-screen dialog built on LWindow that shows the network error layout and cannot be dismissed
 * by touching outside it. A tap on the header bar's left button wraps this dialog in an Event and
 * passes it to backListener, if one is set.
 */
package com.cybenia.teldania.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.cybenia.teldania.common.R;

public class NetWorkErrorDialog extends LWindow {

	protected NavigationHeaderBar navigationHeaderBar;

	public NetWorkErrorDialog(Context context) {
		super(context);
		this.setContentView(R.layout.inflator_networkerror);

		navigationHeaderBar = (NavigationHeaderBar) this
				.findViewById(R.id.nhb);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		setSize(metrics.widthPixels, metrics.heightPixels);

		this.setCanceledOnTouchOutside(false);

		navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {

			@Override
			public void onClick(TextView view) {

				if (backListener != null) {
					Event e = new Event();
					e.value = NetWorkErrorDialog.this;
					backListener.perform(e);
				}
			}
		});
	}
}
