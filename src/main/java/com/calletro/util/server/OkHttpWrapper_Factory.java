/*
 * Dagger factory that produces GeneralOkHttpWrapper instances from a supplied OkHttpClient
 * provider.
 */
package com.calletro.util.server;



import okhttp3.OkHttpClient;

import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Each get() asks clientProvider for a client and builds a new GeneralOkHttpWrapper.
 */
public final class OkHttpWrapper_Factory implements Provider<GeneralOkHttpWrapper> {
  private final Provider<OkHttpClient> clientProvider;

  public OkHttpWrapper_Factory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public GeneralOkHttpWrapper get() {
    return newInstance(clientProvider.get());
  }

  public static OkHttpWrapper_Factory create(Provider<OkHttpClient> clientProvider) {
    return new OkHttpWrapper_Factory(clientProvider);
  }

  /**
   * Wraps a javax.inject provider as a Dagger provider so both kinds of caller reach the same
   * constructor.
   */
  public static OkHttpWrapper_Factory create(javax.inject.Provider<OkHttpClient> clientProvider) {
    return new OkHttpWrapper_Factory(Providers.asDaggerProvider(clientProvider));
  }

  /**
   * Builds a wrapper directly from a given client, without going through any provider.
   */
  public static GeneralOkHttpWrapper newInstance(OkHttpClient client) {
    return new GeneralOkHttpWrapper(client);
  }
}
