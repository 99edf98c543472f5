/*
 * Binds TeamEventPlayerFragment's player list and empty-state image and text from source, and
 * reset clears those three fields.
 */
package com.teldania.golf.team.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;

public class TeamEventPlayerFragment$$ViewInjector
{

    /**
     * A missing id makes findRequiredView fail, and the error names the field that could not be
     * bound.
     */
    public static void inject(ButterKnife.Finder finder, TeamEventPlayerFragment target, Object source)
    {
        target.listView = (RefreshListView) finder.findRequiredView( source, R.id.allPlayersList, "field 'listView'" );
        target.image = (ImageView) finder.findRequiredView( source, R.id.image, "field 'image'" );
        target.content = (TextView) finder.findRequiredView( source, R.id.content, "field 'content'" );
    }

    public static void reset(TeamEventPlayerFragment target)
    {
        target.listView = null;
        target.image = null;
        target.content = null;
    }

}
