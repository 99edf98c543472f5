/*
 * Binds TeamSearchActivity's search box, result list and empty-state image and text from the
 * layout, and clears them again on reset.
 */
package com.teldania.golf.team;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;

public class TeamSearchActivity$$ViewInjector
{

    /**
     * Each findRequiredView call fails if its id is missing from source, and the quoted field name
     * appears in the error message.
     */
    public static void inject(ButterKnife.Finder finder, TeamSearchActivity target, Object source)
    {
        target.filterEdit = (EditText) finder.findRequiredView( source, R.id.filter_edit, "field 'filterEdit'" );
        target.xListView = (RefreshListView) finder.findRequiredView( source, R.id.xListView, "field 'xListView'" );
        target.image = (ImageView) finder.findRequiredView( source, R.id.course_image, "field 'image'" );
        target.content = (TextView) finder.findRequiredView( source, R.id.course_content, "field 'content'" );
    }

    /**
     * Sets the same four fields back to null, so the activity keeps no view references after
     * reset.
     */
    public static void reset(TeamSearchActivity target)
    {
        target.filterEdit = null;
        target.xListView = null;
        target.image = null;
        target.content = null;
    }

}
