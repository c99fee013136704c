/*
 * Creates a ResourceListener for one load, given Glide's data source and whether this is the first
 * resource.
 */
package image.transition;

import com.bumptech.glide.load.DataSource;

public interface TransitionFactory<R> {
  ResourceListener<R> create(DataSource dataSource, boolean isFirstResource);
}
