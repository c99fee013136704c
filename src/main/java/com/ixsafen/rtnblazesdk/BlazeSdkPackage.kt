/*
 * Registers the native side of the React Native bridge. React calls both factory methods with the
 * same application context and gets back the native modules plus the view managers behind the
 * stories, moments and videos widgets, each in a grid and a row layout.
 */
package com.ixsafen.rtnblazesdk

import com.ixsafen.rtnblazesdk.moments.BlazeMomentsGridViewManager
import com.ixsafen.rtnblazesdk.moments.BlazeMomentsRowViewManager
import com.ixsafen.rtnblazesdk.shared.BlazeAsyncBridgeModule
import com.ixsafen.rtnblazesdk.stories.BlazeStoriesGridViewManager
import com.ixsafen.rtnblazesdk.stories.BlazeStoriesRowViewManager
import com.ixsafen.rtnblazesdk.videos.BlazeVideosGridViewManager
import com.ixsafen.rtnblazesdk.videos.BlazeVideosRowViewManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class BlazeSdkPackage : ReactPackage {
  /**
   * Two modules are returned, the SDK module and the async bridge module, and each call builds new
   * instances.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    return listOf(BlazeSdkModule(reactContext), BlazeAsyncBridgeModule(reactContext))
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    return listOf(
      BlazeStoriesGridViewManager(reactContext),
      BlazeStoriesRowViewManager(reactContext),
      BlazeMomentsGridViewManager(reactContext),
      BlazeMomentsRowViewManager(reactContext),
      BlazeVideosGridViewManager(reactContext),
      BlazeVideosRowViewManager(reactContext),
    )
  }
}
