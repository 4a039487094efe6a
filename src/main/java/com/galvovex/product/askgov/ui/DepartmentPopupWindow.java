/*
 * Shows department names and reports the tapped department's id and name. namesOf builds the names
 * in the same order as departments, so the ListView position indexes the kept list directly.
 */
package com.galvovex.product.askgov.ui;

import android.content.Context;

import com.galvovex.product.welcome.beans.QaDepartmentsConfBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooser of the department the question is addressed to.
 */
public class DepartmentPopupWindow extends ChoiceListPopupWindow {

    public interface OnDepartmentSelectedListener {
        void onDepartmentSelected(String id, String name);
    }

    private final List<QaDepartmentsConfBean> departments;
    private OnDepartmentSelectedListener listener;

    public DepartmentPopupWindow(Context context, int width, List<QaDepartmentsConfBean> departments) {
        // namesOf is static because it runs inside the super call, before this instance's fields
        // are set; a null department shows as an empty row.
        super(context, width, namesOf(departments));
        // A null list becomes an empty one, so onChosen never sees a null list.
        this.departments = departments != null ? departments : new ArrayList<QaDepartmentsConfBean>();
    }

    private static List<String> namesOf(List<QaDepartmentsConfBean> departments) {
        List<String> names = new ArrayList<>();
        if (departments != null) {
            for (QaDepartmentsConfBean department : departments) {
                names.add(department != null ? department.getDepartmentName() : "");
            }
        }
        return names;
    }

    public void setOnDepartmentSelectedListener(OnDepartmentSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onChosen(int position) {
        QaDepartmentsConfBean department = position < departments.size() ? departments.get(position) : null;
        // A null entry, shown as an empty row, reports nothing when tapped, as do taps made before
        // a listener is set.
        if (listener != null && department != null) {
            // The numeric id is sent as its decimal string.
            listener.onDepartmentSelected(String.valueOf(department.getDepartmentId()), department.getDepartmentName());
        }
    }
}
