package com.vellaza.profilelib.event;

import com.vellaza.baselib.model.AppuserInfo;

/**
 * Posted when a profile request ends: the user's profile (null on failure) and the HTTP status
 * (0 when the network failed).
 */
public class OnProfileFetched {

  private final AppuserInfo appuserInfo;
  private final int statusCode;

  public OnProfileFetched(AppuserInfo appuserInfo, int statusCode) {
    this.appuserInfo = appuserInfo;
    this.statusCode = statusCode;
  }

  public AppuserInfo getAppuserInfo() {
    return appuserInfo;
  }

  public int getStatusCode() {
    return statusCode;
  }
}
