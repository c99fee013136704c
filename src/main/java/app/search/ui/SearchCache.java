/*
 * One process-wide concurrent map held in a final static field.
 */
package app.search.ui;

import java.util.concurrent.ConcurrentHashMap;

public abstract class SearchCache {
  public static final ConcurrentHashMap cache = new ConcurrentHashMap<>();
}
