/*
 * Room data access for table_cnmsg, where each row holds a MessagesCount: id, chat id, count,
 * order id and time. Inserts pass through one insertion adapter. Deletes use two shared statements
 * that are borrowed and released on each call, and each write runs in its own transaction. get
 * reads back at most one row for a chat and order pair.
 */
package app.dao;

import android.database.Cursor;

import app.messages.MessagesCount;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

public final class CnMessageDaoImpl implements OrderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MessagesCount> __insertionAdapterOfMessagesCount;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CnMessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // nullif(?, 0) stores an entity whose id is 0 with a NULL id, leaving the value to SQLite. A
    // non-zero id that hits an existing key replaces that row under INSERT OR REPLACE.
    this.__insertionAdapterOfMessagesCount = new EntityInsertionAdapter<MessagesCount>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `table_cnmsg` (`id`,`cid`,`cnt`,`oid`,`tm`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, MessagesCount value) {
        // Bind positions 1 to 5 follow the column list: id, cid, cnt, oid, tm.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getChatId());
        stmt.bindLong(3, value.getCount());
        stmt.bindLong(4, value.getOrderId());
        stmt.bindLong(5, value.getTime());
      }
    };
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_cnmsg WHERE tm <= ?";
        return _query;
      }
    };
    // Despite the field name, this statement removes only the rows that match both a chat id and
    // an order id.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_cnmsg WHERE cid = ? AND oid = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(MessagesCount count) {
    // __db.assertNotSuspendingTransaction() runs before every statement here, ahead of opening the transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessagesCount.insert(count);
      // The insert is kept only if setTransactionSuccessful() is reached; any exception skips it and endTransaction() ends the
      // transaction without it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOlderThan(long time) {
    __db.assertNotSuspendingTransaction();
    // The statement is borrowed from the shared holder and must go back through release() in the outer
    // finally, even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
    int _argIndex = 1;
    // tm <= time is inclusive: passing 500 removes rows stamped 500 and earlier.
    _stmt.bindLong(_argIndex, time);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteBefore.release(_stmt);
    }
  }

  @Override
  public void deleteAll(int chatId, long orderId) {
    __db.assertNotSuspendingTransaction();
    // Both ids must be bound before execution, and chatId is widened from int to long. For chat 3
    // and order 42, only rows with cid 3 and oid 42 are removed, while rows for order 42 in other
    // chats stay.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, orderId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public MessagesCount get(int chatId, long orderId) {
    final String _sql = "SELECT * FROM table_cnmsg WHERE cid = ? AND oid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, orderId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so a result missing any of the five throws before any row
      // is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "oid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tm");
      final MessagesCount _result;
      // Only the first matching row is mapped, so any further rows for the same pair are ignored.
      // When nothing matches, the result is null, and callers must handle that.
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
      // The cursor is closed and the pooled query released on every path, including when mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column is read with getInt or getLong, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
