/*
 * Room data-access object for table_friend_contacts, whose rows hold a phone and a name that may
 * be null. Both writes run inside their own transaction on the shared RoomDatabase. insert goes
 * through an insertion adapter. deleteByPhone uses a reusable prepared statement that is acquired,
 * bound, executed and released on each call. getAll maps every row into a new list of
 * FriendContact. All statements are set up once in the constructor and reused across calls.
 */
package app.storage2;

import android.database.Cursor;

import app.contacts2.FriendContact;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

public final class FriendContactDao implements RecordDao {
    private final RoomDatabase __db;
    /**
     * INSERT OR REPLACE means a row that conflicts with an existing unique or primary key is
     * replaced instead of making the insert fail.
     */
    private final EntityInsertionAdapter<FriendContact> __insertionAdapterOfFriendContact;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByPhone;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public FriendContactDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFriendContact = new EntityInsertionAdapter<FriendContact>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `table_friend_contacts` (`phone`,`name`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, FriendContact value) {
                // The phone is bound without a null check, so every FriendContact passed to insert
                // must have a non-null phone.
                statement.bindString(1, value.getPhone());
                // A null name is stored as SQL NULL, and getAll maps it back to null.
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
            }
        };
        // The SharedSQLiteStatement hands out one compiled statement for reuse; callers must
        // release it after acquiring it.
        this.__preparedStmtOfDeleteByPhone = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM table_friend_contacts WHERE phone = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM table_friend_contacts";
            }
        };
    }

    /**
     * Returns an immutable empty list, since this DAO declares no extra classes.
     */
    public static List<Class<?>> getRequiredClasses() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final FriendContact contact) {
        // Room throws here if a blocking call is made from inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfFriendContact.insert(contact);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteByPhone(String phone) {
        this.__db.assertNotSuspendingTransaction();
        // Binding happens before the transaction starts. Deleting a phone that matches no row
        // changes nothing and is not an error.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByPhone.acquire();
        _stmt.bindString(1, phone);
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            // The release sits in the outer finally, so the shared statement is returned even if
            // the delete or the transaction throws.
            this.__preparedStmtOfDeleteByPhone.release(_stmt);
        }
    }

    @Override
    public List<FriendContact> getAll() {
        final String _sql = "SELECT * FROM table_friend_contacts";
        // The 0 means the query has no bind arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        // The false and null arguments ask for no cursor copy and no cancellation signal.
        final Cursor _cursor = androidx.room.util.DBUtil.query(this.__db, _statement, false, null);
        try {
            // Resolving the column indices once, outside the loop, avoids a lookup for every row.
            // A missing column throws instead of returning -1.
            final int _cursorIndexOfPhone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            // The list is presized to the row count; an empty table yields an empty list, not
            // null.
            final List<FriendContact> _result = new ArrayList<FriendContact>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FriendContact _item;
                final String _tmpPhone;
                _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item = new FriendContact(_tmpPhone, _tmpName);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query object released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

}
