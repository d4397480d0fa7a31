/*
 * Room database implementation for two tables: UserApp, keyed by package_name and holding hashes
 * plus a last_update time, and Signature, keyed by sha256 with an optional malware text.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates these tables
 * against the schema identity hash. createInvalidationTracker registers both tables for change
 * tracking. The DAO getters lazily create one DAO instance each, shared per database object.
 */
package com.garbeto.spywarescanner.engine.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import storage.UserAppDao;
import storage.UserAppDao_Impl;

import storage.ScannedAppDao;
import storage.ScannedAppDao_Impl;

import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public final class DatabaseChooser_Impl extends DatabaseChooser {
  public volatile ScannedAppDao signatureDao;

  public volatile UserAppDao userAppDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 is the schema version; the first string after the delegate is the
    // identity hash also written to room_master_table, and the second is the legacy hash.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserApp` (`package_name` TEXT NOT NULL, `package_sha1` TEXT, `package_sha256` TEXT, `last_update` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Signature` (`sha256` TEXT NOT NULL, `malware` TEXT, PRIMARY KEY(`sha256`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room later reads this row with id 42 to check that the stored schema matches the
        // expected identity hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b3bab3f814a60a3ad027add97b23be8c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `UserApp`");
        _db.execSQL("DROP TABLE IF EXISTS `Signature`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored before the invalidation tracker is set up, so tracker
        // queries have a connection to run on.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column holds name, type, notNull, primary key position (1 means the first key
        // column, 0 means not a key), default value and origin. package_name is the sole key;
        // last_update is the only other NOT NULL column.
        final HashMap<String, TableInfo.Column> _columnsUserApp = new HashMap<String, TableInfo.Column>(4);
        _columnsUserApp.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, 1));
        _columnsUserApp.put("package_sha1", new TableInfo.Column("package_sha1", "TEXT", false, 0, null, 1));
        _columnsUserApp.put("package_sha256", new TableInfo.Column("package_sha256", "TEXT", false, 0, null, 1));
        _columnsUserApp.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserApp = new TableInfo("UserApp", _columnsUserApp, _foreignKeysUserApp, _indicesUserApp);
        final TableInfo _existingUserApp = TableInfo.read(_db, "UserApp");
        // The expected table is compared with the one TableInfo.read finds on disk; any difference
        // in columns, keys or indices fails validation with both descriptions in the message.
        if (! _infoUserApp.equals(_existingUserApp)) {
          return new RoomOpenHelper.ValidationResult(false, "UserApp(com.garbeto.spywarescanner.engine.database.userapps.UserApp).\n"
                  + " Expected:\n" + _infoUserApp + "\n"
                  + " Found:\n" + _existingUserApp);
        }
        final HashMap<String, TableInfo.Column> _columnsSignature = new HashMap<String, TableInfo.Column>(2);
        _columnsSignature.put("sha256", new TableInfo.Column("sha256", "TEXT", true, 1, null, 1));
        _columnsSignature.put("malware", new TableInfo.Column("malware", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSignature = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSignature = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSignature = new TableInfo("Signature", _columnsSignature, _foreignKeysSignature, _indicesSignature);
        final TableInfo _existingSignature = TableInfo.read(_db, "Signature");
        if (! _infoSignature.equals(_existingSignature)) {
          return new RoomOpenHelper.ValidationResult(false, "Signature(com.garbeto.spywarescanner.engine.database.signatures.Signature).\n"
                  + " Expected:\n" + _infoSignature + "\n"
                  + " Found:\n" + _existingSignature);
        }
        // Reaching this point means both tables matched, so validation succeeds with no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b3bab3f814a60a3ad027add97b23be8c", "0da5acff2e097997834cd9fc67562768");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // A null context is rejected before the framework helper factory is used.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    return new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build());
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names passed here are what observers and DAOs can watch for change notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "UserApp","Signature");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Neither DAO needs type converters, so each maps to an empty list.
    _typeConvertersMap.put(ScannedAppDao.class, Collections.emptyList());
    _typeConvertersMap.put(UserAppDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public void clearAllTables() {
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction; if either throws, endTransaction in finally runs
      // without a success mark and both are rolled back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UserApp`");
      _db.execSQL("DELETE FROM `Signature`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public UserAppDao userAppDao() {
    // Double-checked locking: the volatile field lets a fast unlocked read return an existing DAO,
    // and the synchronized re-check makes sure only one instance is ever created.
    if (userAppDao != null) {
      return userAppDao;
    } else {
      synchronized(this) {
        if(userAppDao == null) {
          userAppDao = new UserAppDao_Impl(this);
        }
        return userAppDao;
      }
    }
  }

  @Override
  public ScannedAppDao signatureDao() {
    // Same lazy pattern as userAppDao, using its own volatile field but the same lock on this.
    if (signatureDao != null) {
      return signatureDao;
    } else {
      synchronized(this) {
        if(signatureDao == null) {
          signatureDao = new ScannedAppDao_Impl(this);
        }
        return signatureDao;
      }
    }
  }
}
