/*
 * Room data access for table_cmsg, which records messages by chat id, order id and message id
 * together with a time stamp. Writes go through one insertion adapter and shared delete
 * statements, and each write runs inside its own transaction. exists runs a one-off pooled query
 * without a transaction. The methods block the caller and assert that no suspending Room
 * transaction is open on the calling thread.
 */
package app.message.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import messageentity.MessageEntity;

public final class CommonMessageDaoImpl implements MessageDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<MessageEntity> insertionAdapter;

  private final SharedSQLiteStatement deleteByOidStatement;

  private final SharedSQLiteStatement deleteOlderThanStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public CommonMessageDaoImpl(RoomDatabase database) {
    this.database = database;
    // INSERT OR REPLACE overwrites a row that conflicts on a key, and nullif(?, 0) sends NULL
    // instead of an id of 0.
    this.insertionAdapter = new EntityInsertionAdapter<MessageEntity>(database) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `table_cmsg` (`id`,`oid`,`mid`,`cid`,`tm`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, MessageEntity entity) {
        // Bind positions must match the column list, where oid comes before mid and cid.
        // Reordering only one side writes values into the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getOrderId());
        statement.bindLong(3, entity.getMessageId());
        statement.bindLong(4, entity.getChatId());
        statement.bindLong(5, entity.getTime());
      }
    };
    this.deleteByOidStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_cmsg WHERE oid = ?";
        return _query;
      }
    };
    this.deleteOlderThanStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The cutoff is inclusive: with time 500, rows whose tm is 500 or less are removed.
        final String _query = "DELETE FROM table_cmsg WHERE tm <= ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_cmsg";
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
  public boolean exists(final int chatId, final long orderId, final long messageId) {
    final String _sql = "SELECT EXISTS(SELECT * FROM table_cmsg WHERE cid = ? AND oid = ? AND mid = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, orderId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, messageId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final boolean _result;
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

  @Override
  public void saveAll(final List<MessageEntity> messages) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(messages);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void save(final MessageEntity message) {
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
