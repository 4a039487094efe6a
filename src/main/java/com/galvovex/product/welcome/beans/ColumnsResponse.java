/*
 * Bare holder with public fields that callers read or replace directly; ArrayList rather than List
 * keeps the declared field types Serializable.
 */
package com.galvovex.product.welcome.beans;

import com.galvovex.product.bean.Column;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the column list call: the columns of a parent column and, for the home channel, the
 * headline (top) columns shown first. Either list is null when the reply lacks it. Serializable
 * because the selected / unselected lists are kept in the object cache.
 */
public class ColumnsResponse implements Serializable {

    public ArrayList<Column> columns;
    public ArrayList<Column> topColumns;
}
