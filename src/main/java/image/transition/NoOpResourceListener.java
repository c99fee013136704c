/*
 * Shared do-nothing listener and factory: the factory returns the single listener for every data
 * source, and that listener returns false for every result. getNoOpFactory casts the one factory
 * to any resource type, which works because neither class uses its type parameter.
 */
package image.transition;

import com.bumptech.glide.load.DataSource;

public class NoOpResourceListener<R> implements ResourceListener<R> {
  public static final NoOpResourceListener<?> noOpListener = new NoOpResourceListener<>();
  public static final TransitionFactory<?> noOpFactory = new NoOpTransitionFactory<>();
  
  @Override
  public boolean onLoadResult(Object resource, ResourceListener.Target result) {
    return false;
  }
  
  public static <R> TransitionFactory<R> getNoOpFactory() {
    return (TransitionFactory<R>) noOpFactory;
  }
  
  public static class NoOpTransitionFactory<R> implements TransitionFactory<R> {
    @Override
    public ResourceListener<R> create(DataSource dataSource, boolean isFirstResource) {
      return (ResourceListener<R>) NoOpResourceListener.noOpListener;
    }
  }
}
