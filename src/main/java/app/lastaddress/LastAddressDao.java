/*
 * Room data access for table_last_addresses, used through the RecordStore interface: put writes
 * one LastAddress with INSERT OR REPLACE, clear deletes every row and getAll reads every row back
 * into LastAddress objects. The constructor prepares the insert adapter and shared delete
 * statements against one RoomDatabase. Each public method first asserts that it is not running
 * inside a suspending transaction, then does blocking work. The eleven columns appear in the same
 * order in the insert query, the bind indexes and the LastAddress constructor call in getAll, so a
 * column change must touch all three.
 */
package app.lastaddress;

import android.database.Cursor;


import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

public final class LastAddressDao implements RecordStore {
  private final RoomDatabase database;

  /**
   * Holds the prepared INSERT OR REPLACE; when a new row clashes with an existing one on a unique
   * or primary key, SQLite deletes the old row and stores the new one instead of failing.
   */
  private final EntityInsertionAdapter<LastAddress> insertAdapter;

  private final SharedSQLiteStatement deleteByMidStatement;

  /**
   * Reused statement for clear; each acquire is paired with a release so one compiled statement
   * serves repeated calls.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  public LastAddressDao(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<LastAddress>(database) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `table_last_addresses` (`mid`,`kind`,`usr_loc`,`pickup`,`cnt`,`adr_name`,`adr_hgw`,`adr_h`,`adr_e`,`adr_loc`,`adr_it`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, LastAddress value) {
        // Bind indexes are 1-based and follow the column list above, so index 1 is mid and index
        // 11 is adr_it.
        statement.bindString(1, value.getId());
        statement.bindString(2, value.getKind());
        // Only usr_loc and pickup are written as SQL NULL when missing; the other text columns go
        // straight to bindString.
        if (value.getUserLoc() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getUserLoc());
        }
        if (value.getPickUpLoc() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getPickUpLoc());
        }
        // The use count is bound as a long; getAll reads it back with getInt.
        statement.bindLong(5, value.getCountUses());
        statement.bindString(6, value.getAddressName());
        statement.bindString(7, value.getAddressHighway());
        statement.bindString(8, value.getAddressHouse());
        statement.bindString(9, value.getAddressEnter());
        statement.bindString(10, value.getAddressLoc());
        statement.bindString(11, value.getAddressItemType());
      }
    };
    this.deleteByMidStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM table_last_addresses WHERE mid = ?";
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM table_last_addresses";
      }
    };
  }

  /**
   * Returns an empty list: no type converter classes are needed because every column is bound and
   * read as plain text or an integer.
   */
  public static List<Class<?>> requiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void put(final LastAddress value) {
    // Room check that this blocking call is not made while the thread holds a coroutine-based
    // transaction; it throws before anything is written.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertAdapter.insert(value);
      // Marked successful only after the insert returns; if insert throws, endTransaction in
      // finally rolls the write back.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void clear() {
    this.database.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the outer finally,
    // so it is handed back even when the delete or commit throws.
    final SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
    try {
      this.database.beginTransaction();
      try {
        // Removes every row; the affected-row count is not used, and an already empty table is not
        // an error.
        statement.executeUpdateDelete();
        this.database.setTransactionSuccessful();
      } finally {
        this.database.endTransaction();
      }
    } finally {
      this.deleteAllStatement.release(statement);
    }
  }

  @Override
  public List<LastAddress> getAll() {
    final String _sql = "SELECT * FROM table_last_addresses";
    // Zero bind arguments because the query has no placeholders; the pooled query object is
    // returned by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory first, and null means no cancellation
    // signal, so rows are read from the database cursor as the loop advances.
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if a column is missing, so a schema mismatch fails before any row is built.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfKind = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
      final int _cursorIndexOfUserLoc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "usr_loc");
      final int _cursorIndexOfPickUpLoc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pickup");
      final int _cursorIndexOfCountUses = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cnt");
      final int _cursorIndexOfAddressName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "adr_name");
      final int _cursorIndexOfAddressHighway = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "adr_hgw");
      final int _cursorIndexOfAddressHouse = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "adr_h");
      final int _cursorIndexOfAddressEnter = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "adr_e");
      final int _cursorIndexOfAddressLoc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "adr_loc");
      final int _cursorIndexOfAddressItemType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "adr_it");

      // Sized to the row count; an empty table yields an empty list, never null.
      final List<LastAddress> _result = new ArrayList<LastAddress>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LastAddress _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpKind;
        _tmpKind = _cursor.getString(_cursorIndexOfKind);
        final String _tmpUserLoc;
        // Null checks only for the two columns that put may write as NULL, mirroring bindNull in
        // the insert adapter.
        if (_cursor.isNull(_cursorIndexOfUserLoc)) {
          _tmpUserLoc = null;
        } else {
          _tmpUserLoc = _cursor.getString(_cursorIndexOfUserLoc);
        }
        final String _tmpPickUpLoc;
        if (_cursor.isNull(_cursorIndexOfPickUpLoc)) {
          _tmpPickUpLoc = null;
        } else {
          _tmpPickUpLoc = _cursor.getString(_cursorIndexOfPickUpLoc);
        }
        final int _tmpCountUses;
        _tmpCountUses = _cursor.getInt(_cursorIndexOfCountUses);
        final String _tmpAddressName;
        _tmpAddressName = _cursor.getString(_cursorIndexOfAddressName);
        final String _tmpAddressHighway;
        _tmpAddressHighway = _cursor.getString(_cursorIndexOfAddressHighway);
        final String _tmpAddressHouse;
        _tmpAddressHouse = _cursor.getString(_cursorIndexOfAddressHouse);
        final String _tmpAddressEnter;
        _tmpAddressEnter = _cursor.getString(_cursorIndexOfAddressEnter);
        final String _tmpAddressLoc;
        _tmpAddressLoc = _cursor.getString(_cursorIndexOfAddressLoc);
        final String _tmpAddressItemType;
        _tmpAddressItemType = _cursor.getString(_cursorIndexOfAddressItemType);
        // Arguments follow the insert's column order: for example the fifth, _tmpCountUses, comes
        // from cnt, which put binds at index 5.
        _item = new LastAddress(_tmpId,_tmpKind,_tmpUserLoc,_tmpPickUpLoc,_tmpCountUses,_tmpAddressName,_tmpAddressHighway,_tmpAddressHouse,_tmpAddressEnter,_tmpAddressLoc,_tmpAddressItemType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally keeps both from leaking when a
      // getter throws midway.
      _cursor.close();
      _statement.release();
    }
  }
}
