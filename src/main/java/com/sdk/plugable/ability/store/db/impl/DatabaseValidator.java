/*
 * Static checks that run before each insert, delete, update and query. Each one rejects a null
 * info object and an empty table name, and insert and update also require their values. Only
 * nullness and emptiness are checked; the where clause, its arguments and whether the table exists
 * are left to SQLite.
 */
package com.sdk.plugable.ability.store.db.impl;

import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.ability.store.db.DeleteInfo;
import com.elrotec.plugable.api.ability.store.db.InsertInfo;
import com.elrotec.plugable.api.ability.store.db.QueryInfo;
import com.elrotec.plugable.api.ability.store.db.UpdateInfo;

/**
 * 校验增删改查的参数，不合法时抛出DatabaseException，由DBStoreService记录日志
 */
public class DatabaseValidator {
  private DatabaseValidator() {
  }

  public static void checkInsert(InsertInfo insertInfo) throws DatabaseException {
    if (insertInfo == null) {
      throw new DatabaseException("insertInfo is null. ");
    }
    checkTableName(insertInfo.getTableName());
    // An empty list passes; only null is rejected.
    if (insertInfo.getContentValueList() == null) {
      throw new DatabaseException("contentValueList is null. ");
    }
  }

  public static void checkDelete(DeleteInfo deleteInfo) throws DatabaseException {
    if (deleteInfo == null) {
      throw new DatabaseException("deleteInfo is null. ");
    }
    checkTableName(deleteInfo.getTableName());
  }

  public static void checkUpdate(UpdateInfo updateInfo) throws DatabaseException {
    if (updateInfo == null) {
      throw new DatabaseException("updateInfo is null. ");
    }
    checkTableName(updateInfo.getTableName());
    // The where clause is not checked, so an update with none passes.
    if (updateInfo.getContentValues() == null) {
      throw new DatabaseException("contentValues is null. ");
    }
  }

  public static void checkQuery(QueryInfo queryInfo) throws DatabaseException {
    if (queryInfo == null) {
      throw new DatabaseException("queryInfo is null. ");
    }
    checkTableName(queryInfo.getTableName());
  }

  /**
   * Empty means whatever StringUtil.isEmpty reports. Each caller checks this only after ruling out
   * a null info object.
   */
  private static void checkTableName(String tableName) throws DatabaseException {
    if (StringUtil.isEmpty(tableName)) {
      throw new DatabaseException("tableName is empty. ");
    }
  }
}
