/*
 * Root of a parsed database configuration: the file name and version go to SQLiteOpenHelper, and
 * DBParser fills the table list.
 */
package com.sdk.plugable.ability.store.db.model;

import java.util.ArrayList;
import java.util.List;

/**
 * DB配置：数据库文件名、版本和表
 */
public class Database {
  private final String name;

  private final int version;

  private final List<Table> tables = new ArrayList<Table>();

  public Database(String name, int version) {
    this.name = name;
    this.version = version;
  }

  public String getName() {
    return name;
  }

  public int getVersion() {
    return version;
  }

  /**
   * @return 配置中的表，解析时向其中添加
   */
  public List<Table> getTables() {
    // The list itself is returned, not a copy, so DBParser adds tables straight into it.
    return tables;
  }
}
