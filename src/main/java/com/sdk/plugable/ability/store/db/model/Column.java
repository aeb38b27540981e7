/*
 * One column of the configuration: DatabaseHelper writes the name, a space and then the type text,
 * unchanged, into CREATE TABLE.
 */
package com.sdk.plugable.ability.store.db.model;

/**
 * DB配置中的列：列名和建表时写在列名后的类型与约束，如 "INTEGER PRIMARY KEY AUTOINCREMENT"
 */
public class Column {
  private final String name;

  private final String type;

  public Column(String name, String type) {
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }
}
