/*
 * Single-method contract for objects that can be switched between synced and unsynced states.
 */
package player.sync;

public interface Syncable {
  void setSynced(boolean synced);
}
