package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every app user request and answer: {"appuser": {...}}.
 */
public class Appuser {

  @Expose
  @SerializedName("appuser")
  private AppuserInfo appuser;

  public AppuserInfo getAppuser() {
    return appuser;
  }

  public void setAppuser(AppuserInfo appuser) {
    this.appuser = appuser;
  }
}
