package app.dao;

import android.database.Cursor;

import app.messages.ViewedMessage;

import b3.b_2;

import e3.k_2;

import java.util.Collections;
import java.util.List;

import z2.i_2;
import z2.q_2;
import z2.t_2;
import z2.w_2;

public final class CMessageDaoImpl implements MessageDao {
  private final q_2 __db;

  private final i_2<ViewedMessage> __insertionAdapterOfViewedMessage;

  private final w_2 __preparedStmtOfDeleteByOid;

  private final w_2 __preparedStmtOfDeleteBefore;

  private final w_2 __preparedStmtOfDeleteAll;

  public CMessageDaoImpl(q_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfViewedMessage = new i_2<ViewedMessage>(__db) {
      @Override
      protected String e() {
        // An id of 0 becomes NULL so a new key is generated; an existing key is replaced, not
        // duplicated.
        return "INSERT OR REPLACE INTO `table_cmsg` (`id`,`oid`,`mid`,`cid`,`tm`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void i(k_2 stmt, ViewedMessage value) {
        stmt.e1(1, value.getId());
        stmt.e1(2, value.getOrderId());
        stmt.e1(3, value.getMessageId());
        stmt.e1(4, value.getChatId());
        stmt.e1(5, value.getTime());
      }
    };
    this.__preparedStmtOfDeleteByOid = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM table_cmsg WHERE oid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBefore = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM table_cmsg WHERE tm <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new w_2(__db) {
      @Override
      public String e() {
        // This one clears every row of table_cmsg with no filter.
        final String _query = "DELETE FROM table_cmsg";
        return _query;
      }
    };
  }

  @Override
  public void insert(ViewedMessage viewedMessage) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfViewedMessage.k(viewedMessage);
      __db.B();
    } finally {
      __db.j();
    }
  }

  @Override
  public void insertAll(List<ViewedMessage> messages) {
    __db.d();
    __db.e();
    try {
      // The whole list is written in one transaction, so a failure on any element keeps none of
      // them.
      __insertionAdapterOfViewedMessage.j(messages);
      __db.B();
    } finally {
      __db.j();
    }
  }

  @Override
  public void deleteOlderThan(long time) {
    __db.d();
    final k_2 _stmt = __preparedStmtOfDeleteBefore.b();
    int _argIndex = 1;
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
  public boolean isMessageSent(int chatId, long orderId, long messageId) {
    // EXISTS always yields one row holding 0 or 1, so the else branch is a fallback only.
    final String _sql = "SELECT EXISTS(SELECT * FROM table_cmsg WHERE cid = ? AND oid = ? AND mid = ?)";
    final t_2 _statement = t_2.c(_sql, 3);
    int _argIndex = 1;
    _statement.e1(_argIndex, chatId);
    _argIndex = 2;
    _statement.e1(_argIndex, orderId);
    _argIndex = 3;
    _statement.e1(_argIndex, messageId);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
