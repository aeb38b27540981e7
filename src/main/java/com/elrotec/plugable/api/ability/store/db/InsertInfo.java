/*
 * Carries the table name and a list of ContentValues handed to IServiceStoreDb.insert; both start
 * null.
 */
package com.elrotec.plugable.api.ability.store.db;

import android.content.ContentValues;

import java.util.List;

/**
 * DB插入信息
 */
public class InsertInfo {
    private String tableName;
    private List<ContentValues> contentValueList;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<ContentValues> getContentValueList() {
        return contentValueList;
    }

    /**
     * The list is stored by reference and is not copied.
     */
    public void setContentValueList(List<ContentValues> contentValueList) {
        this.contentValueList = contentValueList;
    }
}
