/*
 * Looks up the list and the complete button by their ids, fails if either is missing, and casts
 * each into the activity's field. reset sets both fields back to null so the views are no longer
 * held.
 */
package com.teldania.golf.friendShip;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.teldania.golf.R;
import com.teldania.golf.listview.NoScrollListView;

public class TeamFriendShipEventAddActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, TeamFriendShipEventAddActivity target, Object source) {
        View view = finder.findRequiredView(source, R.id.xListView, "field 'xListView'");
        target.xListView = (NoScrollListView) view;
        View view2 = finder.findRequiredView(source, R.id.complete, "field 'complete'");
        target.complete = (Button) view2;
    }

    public static void reset(TeamFriendShipEventAddActivity target) {
        target.xListView = null;
        target.complete = null;
    }
}
