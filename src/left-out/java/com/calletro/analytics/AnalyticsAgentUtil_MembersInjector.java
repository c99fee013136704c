/*
 * Assigns an AnalyticsStorage to the analyticsStorage field of an AnalyticsAgentUtil.
 * injectMembers takes a value from the stored provider each time it runs and passes it to the
 * static injectAnalyticsStorage, which writes the field directly and can also be called on its
 * own.
 */
package com.calletro.analytics;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AnalyticsAgentUtil_MembersInjector implements MembersInjector<AnalyticsAgentUtil> {
  private final Provider<AnalyticsStorage> analyticsStorageProvider;

  public AnalyticsAgentUtil_MembersInjector(Provider<AnalyticsStorage> analyticsStorageProvider) {
    this.analyticsStorageProvider = analyticsStorageProvider;
  }

  public static MembersInjector<AnalyticsAgentUtil> create(
      Provider<AnalyticsStorage> analyticsStorageProvider) {
    return new AnalyticsAgentUtil_MembersInjector(analyticsStorageProvider);
  }

  public static MembersInjector<AnalyticsAgentUtil> create(
      javax.inject.Provider<AnalyticsStorage> analyticsStorageProvider) {
    // Wraps the javax.inject provider with Providers.asDaggerProvider, so both create overloads
    // end up holding the same provider type.
    return new AnalyticsAgentUtil_MembersInjector(
        Providers.asDaggerProvider(analyticsStorageProvider));
  }

  @Override
  public void injectMembers(AnalyticsAgentUtil instance) {
    injectAnalyticsStorage(instance, analyticsStorageProvider.get());
  }

  public static void injectAnalyticsStorage(AnalyticsAgentUtil instance,
      AnalyticsStorage analyticsStorage) {
    instance.analyticsStorage = analyticsStorage;
  }
}
