/*
 * Room data access for table_cmsg, whose rows hold a ViewedMessage's id, order id, message id,
 * chat id and time. Writes go through one shared insertion adapter or a delete statement, and each
 * write runs in its own transaction opened after assertNotSuspendingTransaction. isMessageSent
 * runs a pooled RoomSQLiteQuery and frees both the cursor and the query in a finally block.
 */
package app.dao;

import android.database.Cursor;

import app.messages.ViewedMessage;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

public final class CMessageDaoImpl implements MessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ViewedMessage> __insertionAdapterOfViewedMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByOid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CMessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Built once and reused for single and list inserts. nullif(?, 0) turns an id of 0 into NULL,
    // so such an entity is stored without an explicit id. A non-zero id that clashes with an
    // existing key makes INSERT OR REPLACE overwrite that row.
    this.__insertionAdapterOfViewedMessage = new EntityInsertionAdapter<ViewedMessage>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `table_cmsg` (`id`,`oid`,`mid`,`cid`,`tm`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ViewedMessage value) {
        // Bind positions 1 to 5 follow the column list in the query: id, oid, mid, cid, tm.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOrderId());
        stmt.bindLong(3, value.getMessageId());
        stmt.bindLong(4, value.getChatId());
        stmt.bindLong(5, value.getTime());
      }
    };
    this.__preparedStmtOfDeleteByOid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_cmsg WHERE oid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_cmsg WHERE tm <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_cmsg";
        return _query;
      }
    };
  }

  public void insert(ViewedMessage viewedMessage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfViewedMessage.insert(viewedMessage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ViewedMessage viewedMessage) {
    __db.assertNotSuspendingTransaction();
    // This compiles a new statement on each call and closes it in the finally block. An
    // IOException from close is swallowed so it cannot replace the delete's own result or
    // exception.
    final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM `table_cmsg` WHERE `id` = ?");
    _stmt.bindLong(1, viewedMessage.getId());
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  @Override
  public void insertAll(List<ViewedMessage> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes into one transaction, so a failure partway through leaves none of it
      // stored.
      __insertionAdapterOfViewedMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOlderThan(long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
    int _argIndex = 1;
    // The bound is inclusive: with time 1000, a row with tm 1000 is deleted and a row with tm 1001
    // is kept.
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
      // The statement goes back to its SharedSQLiteStatement holder even when the delete throws,
      // so it can be acquired again.
      __preparedStmtOfDeleteBefore.release(_stmt);
    }
  }

  @Override
  public boolean isMessageSent(int chatId, long orderId, long messageId) {
    final String _sql = "SELECT EXISTS(SELECT * FROM table_cmsg WHERE cid = ? AND oid = ? AND mid = ?)";
    // The 3 reserves the bind slots filled below. chatId is an int widened to long for binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, orderId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, messageId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // EXISTS yields one row holding 0 or 1, and any non-zero value means a matching row is
      // present. An empty cursor counts as false.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
