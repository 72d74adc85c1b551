/*
 * Wraps one shared OkHttpClient that logs each request URL through LogInterceptor and reports
 * network traffic to Stetho. Asynchronous requests run on OkHttp's threads, but their callbacks
 * are reposted to the Android main looper. Synchronous requests block the caller and return null
 * on an I/O error.
 */
package com.pelvitix.imeos.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
  private static HttpClient instance;
  private OkHttpClient okHttpClient;

  private HttpClient() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();

    builder.addInterceptor(new LogInterceptor());
    // Added as a network interceptor, so Stetho sees the requests actually sent on the wire, while
    // the application-level LogInterceptor runs once per call before them.
    builder.addNetworkInterceptor(new StethoInterceptor());
    okHttpClient = builder.build();
  }

  public static HttpClient getInstance() {
    if (instance == null) {
      synchronized (HttpClient.class) {
        if (instance == null) {
          instance = new HttpClient();
        }
      }
    }
    return instance;
  }

  public OkHttpClient getOkHttpClient() {
    return okHttpClient;
  }

  /**
   * 异步请求，回调在主线程执行
   */
  public void requestInAsync(Request request, final Callback callback) {
    // Wraps the caller's callback so that both outcomes are posted to the main looper, which lets
    // the callback touch the UI.
    Callback callbackWithMainLooper = new Callback() {
      @Override
      public void onFailure(final Call call, final IOException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            callback.onFailure(call, e);
          }
        });
      }

      @Override
      public void onResponse(final Call call, final Response response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            try {
              // An IOException thrown by the caller's callback, for example while it reads the
              // body, is printed and otherwise dropped.
              callback.onResponse(call, response);
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        });
      }
    };

    okHttpClient.newCall(request).enqueue(callbackWithMainLooper);
  }

  /**
   * 同步请求，失败时返回null
   */
  public Response requestInSync(Request request) {
    Response response = null;
    try {
      // Blocks the calling thread, so on Android this must not run on the main thread.
      response = okHttpClient.newCall(request).execute();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return response;
  }

  /**
   * 打印请求地址的拦截器
   */
  public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
      Log.d("NetWorker", "intercept: net connect to" + chain.request().url());

      return chain.proceed(chain.request());
    }
  }
}
