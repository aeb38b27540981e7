/*
 * One table of the configuration: a name, plus a column list that DBParser fills in document order
 * and DatabaseHelper reads in that same order.
 */
package com.sdk.plugable.ability.store.db.model;

import java.util.ArrayList;
import java.util.List;

/**
 * DB配置中的表：表名和列
 */
public class Table {
  private final String name;

  private final List<Column> columns = new ArrayList<Column>();

  public Table(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * @return 表的列，解析时向其中添加
   */
  public List<Column> getColumns() {
    return columns;
  }
}
