/*
 * Shows the site's question groups and reports the tapped group's id (as a decimal string) and its
 * name. namesOf builds the names in the groups' order, so the row position indexes groups.
 */
package com.galvovex.product.askgov.ui;

import android.content.Context;

import com.galvovex.product.welcome.beans.QaGroupsConfBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooser of the question type (the site's ask-gov groups).
 */
public class GroupPopupWindow extends ChoiceListPopupWindow {

    public interface OnGroupSelectedListener {
        void onGroupSelected(String id, String name);
    }

    private final List<QaGroupsConfBean> groups;
    private OnGroupSelectedListener listener;

    public GroupPopupWindow(Context context, int width, List<QaGroupsConfBean> groups) {
        // The names come from a static helper because it runs inside the super call; null groups
        // become empty rows.
        super(context, width, namesOf(groups));
        this.groups = groups != null ? groups : new ArrayList<QaGroupsConfBean>();
    }

    private static List<String> namesOf(List<QaGroupsConfBean> groups) {
        List<String> names = new ArrayList<>();
        if (groups != null) {
            for (QaGroupsConfBean group : groups) {
                names.add(group != null ? group.getGroupName() : "");
            }
        }
        return names;
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onChosen(int position) {
        QaGroupsConfBean group = position < groups.size() ? groups.get(position) : null;
        // Empty rows from null groups, and taps with no listener set, report nothing.
        if (listener != null && group != null) {
            listener.onGroupSelected(String.valueOf(group.getGroupId()), group.getGroupName());
        }
    }
}
