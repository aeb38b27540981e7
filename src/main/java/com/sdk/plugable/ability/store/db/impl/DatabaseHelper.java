/*
 * Turns a parsed Database configuration into a SQLite file. The name and version go to
 * SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade when the configured version
 * is higher than the stored one. Both paths run the same CREATE TABLE IF NOT EXISTS loop.
 */
package com.sdk.plugable.ability.store.db.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sdk.plugable.ability.store.db.model.Column;
import com.sdk.plugable.ability.store.db.model.Database;
import com.sdk.plugable.ability.store.db.model.Table;

/**
 * 按DB配置打开数据库：文件名和版本取自配置，建表语句由配置中的表生成
 */
public class DatabaseHelper extends SQLiteOpenHelper {
  private final Database database;

  public DatabaseHelper(Context context, Database database) {
    // SQLiteOpenHelper rejects a version below 1, so the configured version must be at least 1.
    super(context, database.getName(), null, database.getVersion());
    this.database = database;
  }

  /**
   * 创建配置中的所有表
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    createTables(db);
  }

  /**
   * 创建配置新增的表，已有的表和数据保留
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // A table that already exists keeps its old columns: the whole statement is skipped, so any
    // columns added to it in the configuration are not applied.
    createTables(db);
  }

  private void createTables(SQLiteDatabase db) {
    // Table and column names and types come from the caller's config: they are identifiers in the
    // DDL, not values, so they are written into the statement.
    for (Table table : database.getTables()) {
      // For a table user with columns id INTEGER PRIMARY KEY and name TEXT, this builds: CREATE
      // TABLE IF NOT EXISTS user (id INTEGER PRIMARY KEY, name TEXT).
      StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getName()).append(" (");
      for (int i = 0; i < table.getColumns().size(); ++i) {
        Column column = table.getColumns().get(i);
        sql.append(i == 0 ? "" : ", ").append(column.getName()).append(' ').append(column.getType());
      }
      db.execSQL(sql.append(')').toString());
    }
  }
}
