/*
 * Holds the ask settings as plain fields read through getters only. Nothing in the class sets
 * them, so each keeps Java's default (0 or null) unless it is filled from outside. The group and
 * department lists can therefore be null.
 */
package com.galvovex.product.welcome.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The ask (qa) part of the app config: the audit rule (1 means questions are audited before they
 * are shown), the agreement title, and the question groups and departments the user picks from.
 * Serializable because it is handed to the submit screen in a Bundle.
 */
public class QaConfBean implements Serializable {

    private int auditRule;
    private int discussRule;
    private String title;
    private List<QaGroupsConfBean> groups;
    private List<QaDepartmentsConfBean> departments;

    public int getAuditRule() {
        return auditRule;
    }

    public int getDiscussRule() {
        return discussRule;
    }

    public String getTitle() {
        return title;
    }

    public List<QaGroupsConfBean> getGroups() {
        return groups;
    }

    public List<QaDepartmentsConfBean> getDepartments() {
        return departments;
    }
}
