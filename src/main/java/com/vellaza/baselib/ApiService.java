package com.vellaza.baselib;

import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.Banner;
import com.vellaza.baselib.model.Buckets;
import com.vellaza.baselib.model.Device;
import com.vellaza.baselib.model.JsonModel;
import com.vellaza.baselib.model.PageList;
import com.vellaza.baselib.model.RequestAccessModel;
import com.vellaza.baselib.model.SearchModel;
import com.vellaza.baselib.model.notification_logger_model.NotificationLoggerModel;
import com.vellaza.baselib.model.notification_logger_model.NotificationPostParams;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's API. Calls that need a signed-in user take the header
 * "Authorization: Token token=<auth token>,mobile_number=<mobile number>".
 */
public interface ApiService {

  /** Logs a known mobile number in and sends it an OTP; 401 for a number the server doesn't know. */
  @POST("api/v1/appusers/login")
  Call<Appuser> login(@Body Appuser appuser);

  /** Sends a new OTP to the mobile number. */
  @POST("api/v1/appusers/send_otp")
  Call<Appuser> sendOtp(@Body Appuser appuser);

  /** Checks the OTP: the user with its auth token, 401 when wrong, 412 once expired. */
  @POST("api/v1/appusers/verify")
  Call<Appuser> verifyAppuser(@Body Appuser appuser);

  @GET("api/v1/appusers/profile")
  Call<Appuser> getProfile(@Header("Authorization") String authorization, @Query("locale") String locale);

  @PUT("api/v1/appusers/profile")
  Call<Appuser> updateProfile(@Header("Authorization") String authorization, @Query("locale") String locale,
                              @Body Appuser appuser);

  @GET("api/v1/home_layout")
  Call<JsonModel> getHomeLayout(@Header("Authorization") String authorization, @Query("locale") String locale);

  @GET("api/v1/banners")
  Call<Banner> getBanners(@Header("Authorization") String authorization);

  /** Answers 200 when the app may check the store for an update. */
  @GET("api/v1/app_update_status")
  Call<ResponseBody> checkUpdateStatus(@Header("Authorization") String authorization);

  /** 201 when sent, 422 when the same number has asked already. */
  @POST("api/v1/access_requests")
  Call<ResponseBody> requestAccess(@Body RequestAccessModel requestAccessModel);

  /** One page of the notification log, after the key in the body (blank for the first page). */
  @POST("api/v1/notifications")
  Call<NotificationLoggerModel> getNotifications(@Header("Authorization") String authorization,
                                                 @Query("subdomain") String subdomain,
                                                 @Body NotificationPostParams notificationPostParams);

  @POST("api/v1/devices")
  Call<ResponseBody> registerDevice(@Header("Authorization") String authorization, @Body Device device);

  /** Page `page` (from 1) of the buckets, `perPage` to a page. */
  @GET("api/v1/buckets")
  Call<Buckets> getBuckets(@Header("Authorization") String authorization, @Query("per_page") int perPage,
                           @Query("page") int page);

  /** The pages of one bucket. */
  @GET("api/v1/buckets/{bucket_id}/pages")
  Call<List<PageList>> getPages(@Header("Authorization") String authorization, @Path("bucket_id") int bucketId);

  /** One page with what it shows (its data's description, items or photos). */
  @GET("api/v1/pages/{id}")
  Call<PageList> getPage(@Header("Authorization") String authorization, @Path("id") int id);

  /** The buckets and pages whose text contains the query. */
  @GET("api/v1/search")
  Call<SearchModel> getSearchResults(@Header("Authorization") String authorization,
                                     @Header("X-Api-Key") String apiKey, @Query("q") String query);
}
