package com.teldania.golf.friendShip.listener;

import android.widget.TextView;

/**
 * A tapped row of the league party form: position is the row, tv the view that shows its value.
 */
public interface TeamFriendShipAddListener {

	void switchTab(int position, TextView tv);

}
