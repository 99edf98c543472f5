/*
 * Wires the player fragment's list, image and text views from an inflated view and releases them
 * again. inject finds each required view by id through the ButterKnife finder and casts it into
 * the matching field; reset nulls those same three fields.
 */
package com.teldania.golf.friendShip.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;

public class TeamFriendShipPlayerFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.teldania.golf.friendShip.fragment.TeamFriendShipPlayerFragment target, Object source) {


        View view;
        view = finder.findRequiredView(source, R.id.allPlayersList, "field 'listView'");
        target.listView = (RefreshListView) view;
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = (ImageView) view;
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = (TextView) view;
    }

    /**
     * Reached through ButterKnife.reset from the fragment's onDestroyView.
     */
    public static void reset(com.teldania.golf.friendShip.fragment.TeamFriendShipPlayerFragment target) {

        target.listView = null;
        target.image = null;
        target.content = null;
    }
}
