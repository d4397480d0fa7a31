/*
 * Implements the DAO over a Room database with hand-built statements. The constructor prepares
 * insert and update adapters for UserApp rows, an insert adapter for Signature rows, and one
 * shared statement that deletes every signature. Each write runs in its own transaction and is
 * marked successful only after the statement returns, so a thrown error rolls it back in
 * endTransaction. Reads go through the private query helper, which maps each cursor row to a
 * MalwareEntry and closes the cursor and releases the statement in finally.
 */
package storage;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import malware.MalwareEntry;

public final class ScannedAppDao_Impl implements ScannedAppDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ScannedApp> __insertionAdapterOfScannedApp;

  private final EntityDeletionOrUpdateAdapter<ScannedApp> __updateAdapterOfScannedApp;

  private final EntityInsertionAdapter<MalwareEntry> __insertionAdapterOfMalwareEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSignatures;

  public ScannedAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScannedApp = new EntityInsertionAdapter<ScannedApp>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites any existing row that conflicts on a unique key instead of failing
        // the insert.
        return "INSERT OR REPLACE INTO `UserApp` (`package_name`,`package_sha1`,`package_sha256`,`last_update`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScannedApp value) {
        bindScannedApp(stmt, value);
      }
    };
    this.__updateAdapterOfScannedApp = new EntityDeletionOrUpdateAdapter<ScannedApp>(__db) {
      @Override
      public String createQuery() {
        // The fifth placeholder is the WHERE key. The update adapter binds it to the same
        // packageName as the first column, so a row is matched by its current name and the name
        // itself is rewritten unchanged.
        return "UPDATE OR ABORT `UserApp` SET `package_name` = ?,`package_sha1` = ?,`package_sha256` = ?,`last_update` = ? WHERE `package_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScannedApp value) {
        bindScannedApp(stmt, value);
        stmt.bindString(5, value.packageName);
      }
    };
    this.__insertionAdapterOfMalwareEntry = new EntityInsertionAdapter<MalwareEntry>(__db) {
      @Override
      public String createQuery() {
        // The sha256 column stores MalwareEntry.key, which findEntry compares against either a
        // package name or an APK hash.
        return "INSERT OR REPLACE INTO `Signature` (`sha256`,`malware`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MalwareEntry value) {
        stmt.bindString(1, value.key);
        bindNullable(stmt, 2, value.name);
      }
    };
    this.__preparedStmtOfDeleteSignatures = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Signature`";
      }
    };
  }

  /**
   * Binds the four UserApp columns in the order both queries list them: the name, the signature
   * into package_sha1, the hash into package_sha256, then the update time. The update adapter
   * relies on this order and fills only slot 5 itself.
   */
  private static void bindScannedApp(SupportSQLiteStatement stmt, ScannedApp value) {
    stmt.bindString(1, value.packageName);
    bindNullable(stmt, 2, value.signature);
    bindNullable(stmt, 3, value.hash);
    stmt.bindLong(4, value.lastUpdate);
  }

  /**
   * Routes a null string to bindNull so that optional columns store SQL NULL.
   */
  private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final ScannedApp app) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfScannedApp.insert(app);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ScannedApp app) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfScannedApp.handle(app);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MalwareEntry findEntry(final String packageName, final String hash) {
    // One query checks both keys: a row matches if its key equals either the package name or the
    // hash. LIMIT 1 returns at most one row even when each key matches a different row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `Signature` WHERE `sha256` = ? OR `sha256` = ? LIMIT 1", 2);
    _statement.bindString(1, packageName);
    _statement.bindString(2, hash);
    List<MalwareEntry> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<MalwareEntry> getAllEntries() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM `Signature`", 0));
  }

  private List<MalwareEntry> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha256");
      final int _cursorIndexOfMalware = CursorUtil.getColumnIndexOrThrow(_cursor, "malware");
      // The list is presized from the cursor count. An empty table yields an empty list, which
      // findEntry turns into null.
      final List<MalwareEntry> _result = new ArrayList<MalwareEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new MalwareEntry(_cursor.getString(_cursorIndexOfSha256), _cursor.getString(_cursorIndexOfMalware)));
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the acquired query object to Room's pool after the cursor closes. Because this is
      // in finally, both are freed even if mapping a row throws.
      _statement.release();
    }
  }

  @Override
  public void replaceSignatures(final List<MalwareEntry> entries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The delete and the inserts share the outer transaction. If an insert throws,
      // endTransaction rolls back the delete too, and the old signatures stay in place.
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSignatures.acquire();
      try {
        _stmt.executeUpdateDelete();
      } finally {
        __preparedStmtOfDeleteSignatures.release(_stmt);
      }
      __insertionAdapterOfMalwareEntry.insert(entries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
