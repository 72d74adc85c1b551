/*
 * Carries a relative request path; setPath returns this so calls can chain.
 */
package com.pelvitix.imeos.network;

/**
 * 自定义请求消息类
 */
public class ApiRequest {
  private String path;

  public String getPath() {
    return path;
  }

  public ApiRequest setPath(String path) {
    this.path = path;
    return this;
  }
}
