package app.dao;

import android.database.Cursor;

import app.messages.MessagesCount;

import b3.a_2;
import b3.b_2;

import e3.k_2;

import java.util.Collections;
import java.util.List;

import z2.i_2;
import z2.q_2;
import z2.t_2;
import z2.w_2;

public final class CnMessageDaoImpl implements OrderDao {
  private final q_2 __db;

  private final i_2<MessagesCount> __insertionAdapterOfMessagesCount;

  private final w_2 __preparedStmtOfDeleteBefore;

  private final w_2 __preparedStmtOfDeleteAll;

  public CnMessageDaoImpl(q_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessagesCount = new i_2<MessagesCount>(__db) {
      @Override
      protected String e() {
        // nullif turns an id of 0 into NULL so the database assigns one; OR REPLACE overwrites a
        // row with a clashing key.
        return "INSERT OR REPLACE INTO `table_cnmsg` (`id`,`cid`,`cnt`,`oid`,`tm`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void i(k_2 stmt, MessagesCount value) {
        stmt.e1(1, value.getId());
        stmt.e1(2, value.getChatId());
        stmt.e1(3, value.getCount());
        stmt.e1(4, value.getOrderId());
        stmt.e1(5, value.getTime());
      }
    };
    this.__preparedStmtOfDeleteBefore = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM table_cnmsg WHERE tm <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM table_cnmsg WHERE cid = ? AND oid = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(MessagesCount count) {
    // __db.d() runs before every statement here, ahead of opening the transaction.
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfMessagesCount.k(count);
      // The insert is kept only if B() is reached; any exception skips it and j() ends the
      // transaction without it.
      __db.B();
    } finally {
      __db.j();
    }
  }

  @Override
  public void deleteOlderThan(long time) {
    __db.d();
    // The statement is borrowed from the shared holder and must go back through h() in the outer
    // finally, even on failure.
    final k_2 _stmt = __preparedStmtOfDeleteBefore.b();
    int _argIndex = 1;
    // Rows whose tm equals the cutoff are removed as well, because the query uses
    // less-than-or-equal.
    _stmt.e1(_argIndex, time);
    try {
      __db.e();
      try {
        _stmt.C();
        __db.B();
      } finally {
        __db.j();
      }
    } finally {
      __preparedStmtOfDeleteBefore.h(_stmt);
    }
  }

  @Override
  public void deleteAll(int chatId, long orderId) {
    __db.d();
    // Despite the name, this removes only the rows matching both cid and oid, not the whole table.
    final k_2 _stmt = __preparedStmtOfDeleteAll.b();
    int _argIndex = 1;
    _stmt.e1(_argIndex, chatId);
    _argIndex = 2;
    _stmt.e1(_argIndex, orderId);
    try {
      __db.e();
      try {
        _stmt.C();
        __db.B();
      } finally {
        __db.j();
      }
    } finally {
      __preparedStmtOfDeleteAll.h(_stmt);
    }
  }

  @Override
  public MessagesCount get(int chatId, long orderId) {
    final String _sql = "SELECT * FROM table_cnmsg WHERE cid = ? AND oid = ?";
    // The statement takes exactly two parameters, which must match the two placeholders in the
    // query.
    final t_2 _statement = t_2.c(_sql, 2);
    int _argIndex = 1;
    _statement.e1(_argIndex, chatId);
    _argIndex = 2;
    _statement.e1(_argIndex, orderId);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfChatId = a_2.e(_cursor, "cid");
      final int _cursorIndexOfCount = a_2.e(_cursor, "cnt");
      final int _cursorIndexOfOrderId = a_2.e(_cursor, "oid");
      final int _cursorIndexOfTime = a_2.e(_cursor, "tm");
      final MessagesCount _result;
      // Only the first matching row is read; with no match the result is null, so callers must
      // handle null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpChatId;
        _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final long _tmpOrderId;
        _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result = new MessagesCount(_tmpId,_tmpChatId,_tmpCount,_tmpOrderId,_tmpTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and statement are released even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
