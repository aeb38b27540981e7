/*
 * Carries the table name, where clause and where arguments handed to IServiceStoreDb.delete; every
 * field starts null.
 */
package com.elrotec.plugable.api.ability.store.db;

/**
 * DB删除信息
 */
public class DeleteInfo {
    private String tableName;
    private String whereClause;
    private String[] whereArgs;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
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

    /**
     * The array is kept by reference, so later changes the caller makes to it show through
     * getWhereArgs.
     */
    public void setWhereArgs(String[] whereArgs) {
        this.whereArgs = whereArgs;
    }
}
