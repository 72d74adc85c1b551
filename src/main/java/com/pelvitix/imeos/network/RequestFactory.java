/*
 * Builds GET requests by joining a base URL with an ApiRequest's path; the base is
 * Constants.API_BASE_URL unless the constructor is given one.
 */
package com.pelvitix.imeos.network;

import com.pelvitix.imeos.data.Constants;
import com.pelvitix.imeos.util.Logger;

import okhttp3.Request;

public class RequestFactory {
  private String baseUrl;
  private String defaultBaseUrl = Constants.API_BASE_URL;

  public RequestFactory() {
    baseUrl = defaultBaseUrl;
  }

  public RequestFactory(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  /**
   * 创建请求对象
   *
   * @param apiRequest 自定义请求类：包含请求路径
   */
  public Request createRequest(ApiRequest apiRequest) {
    Request.Builder builder = new Request.Builder();
    // Plain string joining, with no slash added or removed: base ".../files/" and path "img/a.png"
    // give ".../files/img/a.png".
    String url = baseUrl + apiRequest.getPath();
    Logger.d("request url is " + url);
    return builder.get().url(url).build();
  }
}
