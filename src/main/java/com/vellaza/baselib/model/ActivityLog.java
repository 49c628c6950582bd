package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of an attendance's activity log: what was done.
 */
public class ActivityLog {

  @Expose
  @SerializedName("action")
  private String action;

  public String getAction() {
    return action;
  }
}
