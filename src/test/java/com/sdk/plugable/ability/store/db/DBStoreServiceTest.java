/*
 * Drives the database store service through its public insert, update, delete and query calls on a
 * database created from the demo_db.xml config. setUp calls createDb before every test. The tests
 * compare query results with ContentValues built by row(), which sets id only when one is given.
 * The second test shows that malformed requests leave the table unchanged and that a config which
 * fails to parse creates no database file.
 */
package com.sdk.plugable.ability.store.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.store.IServiceStoreDb;
import com.elrotec.plugable.api.ability.store.db.DeleteInfo;
import com.elrotec.plugable.api.ability.store.db.InsertInfo;
import com.elrotec.plugable.api.ability.store.db.QueryInfo;
import com.elrotec.plugable.api.ability.store.db.UpdateInfo;
import com.sdk.plugable.ability.store.db.parse.DBParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBStoreServiceTest {
  private final IServiceStoreDb service = AbilityServiceFactory.getInstance().getDbStoreService();

  private Context context;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    service.createDb(context, "demo_db.xml");
  }

  @Test
  public void insertUpdateDeleteQuery() {
    // The rows get ids 1 to 4 in order: ann 1, bob 2, cid 3, dan 4.
    service.insert(insert("user", "ann", "bob", "cid", "dan"));
    UpdateInfo update = new UpdateInfo();
    update.setTableName("user");
    // A row with no id updates only the name column, turning dan (id 4) into abe.
    update.setContentValues(row(null, "abe"));
    update.setWhereClause("name = ?");
    update.setWhereArgs(new String[] {"dan"});
    service.update(update);
    DeleteInfo delete = new DeleteInfo();
    delete.setTableName("user");
    delete.setWhereClause("name = ?");
    delete.setWhereArgs(new String[] {"bob"});
    service.delete(delete);
    QueryInfo query = new QueryInfo();
    query.setTableName("user");
    query.setSelection("id > ?");
    query.setSelectionArgs(new String[] {"1"});
    query.setOrderBy("name");
    // Tracing the steps: bob (2) is deleted, and ann (1) fails id > 1, leaving abe (4) and cid (3)
    // in name order. Column values are compared as strings, since row stores "4" as a String.
    assertEquals(Arrays.asList(row("4", "abe"), row("3", "cid")), service.query(query));
  }

  @Test
  public void badInputIsLoggedAndMissingConfigGivesNoDatabase() {
    service.insert(insert("user", "ann"));
    InsertInfo noRows = new InsertInfo();
    noRows.setTableName("user");
    // An insert without a row list, a delete without a table and an update without values must not
    // throw, and must leave only ann with id 1.
    service.insert(noRows);
    service.delete(new DeleteInfo());
    UpdateInfo update = new UpdateInfo();
    update.setTableName("user");
    service.update(update);
    QueryInfo query = new QueryInfo();
    query.setTableName("user");
    assertEquals(Arrays.asList(row("1", "ann")), service.query(query));

    // parseXml yields null for a config it cannot find, and createDb with that config must add no
    // database, so only demo.db from setUp remains.
    assertNull(DBParser.getInstance().parseXml(context, "missing_db.xml"));
    service.createDb(context, "missing_db.xml");
    assertEquals(Arrays.asList("demo.db"), Arrays.asList(context.databaseList()));
  }

  private static InsertInfo insert(String table, String... names) {
    List<ContentValues> rows = new ArrayList<ContentValues>();
    for (String name : names) {
      rows.add(row(null, name));
    }
    InsertInfo info = new InsertInfo();
    info.setTableName(table);
    info.setContentValueList(rows);
    return info;
  }

  private static ContentValues row(String id, String name) {
    ContentValues values = new ContentValues();
    if (id != null) {
      values.put("id", id);
    }
    values.put("name", name);
    return values;
  }
}
