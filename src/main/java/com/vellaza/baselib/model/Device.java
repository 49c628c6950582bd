package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A device registration for push messages: the FCM token and the platform ("android").
 */
public class Device {

  @Expose
  @SerializedName("token")
  private String token;
  @Expose
  @SerializedName("platform")
  private String platform;

  public void setToken(String token) {
    this.token = token;
  }

  public void setPlatform(String platform) {
    this.platform = platform;
  }
}
