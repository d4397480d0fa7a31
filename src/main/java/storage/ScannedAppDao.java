package storage;

import java.util.List;

import malware.MalwareEntry;

/**
 * Scanned apps (UserApp table) and the malware signatures (Signature table).
 */
public interface ScannedAppDao {
  /**
   * On a key conflict the existing row is replaced.
   */
  void insert(ScannedApp app);

  /**
   * Matches rows by package name. A package with no row is not created.
   */
  void update(ScannedApp app);

  /**
   * @return the signature whose key is the package name or the APK hash, or null
   */
  MalwareEntry findEntry(String packageName, String hash);

  /**
   * @return a new list of all signatures
   */
  List<MalwareEntry> getAllEntries();

  /**
   * Replaces all signatures in one transaction.
   */
  void replaceSignatures(List<MalwareEntry> entries);
}
