package com.garbeto.spywarescanner.engine.database;

import android.content.Context;

import androidx.room.a_2;
import androidx.room.c_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import m1.UserAppDao;
import m1.UserAppDao_Impl;

import n1.ScannedAppDao;
import n1.ScannedAppDao_Impl;

import v0.ChangeTracker;

import x0.TableSchema;

import y0.DatabaseOpenHelper;
import y0.SqlDatabase;

import z0.FrameworkOpenHelper;

public final class DatabaseChooser_Impl extends DatabaseChooser {
  public volatile ScannedAppDao signatureDao;

  public volatile UserAppDao userAppDao;

  @Override
  public DatabaseOpenHelper e(a_2 configuration) {
    // Schema version 1; the two hash strings identify the schema and must change whenever the
    // tables change.
    final c_2 _openCallback = new c_2(configuration, new c_2.a_2(1) {
      @Override
      public c_2.b_2 a(SqlDatabase _db) {
        // The expected UserApp layout must match the entity exactly, or the validation below
        // reports a mismatch.
        final HashMap<String, TableSchema.ColumnInfo> _columnsUserApp = new HashMap<String, TableSchema.ColumnInfo>(4);
        // package_name is the single-column primary key (position 1) and is NOT NULL.
        _columnsUserApp.put("package_name", new TableSchema.ColumnInfo("package_name", "TEXT", true, 1, null, 1));
        // The hash columns are nullable, so an app row can exist before its hashes are computed.
        _columnsUserApp.put("package_sha1", new TableSchema.ColumnInfo("package_sha1", "TEXT", false, 0, null, 1));
        _columnsUserApp.put("package_sha256", new TableSchema.ColumnInfo("package_sha256", "TEXT", false, 0, null, 1));
        _columnsUserApp.put("last_update", new TableSchema.ColumnInfo("last_update", "INTEGER", true, 0, null, 1));
        final HashSet<TableSchema.ForeignKeyInfo> _foreignKeysUserApp = new HashSet<TableSchema.ForeignKeyInfo>(0);
        final HashSet<TableSchema.IndexInfo> _indicesUserApp = new HashSet<TableSchema.IndexInfo>(0);
        final TableSchema _infoUserApp = new TableSchema("UserApp", _columnsUserApp, _foreignKeysUserApp, _indicesUserApp);
        final TableSchema _existingUserApp = TableSchema.readFrom(_db, "UserApp");
        // Any difference in columns, types, keys or indices fails validation, and the message
        // lists both the expected and found schema.
        if (! _infoUserApp.equals(_existingUserApp)) {
          return new c_2.b_2(false, "UserApp(com.garbeto.spywarescanner.engine.database.userapps.UserApp).\n"
                  + " Expected:\n" + _infoUserApp + "\n"
                  + " Found:\n" + _existingUserApp);
        }
        // Signature rows are keyed by sha256; the malware column is nullable.
        final HashMap<String, TableSchema.ColumnInfo> _columnsSignature = new HashMap<String, TableSchema.ColumnInfo>(2);
        _columnsSignature.put("sha256", new TableSchema.ColumnInfo("sha256", "TEXT", true, 1, null, 1));
        _columnsSignature.put("malware", new TableSchema.ColumnInfo("malware", "TEXT", false, 0, null, 1));
        final HashSet<TableSchema.ForeignKeyInfo> _foreignKeysSignature = new HashSet<TableSchema.ForeignKeyInfo>(0);
        final HashSet<TableSchema.IndexInfo> _indicesSignature = new HashSet<TableSchema.IndexInfo>(0);
        final TableSchema _infoSignature = new TableSchema("Signature", _columnsSignature, _foreignKeysSignature, _indicesSignature);
        final TableSchema _existingSignature = TableSchema.readFrom(_db, "Signature");
        if (! _infoSignature.equals(_existingSignature)) {
          return new c_2.b_2(false, "Signature(com.garbeto.spywarescanner.engine.database.signatures.Signature).\n"
                  + " Expected:\n" + _infoSignature + "\n"
                  + " Found:\n" + _existingSignature);
        }
        // Both tables matched, so the database opens normally.
        return new c_2.b_2(true, null);
      }
    }, "b3bab3f814a60a3ad027add97b23be8c", "0da5acff2e097997834cd9fc67562768");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // A database cannot be opened without a context, so a null context fails here before the
    // helper is built.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    return new FrameworkOpenHelper(_context, _name, _openCallback, false);
  }

  @Override
  public ChangeTracker d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are tracked for changes; there are no shadow tables or views.
    return new ChangeTracker(this, _shadowTablesMap, _viewTables, "UserApp","Signature");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> f() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Neither DAO uses type converters, so both map to empty lists.
    _typeConvertersMap.put(ScannedAppDao.class, Collections.emptyList());
    _typeConvertersMap.put(UserAppDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public UserAppDao userAppDao() {
    // Lazily creates the DAO once per database; the volatile field plus the lock prevents two
    // instances under concurrent calls.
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
