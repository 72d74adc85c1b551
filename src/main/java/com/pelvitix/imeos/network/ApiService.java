/*
 * Declares the Retrofit endpoints, each relative to the base URL of the Retrofit instance that
 * creates them: the news list and detail, a form-encoded suggestion post, and the static-picture
 * manifest.
 */
package com.pelvitix.imeos.network;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {
  /**
   * 这是新闻快讯
   *
   * @return 新闻快讯的列表
   */
  @GET("newsflashes/")
  Observable<JSONObject> getNewsFlashes();

  /**
   * The same news-list request as a plain Call, for callers that enqueue it without RxJava.
   */
  @GET("newsflashes/")
  Call<JSONObject> getNewsFlashesInStr();

  @GET("newsflashes/{newsid}")
  Observable<JSONObject> getNewsDetail(@Path("newsid") String id);

  @FormUrlEncoded
  @POST("suggests/")
  Observable<String> submitSuggest(@FieldMap Map<String, String> params);

  @GET("statics/")
  Observable<JSONObject> getPics();

}
