/*
 * Supplies one OkHttpClient that is created lazily and shared by its callers.
 */
package com.pelvitix.imeos.activity.update;

import okhttp3.OkHttpClient;

public class HttpClientProvider {
  private static OkHttpClient httpClient;

  public static OkHttpClient getHttpClient() {
    // The client is built on the first call, and every later call returns the same instance.
    if (httpClient == null) {
      httpClient = new OkHttpClient();
    }
    return httpClient;
  }
}
