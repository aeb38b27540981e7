/*
 * Carries the table, the new column values, and the where clause with its arguments handed to
 * IServiceStoreDb.update; every field starts null.
 */
package com.elrotec.plugable.api.ability.store.db;

import android.content.ContentValues;

/**
 * DB更新信息
 */
public class UpdateInfo {
    private String tableName;
    private ContentValues contentValues;
    private String whereClause;
    private String[] whereArgs;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public ContentValues getContentValues() {
        return contentValues;
    }

    /**
     * Like whereArgs, the ContentValues object is stored by reference and is not copied.
     */
    public void setContentValues(ContentValues contentValues) {
        this.contentValues = contentValues;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    public void setWhereArgs(String[] whereArgs) {
        this.whereArgs = whereArgs;
    }
}
