/*
 * Id and name of one question group, read through getters and Serializable so it can travel within
 * QaConfBean's list.
 */
package com.galvovex.product.welcome.beans;

import java.io.Serializable;

/**
 * A question group (type) of the ask config.
 */
public class QaGroupsConfBean implements Serializable {

    private int groupId;
    private String groupName;

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
