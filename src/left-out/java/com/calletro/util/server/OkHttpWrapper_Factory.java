package com.calletro.util.server;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import rm.c_2;
import rm.d_2;

/**
 * Each get() asks clientProvider for a client and builds a new OkHttpWrapper.
 */
public final class OkHttpWrapper_Factory implements c_2<OkHttpWrapper> {
  private final c_2<OkHttpClient> clientProvider;

  public OkHttpWrapper_Factory(c_2<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public OkHttpWrapper get() {
    return newInstance(clientProvider.get());
  }

  public static OkHttpWrapper_Factory create(c_2<OkHttpClient> clientProvider) {
    return new OkHttpWrapper_Factory(clientProvider);
  }

  public static OkHttpWrapper_Factory create(Provider<OkHttpClient> clientProvider) {
    return new OkHttpWrapper_Factory(d_2.a(clientProvider));
  }

  /**
   * Builds a wrapper directly from a client, without any provider.
   */
  public static OkHttpWrapper newInstance(OkHttpClient client) {
    return new OkHttpWrapper(client);
  }
}
