/*
 * Reads an XML configuration from the app's assets with a pull parser and builds the Database,
 * Table and Column tree in one pass over the start tags. database holds the current configuration
 * and table holds the table that column tags attach to, so nesting follows the most recent tag,
 * not the document tree. Failures are logged and returned as null.
 */
package com.sdk.plugable.ability.store.db.parse;

import android.content.Context;
import android.util.Xml;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;
import com.sdk.plugable.ability.store.db.model.Column;
import com.sdk.plugable.ability.store.db.model.Database;
import com.sdk.plugable.ability.store.db.model.Table;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * 解析assets中的DB配置文件，格式为：
 *
 * <pre>
 * &lt;database name="demo.db" version="1"&gt;
 *     &lt;table name="user"&gt;
 *         &lt;column name="id" type="INTEGER PRIMARY KEY AUTOINCREMENT"/&gt;
 *         &lt;column name="name" type="TEXT"/&gt;
 *     &lt;/table&gt;
 * &lt;/database&gt;
 * </pre>
 */
public class DBParser {
  private static final String TAG = "DBParser";

  private static final String TAG_DATABASE = "database";

  private static final String TAG_TABLE = "table";

  private static final String TAG_COLUMN = "column";

  private static final String ATTR_NAME = "name";

  private static final String ATTR_VERSION = "version";

  private static final String ATTR_TYPE = "type";

  /**
   * All parsing state lives in local variables of parseXml, so this single instance can serve any
   * number of calls.
   */
  private static final DBParser INSTANCE = new DBParser();

  private DBParser() {
  }

  public static DBParser getInstance() {
    return INSTANCE;
  }

  /**
   * 解析DB配置文件
   *
   * @param context Context
   * @param fileName assets中的配置文件名
   * @return DB配置，文件不存在或无法解析时返回null
   */
  public Database parseXml(Context context, String fileName) {
    InputStream in = null;
    try {
      in = context.getAssets().open(fileName);
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(in, "UTF-8");
      Database database = null;
      Table table = null;
      // Only start tags count. End tags are not tracked, so a column that comes after </table>
      // still joins the last table opened.
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
        if (event != XmlPullParser.START_TAG) {
          continue;
        }
        String tag = parser.getName();
        String name = parser.getAttributeValue(null, ATTR_NAME);
        // Tags outside this nesting are skipped; a missing or non-numeric version fails the parse.
        if (TAG_DATABASE.equals(tag)) {
          // A second database tag starts a new configuration, and only the last one is returned.
          database = new Database(name, Integer.parseInt(parser.getAttributeValue(null, ATTR_VERSION)));
        } else if (TAG_TABLE.equals(tag) && database != null) {
          table = new Table(name);
          database.getTables().add(table);
        } else if (TAG_COLUMN.equals(tag) && table != null) {
          table.getColumns().add(new Column(name, parser.getAttributeValue(null, ATTR_TYPE)));
        }
      }
      // The result is also null when the file has no database tag at all.
      return database;
    } catch (IOException | XmlPullParserException | NumberFormatException e) {
      Logger.w(TAG, "parseXml failed, fileName is: " + fileName, e);
      return null;
    } finally {
      FileUtil.safeCloseStream(in);
    }
  }
}
