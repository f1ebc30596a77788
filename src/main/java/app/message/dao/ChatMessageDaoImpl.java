/*
 * Room data access for the table_cnmsg table, where rows are read and deleted by the pair of chat
 * id (cid) and order id (oid). Inserts go through a prepared insertion adapter and deletions
 * through two shared, reusable statements, while lookups build one-off pooled queries. Each write
 * runs in its own transaction, and the read runs without one. All methods block the caller and
 * assert that no suspending Room transaction is open on the calling thread.
 */
package app.message.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import messageentity.ChatMessage;

public final class ChatMessageDaoImpl implements OrderDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<ChatMessage> insertionAdapter;

  private final SharedSQLiteStatement deleteOlderThanStatement;

  private final SharedSQLiteStatement deleteByChatStatement;

  public ChatMessageDaoImpl(RoomDatabase database) {
    this.database = database;
    // INSERT OR REPLACE makes a row that conflicts on a unique or primary key be replaced instead
    // of rejected. nullif(?, 0) turns an id of 0 into NULL before it reaches the id column, for
    // example id 0 becomes NULL and id 7 stays 7.
    this.insertionAdapter = new EntityInsertionAdapter<ChatMessage>(database) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `table_cnmsg` (`id`,`cid`,`cnt`,`oid`,`tm`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ChatMessage entity) {
        // Bind positions 1 to 5 must follow the column list in createQuery. Every field goes
        // through bindLong, so int fields are widened to long.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getChatId());
        statement.bindLong(3, entity.getCount());
        statement.bindLong(4, entity.getOrderId());
        statement.bindLong(5, entity.getTime());
      }
    };
    this.deleteOlderThanStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The cutoff is inclusive: with time 1000, a row whose tm is 1000 is deleted along with
        // all earlier rows.
        final String _query = "DELETE FROM table_cnmsg WHERE tm <= ?";
        return _query;
      }
    };
    this.deleteByChatStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_cnmsg WHERE cid = ? AND oid = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }

  @Override
  public void deleteOlderThan(final long time) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteOlderThanStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, time);
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteOlderThanStatement.release(_stmt);
    }
  }

  @Override
  public ChatMessage get(final int chatId, final long orderId) {
    final String _sql = "SELECT * FROM table_cnmsg WHERE cid = ? AND oid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, orderId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are located by name, so the mapping does not depend on the column order of SELECT
      // *, and a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "oid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tm");
      final ChatMessage _result;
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
        _result = new ChatMessage(_tmpId,_tmpChatId,_tmpCount,_tmpOrderId,_tmpTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs in finally, so the cursor is closed and the pooled query is released even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final int chatId, final long orderId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByChatStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, orderId);
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteByChatStatement.release(_stmt);
    }
  }

  @Override
  public void save(final ChatMessage message) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(message);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
