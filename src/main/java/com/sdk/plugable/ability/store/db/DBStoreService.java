/*
 * Implements IServiceStoreDb on SQLite. createDb parses an XML config into a Database model and
 * builds a DatabaseHelper; insert, delete, update and query each validate their info, open the
 * database through the helper, do the work and close it. Writes run in a transaction that is
 * committed only if setTransactionSuccessful is reached. A DatabaseException, such as the one
 * thrown when no helper was built, is logged and swallowed, so callers get no failure signal.
 * Queries return every column value as a string.
 */
package com.sdk.plugable.ability.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.ability.store.IServiceStoreDb;
import com.elrotec.plugable.api.ability.store.db.DeleteInfo;
import com.elrotec.plugable.api.ability.store.db.InsertInfo;
import com.elrotec.plugable.api.ability.store.db.QueryInfo;
import com.elrotec.plugable.api.ability.store.db.UpdateInfo;
import com.sdk.plugable.ability.store.db.impl.DatabaseException;
import com.sdk.plugable.ability.store.db.impl.DatabaseHelper;
import com.sdk.plugable.ability.store.db.impl.DatabaseValidator;
import com.sdk.plugable.ability.store.db.model.Database;
import com.sdk.plugable.ability.store.db.parse.DBParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DBStoreService implements IServiceStoreDb {
  private static final String TAG = "DBStoreService";

  /**
   * Null until createDb succeeds; until then every operation fails in getWritableDatabase and is
   * only logged.
   */
  private DatabaseHelper dbHelper;

  /**
   * 创建DB实例，包括DBHelper的初始化， 成功后可执行增删改查操作
   */
  @Override
  public void createDb(Context context, String dbConfFileName) {
    // 解析数据库xml配置文件
    Database database = DBParser.getInstance().parseXml(context, dbConfFileName);
    // A failed parse or a missing name leaves dbHelper unchanged, so a helper from an earlier
    // successful createDb stays in use.
    if (database == null || database.getName() == null) {
      Logger.d(TAG, "createDb, parse DB info failed. dbConfFileName is: " + dbConfFileName);
    } else {
      dbHelper = new DatabaseHelper(context, database);
    }
  }

  /**
   * 插入ContentValues到DB
   */
  @Override
  public void insert(InsertInfo insertInfo) {
    SQLiteDatabase db = null;
    try {
      // 校验和获取数据库
      DatabaseValidator.checkInsert(insertInfo);
      // Validation runs before the database is opened, so bad info never opens it and db stays
      // null for the finally block.
      db = getWritableDatabase();
      // 开启DB事务处理
      db.beginTransaction();
      // 插入内容
      List<ContentValues> contentValueList = insertInfo.getContentValueList();
      Iterator<ContentValues> iterator = contentValueList.iterator();
      while (iterator.hasNext()) {
        ContentValues value = iterator.next();
        // SQLiteDatabase.insert returns -1 on a failed row instead of throwing, so the other rows
        // still commit.
        db.insert(insertInfo.getTableName(), null, value);
      }
      // 操作成功
      db.setTransactionSuccessful();
    } catch (DatabaseException e) {
      Logger.w(TAG, "insert failed, exception is: " + e.getMessage());
    } finally {
      // endTransaction rolls back unless setTransactionSuccessful was reached. The database is
      // closed after every call, so each operation opens it again.
      if (db != null) {
        db.endTransaction();
        db.close();
      }
    }
  }

  @Override
  public void delete(DeleteInfo deleteInfo) {
    SQLiteDatabase db = null;
    try {
      //校验和获取数据库
      DatabaseValidator.checkDelete(deleteInfo);
      db = getWritableDatabase();
      // 开启DB事务处理
      db.beginTransaction();
      db.delete(deleteInfo.getTableName(), deleteInfo.getWhereClause(), deleteInfo.getWhereArgs());
      db.setTransactionSuccessful();
    } catch (DatabaseException e) {
      Logger.w(TAG, "delete failed, exception is: " + e.getMessage());
    } finally {
      if (db != null) {
        db.endTransaction();
        db.close();
      }
    }
  }

  @Override
  public void update(UpdateInfo updateInfo) {
    SQLiteDatabase db = null;
    try {
      DatabaseValidator.checkUpdate(updateInfo);
      db = getWritableDatabase();
      db.beginTransaction();
      db.update(updateInfo.getTableName(), updateInfo.getContentValues(), updateInfo.getWhereClause(), updateInfo.getWhereArgs());
      db.setTransactionSuccessful();
    } catch (DatabaseException e) {
      Logger.w(TAG, "update failed, exception is: " + e.getMessage());
    } finally {
      if (db != null) {
        db.endTransaction();
        db.close();
      }
    }
  }

  @Override
  public List<ContentValues> query(QueryInfo queryInfo) {
    // 如果查询不到则返回空的结果集
    List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      DatabaseValidator.checkQuery(queryInfo);
      // Reads also use the writable database.
      db = getWritableDatabase();
      cursor = db.query(queryInfo.getTableName(), queryInfo.getColumns(), queryInfo.getSelection(),
          queryInfo.getSelectionArgs(), queryInfo.getGroupBy(), queryInfo.getHaving(), queryInfo.getOrderBy());
      while (cursor.moveToNext()) {
        ContentValues contentValues = new ContentValues();
        int columnCount = cursor.getColumnCount();
        for (int i = 0; i < columnCount; ++i) {
          // Every column is read with getString, so numbers come back as text and SQL NULL as
          // null.
          contentValues.put(cursor.getColumnName(i), cursor.getString(i));
        }
        contentValuesList.add(contentValues);
      }
    } catch (DatabaseException e) {
      Logger.w(TAG, "query failed, exception is: " + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }
    // Empty when nothing matched or when validation or opening failed.
    return contentValuesList;
  }

  /**
   * Throws when createDb was never called or its parse failed.
   */
  private SQLiteDatabase getWritableDatabase() throws DatabaseException {
    if (dbHelper == null) {
      throw new DatabaseException("db init failed, dbHelper is null. ");
    }
    return dbHelper.getWritableDatabase();
  }
}
