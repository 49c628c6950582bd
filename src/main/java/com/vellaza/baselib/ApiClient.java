package com.vellaza.baselib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vellaza.baselib.util.AppUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hands out the one ApiService. Its base URL is a setting: the string resource api_base_url
 * (read through the application context that AppUtils holds), unless setBaseUrl chose another,
 * as tests and the start command do to reach the stub API server.
 */
public class ApiClient {

  private static String baseUrl;
  private static ApiService apiService;

  private ApiClient() {
  }

  /**
   * Points every service handed out from now on at this URL (it should end with "/"); null goes
   * back to the resource.
   */
  public static synchronized void setBaseUrl(String url) {
    baseUrl = url;
    apiService = null;
  }

  private static synchronized String getBaseUrl() {
    if (baseUrl != null) {
      return baseUrl;
    }
    Context context = AppUtils.getAppContext();
    if (context == null) {
      throw new IllegalStateException("ApiClient has no base URL: the Application sets AppUtils' context, or call setBaseUrl(url)");
    }
    return context.getString(R.string.api_base_url);
  }

  public static synchronized ApiService getApiService() {
    if (apiService == null) {
      apiService = new Retrofit.Builder()
          .baseUrl(getBaseUrl())
          .addConverterFactory(GsonConverterFactory.create())
          // Callbacks of enqueue run on the main thread, where screens touch their views.
          .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
          .build()
          .create(ApiService.class);
    }
    return apiService;
  }
}
