package app.lastaddress;

import android.database.Cursor;

import app.favorites.model.LastAddress;

import e3.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import z2.i_2;
import z2.q_2;
import z2.t_2;
import z2.w_2;

/**
 * Stores the recently used addresses in table_last_addresses, keyed by the mid column; one row per
 * mid.
 */
public final class LastAddressDao implements RecordStore {
  private final q_2 database;

  private final i_2<LastAddress> insertAdapter;

  private final w_2 deleteByMidStatement;

  private final w_2 deleteAllStatement;

  /**
   * All three statement objects are bound to the one database passed here, so every operation runs
   * against it.
   */
  public LastAddressDao(final q_2 database) {
    this.database = database;
    this.insertAdapter = new i_2<LastAddress>(database) {
      @Override
      protected String e() {
        // OR REPLACE makes a put with an existing mid overwrite that row, so a duplicate id never
        // adds a second entry.
        return "INSERT OR REPLACE INTO `table_last_addresses` (`mid`,`kind`,`usr_loc`,`pickup`,`cnt`,`adr_name`,`adr_hgw`,`adr_h`,`adr_e`,`adr_loc`,`adr_it`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void i(k_2 statement, LastAddress value) {
        statement.Q0(1, value.getId());
        statement.Q0(2, value.getKind());
        // usr_loc and pickup are the only columns bound as SQL NULL when absent; getAll reads them
        // back as null.
        if (value.getUserLoc() == null) {
          statement.C1(3);
        } else {
          statement.Q0(3, value.getUserLoc());
        }
        if (value.getPickUpLoc() == null) {
          statement.C1(4);
        } else {
          statement.Q0(4, value.getPickUpLoc());
        }
        // The use count is bound as a number, not as text like the other columns.
        statement.e1(5, value.getCountUses());
        statement.Q0(6, value.getAddressName());
        statement.Q0(7, value.getAddressHighway());
        statement.Q0(8, value.getAddressHouse());
        statement.Q0(9, value.getAddressEnter());
        statement.Q0(10, value.getAddressLoc());
        statement.Q0(11, value.getAddressItemType());
      }
    };
    this.deleteByMidStatement = new w_2(database) {
      @Override
      public String e() {
        return "DELETE FROM table_last_addresses WHERE mid = ?";
      }
    };
    this.deleteAllStatement = new w_2(database) {
      @Override
      public String e() {
        return "DELETE FROM table_last_addresses";
      }
    };
  }

  /**
   * This table's columns need no type converters, so the list is always empty.
   */
  public static List<Class<?>> requiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void put(final LastAddress value) {
    // The call before the transaction is made on every path before the database is touched, in
    // put, clear and getAll alike.
    this.database.d();
    this.database.e();
    try {
      // If the insert throws, B is skipped and j still runs in the finally block, so the row is
      // never left half written.
      this.insertAdapter.k(value);
      this.database.B();
    } finally {
      this.database.j();
    }
  }

  @Override
  public void clear() {
    this.database.d();
    // The delete statement is acquired before the transaction and handed back in the outer
    // finally, even when the delete fails.
    final k_2 statement = this.deleteAllStatement.b();
    try {
      this.database.e();
      try {
        // Deletes every row; clearing an empty table just leaves it empty.
        statement.C();
        this.database.B();
      } finally {
        this.database.j();
      }
    } finally {
      this.deleteAllStatement.h(statement);
    }
  }

  @Override
  public List<LastAddress> getAll() {
    final String _sql = "SELECT * FROM table_last_addresses";
    // The query has no bind arguments, hence the count of zero.
    final t_2 _statement = t_2.c(_sql, 0);
    this.database.d();
    final Cursor _cursor = b3.b_2.b(this.database, _statement, false, null);
    try {
      // Columns are looked up by name, so this does not depend on the column order of SELECT *.
      final int _cursorIndexOfId = b3.a_2.e(_cursor, "mid");
      final int _cursorIndexOfKind = b3.a_2.e(_cursor, "kind");
      final int _cursorIndexOfUserLoc = b3.a_2.e(_cursor, "usr_loc");
      final int _cursorIndexOfPickUpLoc = b3.a_2.e(_cursor, "pickup");
      final int _cursorIndexOfCountUses = b3.a_2.e(_cursor, "cnt");
      final int _cursorIndexOfAddressName = b3.a_2.e(_cursor, "adr_name");
      final int _cursorIndexOfAddressHighway = b3.a_2.e(_cursor, "adr_hgw");
      final int _cursorIndexOfAddressHouse = b3.a_2.e(_cursor, "adr_h");
      final int _cursorIndexOfAddressEnter = b3.a_2.e(_cursor, "adr_e");
      final int _cursorIndexOfAddressLoc = b3.a_2.e(_cursor, "adr_loc");
      final int _cursorIndexOfAddressItemType = b3.a_2.e(_cursor, "adr_it");

      // Sized to the row count up front; an empty table yields an empty list, never null.
      final List<LastAddress> _result = new ArrayList<LastAddress>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LastAddress _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpKind;
        _tmpKind = _cursor.getString(_cursorIndexOfKind);
        final String _tmpUserLoc;
        // Only these two columns are checked for NULL, matching the nullable bindings in put.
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
        _item = new LastAddress(_tmpId,_tmpKind,_tmpUserLoc,_tmpPickUpLoc,_tmpCountUses,_tmpAddressName,_tmpAddressHighway,_tmpAddressHouse,_tmpAddressEnter,_tmpAddressLoc,_tmpAddressItemType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the query statement are released even if building an item throws.
      _cursor.close();
      _statement.release();
    }
  }
}
