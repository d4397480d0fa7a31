/*
 * Holds the Room database for a DAO interface that declares no queries.
 */
package storage;

import androidx.room.RoomDatabase;

public final class UserAppDao_Impl implements UserAppDao {
  private final RoomDatabase __db;

  public UserAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
