/*
 * Sets the storage field on a BaseAnalyticsAgent. injectMembers asks the provider for an
 * AnalyticsStorage on each call and passes it to the static injectStorage, which assigns the
 * protected field directly. The javax.inject overload of create wraps its provider into a Dagger
 * one first.
 */
package com.calletro.analytics;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class BaseAnalyticsAgent_MembersInjector implements MembersInjector<BaseAnalyticsAgent> {
  private final Provider<AnalyticsStorage> storageProvider;

  public BaseAnalyticsAgent_MembersInjector(Provider<AnalyticsStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  public static MembersInjector<BaseAnalyticsAgent> create(
      Provider<AnalyticsStorage> storageProvider) {
    return new BaseAnalyticsAgent_MembersInjector(storageProvider);
  }

  public static MembersInjector<BaseAnalyticsAgent> create(
      javax.inject.Provider<AnalyticsStorage> storageProvider) {
    return new BaseAnalyticsAgent_MembersInjector(Providers.asDaggerProvider(storageProvider));
  }

  @Override
  public void injectMembers(BaseAnalyticsAgent instance) {
    injectStorage(instance, storageProvider.get());
  }

  public static void injectStorage(BaseAnalyticsAgent instance, AnalyticsStorage storage) {
    // Overwrites any storage already set, so injecting twice replaces the first instance.
    instance.storage = storage;
  }
}
