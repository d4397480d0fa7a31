package com.garbeto.spywarescanner.engine.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import storage.UserAppDao;

import storage.ScannedAppDao;

/**
 * Database holding the user app and signature tables
 */
public abstract class DatabaseChooser extends RoomDatabase {
  /**
   * Shared pool of four threads for database work, created once per process.
   */
  public static final ExecutorService executor = Executors.newFixedThreadPool(4);

  public static volatile DatabaseChooser instance;
  /**
   * Retrieves singleton instance of Database.
   * @param context context
   * @return database object
   */
  public static DatabaseChooser getInstance(Context context) {
    // Double-checked locking: the volatile field makes the fully built instance visible to other
    // threads, and the lock ensures it is built only once.
    if (instance == null) {
      synchronized (DatabaseChooser.class) {
        if (instance == null) {
          // Every caller shares the same "spyware_db" file, whichever context is passed first.
          RoomDatabase.Builder<DatabaseChooser> builder = Room.databaseBuilder(context, DatabaseChooser.class, "spyware_db");
          // Queries may run on the main thread.
          builder.allowMainThreadQueries();
          instance = builder.build();
        }
      }
    }
    return instance;
  }

  public abstract UserAppDao userAppDao();
  public abstract ScannedAppDao signatureDao();
}
