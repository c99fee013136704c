/*
 * Callback that receives a loaded resource and a Target marker and returns a boolean; Target
 * declares no methods.
 */
package image.transition;

public interface ResourceListener<R> {
  boolean onLoadResult(R resource, ResourceListener.Target target);

  interface Target {
  }
}
