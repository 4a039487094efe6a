/*
 * An id and display name pair with getters only. An unfilled id reads 0 and an unfilled name reads
 * null; Serializable lets it travel inside QaConfBean.
 */
package com.galvovex.product.welcome.beans;

import java.io.Serializable;

/**
 * A department questions can be addressed to, from the ask config.
 */
public class QaDepartmentsConfBean implements Serializable {

    private int departmentId;
    private String departmentName;

    public int getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }
}
