/*
 * Binds the five views of GroupAddActivity's layout to its package-visible fields by id, and nulls
 * them again on reset.
 */
package com.teldania.golf.group;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldania.golf.R;

public class GroupAddActivity$$ViewInjector {
    /**
     * Each lookup goes through findRequiredView, so an id missing from the layout fails here
     * rather than leaving a null field. The cast types must match the field types declared in
     * GroupAddActivity.
     */
    public static void inject(ButterKnife.Finder finder, final GroupAddActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.groupEdit, "field 'groupEdit'");
        target.groupEdit = (EditText) view;
        view = finder.findRequiredView(source, R.id.addMember, "field 'addMember'");
        target.addMember = (TextView) view;
        view = finder.findRequiredView(source, R.id.xListView, "field 'xListView'");
        target.xListView = (ListView) view;
        view = finder.findRequiredView(source, R.id.groupAddMemberTitle, "field 'groupAddMemberTitle'");
        target.groupAddMemberTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.complete, "field 'complete'");
        target.complete = (Button) view;
    }

    /**
     * Drops every view reference that inject set, so the activity no longer holds the views.
     */
    public static void reset(GroupAddActivity target) {
        target.groupEdit = null;
        target.addMember = null;
        target.xListView = null;
        target.groupAddMemberTitle = null;
        target.complete = null;
    }
}
