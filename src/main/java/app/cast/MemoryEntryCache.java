/*
 * Abstract DataSourceProvider base that gives each instance its own empty, insertion-ordered map.
 */
package app.cast;

import java.util.LinkedHashMap;

public abstract class MemoryEntryCache implements DataSourceProvider {
  public final LinkedHashMap entries;

  public MemoryEntryCache() {
    this.entries = new LinkedHashMap<>();
  }
}
