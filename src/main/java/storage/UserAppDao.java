package storage;

/**
 * DAO of the database's user apps; the scanner reaches the UserApp rows through ScannedAppDao.
 */
public interface UserAppDao {
}
